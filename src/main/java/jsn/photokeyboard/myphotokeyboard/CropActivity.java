/*
 * Lets the user crop a photo to a fixed keyboard-background aspect ratio and saves it as the
 * portrait or landscape keyboard image. onCreate finds the temporary photo file shared through
 * StartActivity.tempPhotoFile, decodes it into the CropImageView, and picks the ratio from the
 * "flg" extra. The save button hands the cropped bitmap to SaveImageTask, which scales and writes
 * a PNG off the UI thread. The task then records the result in ThemeSettings and preferences,
 * schedules the daily reminder alarm, sets the activity result and finishes.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;

import jsn.photokeyboard.R;

import unnamed.ReminderService;
import unnamed.ThemeSettings;

@TargetApi(9)
public class CropActivity extends Activity implements View.OnClickListener
{

	CropImageView cropView;
	Bitmap photoBitmap;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Set false when the "flg" extra is true; it chooses the aspect ratio, output file, target
	 * size and the flags that are updated.
	 */
	boolean portrait = true;

	/**
	 * Cancels any alarm holding the same PendingIntent before setting a new one, so only one daily
	 * repeating reminder exists.
	 */
	private void scheduleDailyAlarm()
	{
		Intent intent = new Intent(getApplicationContext(), ReminderService.class);
        final PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 0, intent,  PendingIntent.FLAG_CANCEL_CURRENT);
     // Schedule the alarm!
        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
        Calendar calendar = Calendar.getInstance();
        // Starting from now plus notificationDelay decides which day the alarm first fires; the
        // hour and minute are then set on that day.
        calendar.setTimeInMillis(System.currentTimeMillis()+ThemeSettings.notificationDelay);
        prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, ThemeSettings.notificationHour);
        calendar.set(Calendar.MINUTE, ThemeSettings.notificationMinute);
        calendar.set(Calendar.MINUTE, ThemeSettings.reminderMinute);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
	}
	
	/**
	 * Any crop error, or a null crop, closes the screen with a toast and without calling
	 * setResult, so the caller gets RESULT_CANCELED.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			Bitmap photo = null;
			try {
				photo = cropView.getCroppedImage();
			} catch (Exception e) {
			}
			
			if(photo!=null)
			{
				new SaveImageTask(photo).execute();
			}
			else {
				Toast.makeText(getApplicationContext(), "error cropping image", Toast.LENGTH_LONG).show();
				finish();
			}
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_crop);
		prefsEditor = getSharedPreferences(ThemeSettings.preferencesName,Context.MODE_PRIVATE).edit();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Default image heights are a third of the screen height for portrait and half its width
		// for landscape, so a 1080x1920 screen gives 640 and 540. They are filled only while still
		// -1, so earlier values are kept.
		int portraitHeight = metrics.heightPixels/3;
		int landscapeHeight = metrics.widthPixels/2;
		
		if(ThemeSettings.portraitImageHeight==-1)
			ThemeSettings.portraitImageHeight = portraitHeight;
		if(ThemeSettings.landscapeImageHeight==-1)
			ThemeSettings.landscapeImageHeight = landscapeHeight;
		
		// Reuses the file StartActivity already holds; otherwise it takes ChoosePhotoActivity's
		// file, and failing that falls back to temp_photo.jpeg on external storage when it is
		// mounted, or in the app's files directory.
		if(StartActivity.tempPhotoFile==null)
		{
			if(ChoosePhotoActivity.tempPhotoFile!=null)
			{
				StartActivity.tempPhotoFile = ChoosePhotoActivity.tempPhotoFile;
			}
			else 
			{
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState()))
				{
					StartActivity.tempPhotoFile = new File(Environment
							.getExternalStorageDirectory(), "temp_photo.jpeg");
				}
				else {
					StartActivity.tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");
				}
			}
		}
		// decodeFile returns null when the file is missing or cannot be decoded; that case is
		// handled below by closing the screen.
		photoBitmap = BitmapFactory.decodeFile(StartActivity.tempPhotoFile.getAbsolutePath());
		findViewById(R.id.BackButton).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		Bundle extras = getIntent().getExtras();
		if(extras.getBoolean("flg"))
		{
			portrait = false;
		}
		else 
		{
			portrait = true;
		}
		
		cropView = (CropImageView)findViewById(R.id.imageView1);
		// The fixed ratio is 10:6 for portrait and 10:4 for landscape.
		cropView.setFixedAspectRatio(true);
		if(portrait)
		{
			cropView.setAspectRatio(10, 6);
		}else {
			cropView.setAspectRatio(10, 4);
		}
		
		if(photoBitmap != null)
		{
			cropView.setImageBitmap(photoBitmap);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Error crop image", Toast.LENGTH_LONG).show();
			finish();
		}
		
		findViewById(R.id.save_btn).setOnClickListener(this);
	}
	
	class SaveImageTask extends AsyncTask<Void, Void, Boolean>
	{
		Bitmap bitmap;
		
		ProgressDialog progressDialog;
		
		public SaveImageTask(Bitmap bitmap)
		{
			super();
			this.bitmap = bitmap;
		}

		/**
		 * Scales the crop to the configured width and height without filtering and writes a PNG at
		 * quality 100. It overwrites keyboard_image.png or keyboard_image_land.png in the app's
		 * files directory.
		 */
		protected Boolean saveImage(Void... params) 
		{
			boolean success = false;		
			File wallpaper = new File(getFilesDir().getAbsolutePath()+"/keyboard_image.png");
			File wallpaperLand = new File(getFilesDir().getAbsolutePath()+"/keyboard_image_land.png");
			try
			{
				if(portrait)
				{
					bitmap = Bitmap.createScaledBitmap(bitmap, ThemeSettings.portraitImageWidth, ThemeSettings.portraitImageHeight, false);
					FileOutputStream out = new FileOutputStream(wallpaper);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
				else {
					bitmap = Bitmap.createScaledBitmap(bitmap, ThemeSettings.landscapeImageWidth, ThemeSettings.landscapeImageHeight, false);
					FileOutputStream out = new FileOutputStream(wallpaperLand);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
				success = true;
			}
			catch(FileNotFoundException e)
			{
				success = false;
			} 
			catch (Exception e)
			{
				// Runs in the background thread, so the toast and finish are posted to the UI
				// thread.
				CropActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Image Set failed. try again", Toast.LENGTH_LONG).show();
						CropActivity.this.finish();
					}
				});
				success = false;
			}
			return success;
		}
		
		/**
		 * On success it deletes the temporary photo and marks the photo set for this orientation.
		 * It clears that orientation's background-color flag, saves the preferences, schedules the
		 * reminder and returns RESULT_OK. The screen finishes whether or not the save worked.
		 */
		protected void handleSaveResult(Boolean result)
		{
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(result)
			{
				if(StartActivity.tempPhotoFile.exists())
				{
					StartActivity.tempPhotoFile.delete();
				}
				if(portrait)
				{
					ThemeSettings.isPhotoSet = true;
					prefsEditor.putBoolean("isPhotoSet", true);
					
					ThemeSettings.isPortraitBgColorChanged = false;
					prefsEditor.putBoolean("ispotraitbgcolorchange", false);
				}
				else {
					ThemeSettings.isLandscapePhotoSet = true;
					prefsEditor.putBoolean("isLandScapePhotoSet", true);
					
					ThemeSettings.isLandscapeBgColorChanged = false;
					prefsEditor.putBoolean("islandscapebgcolorchange", false);
				}
				if(ThemeSettings.isNewerApi)
					prefsEditor.apply();
				else
					prefsEditor.commit();
				
				scheduleDailyAlarm();
				CropActivity.this.setResult(RESULT_OK);
			}
			else 
			{
				CropActivity.this.setResult(RESULT_CANCELED);
			}
			CropActivity.this.finish();
			super.onPostExecute(result);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			return saveImage(params);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			handleSaveResult(result);
		}
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(CropActivity.this);
			progressDialog.setMessage("Saving...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}
	}

	@Override
	protected void onDestroy() 
	{
		if(photoBitmap != null)
		{
			// Recycling frees the decoded photo's pixel memory as soon as the screen is destroyed.
			photoBitmap.recycle();
			photoBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}
	

}
