/*
 * Runs the keyboard theme editor screen. It shows a live preview whose key labels, icons, key
 * backgrounds and top bar are redrawn from the static fields of ThemeSettings. Its controls set a
 * background photo (from the camera or gallery, then a crop screen), a background color, a text
 * color, a font and the key transparency. Each choice writes the ThemeSettings fields and the
 * shared preferences, shows a non-cancelable progress dialog, redraws through applyFontAndColors,
 * clearKeyBackgrounds and applyKeyBackgrounds after two seconds, and hides the dialog after three.
 * The landscapeMode field decides which orientation's flags, preference keys and saved preview
 * image each step uses. Photo results pass through onActivityResult, where worker tasks
 * downsample, rotate and rewrite tempPhotoFile before the crop screen opens.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import jsn.photokeyboard.R;
import unnamed.AdManager;
import yuku.ambilwarna.AmbilWarnaDialog;
import unnamed.ReminderService;
import unnamed.ThemeSettings;

public class ChoosePhotoActivity extends Activity {
	/**
	 * Static, so every instance shares it. onCreate points it at temp_photo.jpeg on external
	 * storage when that is mounted, and in the app's files directory otherwise. The camera writes
	 * its capture here, and both photo paths in onActivityResult overwrite it with the
	 * downsampled, upright JPEG.
	 */
	public static File tempPhotoFile;
	/**
	 * Names of the files in the fontFiles folder under ThemeSettings.appFolderPath, in the order
	 * File.list returns them. applyFontAndColors indexes it with currentFontStyle minus the size
	 * of fontStyleList. onCreate and applyFontAndColors both replace it with a fresh listing.
	 */
	public static ArrayList<String> fontFileNames = new ArrayList<String>();
	/**
	 * Key buttons of the preview plus the editor's controls. Every key button is given the same
	 * keyBackground instance, and enableButtons and resetButtons toggle the clickability of seven
	 * of the controls.
	 */
	ImageButton menuButton, closeButton, chooseBgButton, changeBgButton,
			clearBgButton, spaceButton, emojiButton, searchButton,numButton,
			enterButton, delButton, shiftButton, dotButton, commaButton,
			qKeyButton, wKeyButton, eKeyButton, rKeyButton, tKeyButton,
			yKeyButton, uKeyButton, iKeyButton, oKeyButton, pKeyButton,
			aKeyButton, sKeyButton, dKeyButton, fKeyButton, gKeyButton,
			hKeyButton, jKeyButton, kKeyButton, lKeyButton, zKeyButton,
			xKeyButton, cKeyButton, vKeyButton, bKeyButton, nKeyButton,
			mKeyButton, fontButton, colorButton, potraitButton,
			landscapeButton, bgColorButton;
	/**
	 * Labels drawn over the key buttons; applyFontAndColors gives each of them the current
	 * typeface and ThemeSettings.textColorCode. percentageText shows the key transparency as a
	 * percentage.
	 */
	TextView qLabel, wLabel, eLabel, rLabel, tLabel, yLabel, uLabel, iLabel,
			oLabel, pLabel, aLabel, sLabel, dLabel, fLabel, gLabel, hLabel,
			jLabel, kLabel, lLabel, zLabel, xLabel, cLabel, vLabel, bLabel,
			nLabel, mLabel, dotLabel, commaLabel, percentageText, numLabel;
	/**
	 * Delete, shift, space and enter icon views, tinted in applyFontAndColors, and
	 * keyboardImageView, which shows either the saved background image or the background color.
	 */
	ImageView delIcon, shiftIcon, spaceIcon, enterIcon, keyboardImageView;
	/**
	 * buttonLayout shares the parent's height with keyboardPreview through weights set in
	 * applyOrientationLayout. changeWidthLayout carries the top bar drawable.
	 */
	LinearLayout buttonLayout, changeWidthLayout;
	RelativeLayout keyboardPreview;
	/**
	 * Opened in onCreate from ThemeSettings.preferencesName. The single editor is reused by every
	 * save, which calls apply on newer APIs and commit otherwise.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Holds the most recent dialog from showProgress; each call creates a new one, so hideProgress
	 * can only dismiss the latest.
	 */
	ProgressDialog progressDialog;
	SeekBar transparencySeekBar;
	/**
	 * Chosen in applyFontAndColors from ThemeSettings.currentFontStyle and set on every label.
	 */
	Typeface keyTypeface;
	LinearLayout.LayoutParams layoutParams;
	/**
	 * Icons are fetched again on each applyFontAndColors call and tinted with the text color.
	 * topBgDrawable is set once in onCreate, from either the built-in arrays or an external theme
	 * package.
	 */
	Drawable closeDrawable, menuDrawable, emojiDrawable, searchDrawable,
			shiftDrawable, backDrawable, spaceDrawable, enterDrawable,
			topBgDrawable;
	/**
	 * keyBackground is the one nine-patch given to every key. defaultKeyBackground keeps the
	 * reference chosen in onCreate, and keyUnpressedDrawable holds the one loaded from an external
	 * theme package.
	 */
	NinePatchDrawable defaultKeyBackground, keyBackground,keyUnpressedDrawable;
	/**
	 * Read from the NotificationFlg extra in onCreate. When true, onBackPressed and onDestroy
	 * reschedule the reminder alarm.
	 */
	boolean showNotification = false;
	String menuItems[] = { "Setting", "Tell Your Friend", "Rate Us",
			"Follow On Facebook" };
	/**
	 * defaultColor is the starting color of the background color picker. selectedColor starts from
	 * ThemeSettings.textColorCode in bindViews and carries the picked text color to saveTextColor.
	 */
	int defaultColor = Color.BLACK, selectedColor = Color.YELLOW;
	ArrayList<String> tempStringList = new ArrayList<String>();
	/**
	 * Shared by chooseBgButton and changeBgButton, so both open the same choice between camera and
	 * gallery.
	 */
	OnClickListener openPhotoDialogListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showPhotoSourceDialog();
		}
	};
	/**
	 * Bound to clearBgButton. It drops the background color for the current orientation, then lets
	 * ThemeBackgroundTask restore the theme's own background and clear that orientation's photo
	 * flag.
	 */
	OnClickListener removeBgClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (landscapeMode) {
				ThemeSettings.isLandscapeBgColorChanged = false;
				prefsEditor.putBoolean("islandscapebgcolorchange", false);
			} else {
				ThemeSettings.isPortraitBgColorChanged = false;
				prefsEditor.putBoolean("ispotraitbgcolorchange", false);
			}
			// apply saves in the background and commit writes synchronously. Either call stores
			// every change queued on the shared editor, including changes made elsewhere that were
			// not yet saved.
			if (ThemeSettings.isNewerApi) {
				prefsEditor.apply();
			} else {
				prefsEditor.commit();
			}
			// On newer APIs the task goes to the thread pool, so it does not wait behind other
			// AsyncTasks on the default serial executor.
			if (ThemeSettings.isNewerApi) {
				new ThemeBackgroundTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new ThemeBackgroundTask().execute();
			}
			// This test runs right after the task is started, so the photo flags still hold their
			// old values here. The lines above have just set one color flag to false, so the test
			// is true on every click and cancelAlarm always runs.
			if (!(ThemeSettings.isPhotoSet) || !(ThemeSettings.isLandscapePhotoSet)
					|| !(ThemeSettings.isPortraitBgColorChanged) || !(ThemeSettings.isLandscapeBgColorChanged)) {
				cancelAlarm();
			}

		}
	};

	/**
	 * 21 top bar drawables indexed by the tmpPos preference. Positions 0 to 6 use the 30 to 36
	 * set, 7 to 13 the 20 to 26 set, and 14 to 20 the 10 to 16 set.
	 */
	int[] topBgDrawableIds = { R.drawable.top_bg30,
			R.drawable.top_bg31, R.drawable.top_bg32, R.drawable.top_bg33,
			R.drawable.top_bg34, R.drawable.top_bg35, R.drawable.top_bg36,
			R.drawable.top_bg20, R.drawable.top_bg21,
			R.drawable.top_bg22, R.drawable.top_bg23,R.drawable.top_bg24,R.drawable.top_bg25,R.drawable.top_bg26 ,
			R.drawable.top_bg10, R.drawable.top_bg11,
			R.drawable.top_bg12, R.drawable.top_bg13,R.drawable.top_bg14,R.drawable.top_bg15,R.drawable.top_bg16 };
	/**
	 * Parallel to topBgDrawableIds, so one tmpPos index picks the matching key background. For
	 * example, index 7 pairs key_presed20 with top_bg20, and index 0 pairs key_unpresed30 with
	 * top_bg30.
	 */
	int[] keyUnpressedDrawableIds = { R.drawable.key_unpresed30,
			R.drawable.key_unpresed31,R.drawable.key_unpresed32,R.drawable.key_unpresed33,R.drawable.key_unpresed34,R.drawable.key_unpresed35,R.drawable.key_unpresed36,
			R.drawable.key_presed20,R.drawable.key_presed21,R.drawable.key_presed22,R.drawable.key_presed23,R.drawable.key_presed24,R.drawable.key_presed25,R.drawable.key_presed26,
			R.drawable.key_presed10, R.drawable.key_presed11,
			R.drawable.key_presed12,R.drawable.key_presed13,R.drawable.key_presed14,R.drawable.key_presed15,R.drawable.key_presed16
			};
	/**
	 * Theme index passed to ThemeSettings when ThemeBackgroundTask restores a built-in theme
	 * background. onCreate sets it from tmpPos.
	 */
	int themePosition = 0;
	/**
	 * Which orientation the editor is working on. It selects the flags, preference keys, preview
	 * file name and layout weights used throughout, and it is passed to the crop screen as flg.
	 */
	boolean landscapeMode = false;

	/**
	 * Rotates a decoded bitmap by the EXIF orientation of the file it came from and returns a
	 * mutable ARGB_8888 copy. Only the 90, 180 and 270 degree tags cause a rotation; every other
	 * tag leaves the pixels as they are. If the EXIF data cannot be read, the IOException is
	 * swallowed and null is returned, and the callers' own try blocks then catch the failed
	 * compress.
	 */
	public static Bitmap correctOrientation(File file, Bitmap btm) {
		Bitmap bitmap = null;
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180: {
				degrees = 180;
			}
				break;
			case ExifInterface.ORIENTATION_ROTATE_90: {
				degrees = 90;
			}
				break;
			case ExifInterface.ORIENTATION_ROTATE_270: {
				degrees = 270;
			}
				break;

			}
			// Example: a 4000×3000 photo tagged ROTATE_90 comes out as 4000 rows of 3000 pixels
			// after createBitmap applies the rotation matrix.
			if (degrees != 0) {
				int w = btm.getWidth();
				int h = btm.getHeight();
				Matrix mtx = new Matrix();
				mtx.preRotate(degrees);
				btm = Bitmap.createBitmap(btm, 0, 0, w, h, mtx, false);
			}
			// The copy is made even when no rotation happened, so the caller gets a separate
			// mutable ARGB_8888 bitmap in both cases.
			bitmap = btm.copy(Bitmap.Config.ARGB_8888, true);
		} catch (IOException e) {
		}
		return bitmap;
	}


	/**
	 * Opens the color picker at selectedColor. OK stores the color through saveTextColor, which
	 * also redraws the preview, and both OK and cancel make the control buttons clickable again.
	 * The clear argument goes straight to the dialog.
	 */
	private void pickTextColor(boolean clear, final boolean applyNow) {
		AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this,
				selectedColor, clear, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

						resetButtons();
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						selectedColor = color;
						saveTextColor(applyNow);
						resetButtons();
					}
				});
		colorPickerDialog.show();
	}

	/**
	 * Resizes the preview and the control area by layout weight, then reloads the preview
	 * background for the chosen orientation. Heights are 0 so the weights split the parent's
	 * height. If these two are its only weighted children, landscape gives the preview 4 of 9
	 * parts (about 44%) and portrait gives it 4.5 of 9.5 (about 47%). The method sets
	 * landscapeMode itself, so refreshKeyboardPreview reads the new value.
	 */
	private void applyOrientationLayout(boolean isLandscape) {
		if (isLandscape) {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			layoutParams.leftMargin = ThemeSettings.dpToPx(getApplicationContext(), 10.0f);
			layoutParams.rightMargin = ThemeSettings.dpToPx(getApplicationContext(), 10.0f);
			layoutParams.weight = 4;
			keyboardPreview.setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			layoutParams.weight = 5;
			buttonLayout.setLayoutParams(layoutParams);
			landscapeMode = true;
			refreshKeyboardPreview();
		} else {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			layoutParams.leftMargin = ThemeSettings.dpToPx(getApplicationContext(), 10.0f);
			layoutParams.rightMargin = ThemeSettings.dpToPx(getApplicationContext(), 10.0f);
			layoutParams.weight = 4.5f;
			keyboardPreview.setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			layoutParams.weight = 5;
			buttonLayout.setLayoutParams(layoutParams);
			landscapeMode = false;
			refreshKeyboardPreview();
		}
	}

	/**
	 * Shows a non-cancelable dialog while a delayed redraw is pending. Callers pair it with a
	 * Handler that calls hideProgress three seconds later. It also calls enableButtons, which
	 * touches potraitButton and landscapeButton, so it must not run before onCreate has looked
	 * those buttons up.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please Wait...");
		progressDialog.setCancelable(false);
		progressDialog.setTitle(getResources().getString(R.string.app_name));
		progressDialog.show();
		enableButtons();
	}

	/**
	 * Dismisses only a dialog that is still showing, so an extra call does nothing. Any exception
	 * thrown while dismissing is ignored, so a late timer does not crash the screen.
	 */
	private void hideProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {

				resetButtons();
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lets the user pick a plain background color and applies it to both orientations at once. It
	 * sets both color-changed flags, stores the color as defaultBgColor, and then redraws on the
	 * usual two- and three-second timers.
	 */
	private void pickBackgroundColor() {
		AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this,
				defaultColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

						resetButtons();
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// For any orientation whose color flag is set, refreshKeyboardPreview
						// shows defaultBgColor in place of the saved photo.
						ThemeSettings.defaultBgColor = color;

						ThemeSettings.isPortraitBgColorChanged = true;
						prefsEditor.putBoolean("ispotraitbgcolorchange", true);
						ThemeSettings.isLandscapeBgColorChanged = true;
						prefsEditor.putBoolean("islandscapebgcolorchange", true);
						prefsEditor.putInt("defaultBgColor", ThemeSettings.defaultBgColor);
						if (ThemeSettings.isNewerApi) {
							prefsEditor.apply();
						} else {
							prefsEditor.commit();
						}
						showProgress();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// applyOrientationLayout runs with the current landscapeMode, so
								// its refreshKeyboardPreview call swaps the preview over to the
								// new color.
								applyOrientationLayout(landscapeMode);
								applyFontAndColors();
								clearKeyBackgrounds();
								applyKeyBackgrounds();
							}
						}, 2000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								hideProgress();
								Toast.makeText(getApplicationContext(),
										"Color Successfully Set", Toast.LENGTH_SHORT).show();

							}},3000);

						resetButtons();
					}
				});
		colorPickerDialog.show();
	}

	/**
	 * Gives the same keyBackground instance to every key button. It uses setBackground from API 16
	 * (Jelly Bean) on and setBackgroundDrawable below that. Only the q and w keys also get
	 * centered MATCH_PARENT frame parameters and FIT_XY scaling, and only on the API 16 path. If
	 * keyBackground is null, every key ends up with no background.
	 */
	private void applyKeyBackgrounds() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			qKeyButton.setBackground(keyBackground);
			qKeyButton.setScaleType(ScaleType.FIT_XY);
			qKeyButton.setLayoutParams(params);
			wKeyButton.setBackground(keyBackground);
			wKeyButton.setLayoutParams(params);
			wKeyButton.setScaleType(ScaleType.FIT_XY);
			eKeyButton.setBackground(keyBackground);
			rKeyButton.setBackground(keyBackground);
			tKeyButton.setBackground(keyBackground);
			yKeyButton.setBackground(keyBackground);
			uKeyButton.setBackground(keyBackground);
			iKeyButton.setBackground(keyBackground);
			oKeyButton.setBackground(keyBackground);
			pKeyButton.setBackground(keyBackground);
			aKeyButton.setBackground(keyBackground);
			sKeyButton.setBackground(keyBackground);
			dKeyButton.setBackground(keyBackground);
			fKeyButton.setBackground(keyBackground);
			gKeyButton.setBackground(keyBackground);
			hKeyButton.setBackground(keyBackground);
			jKeyButton.setBackground(keyBackground);
			kKeyButton.setBackground(keyBackground);
			lKeyButton.setBackground(keyBackground);
			zKeyButton.setBackground(keyBackground);
			xKeyButton.setBackground(keyBackground);
			cKeyButton.setBackground(keyBackground);
			vKeyButton.setBackground(keyBackground);
			bKeyButton.setBackground(keyBackground);
			nKeyButton.setBackground(keyBackground);
			mKeyButton.setBackground(keyBackground);
			dotButton.setBackground(keyBackground);
			commaButton.setBackground(keyBackground);
			shiftButton.setBackground(keyBackground);
			delButton.setBackground(keyBackground);
			spaceButton.setBackground(keyBackground);
			enterButton.setBackground(keyBackground);
			numButton.setBackground(keyBackground);

		} else {
			// older versions of android
			qKeyButton.setBackgroundDrawable(keyBackground);
			wKeyButton.setBackgroundDrawable(keyBackground);
			eKeyButton.setBackgroundDrawable(keyBackground);
			rKeyButton.setBackgroundDrawable(keyBackground);
			tKeyButton.setBackgroundDrawable(keyBackground);
			yKeyButton.setBackgroundDrawable(keyBackground);
			uKeyButton.setBackgroundDrawable(keyBackground);
			iKeyButton.setBackgroundDrawable(keyBackground);
			oKeyButton.setBackgroundDrawable(keyBackground);
			pKeyButton.setBackgroundDrawable(keyBackground);
			aKeyButton.setBackgroundDrawable(keyBackground);
			sKeyButton.setBackgroundDrawable(keyBackground);
			dKeyButton.setBackgroundDrawable(keyBackground);
			fKeyButton.setBackgroundDrawable(keyBackground);
			gKeyButton.setBackgroundDrawable(keyBackground);
			hKeyButton.setBackgroundDrawable(keyBackground);
			jKeyButton.setBackgroundDrawable(keyBackground);
			kKeyButton.setBackgroundDrawable(keyBackground);
			lKeyButton.setBackgroundDrawable(keyBackground);
			zKeyButton.setBackgroundDrawable(keyBackground);
			xKeyButton.setBackgroundDrawable(keyBackground);
			cKeyButton.setBackgroundDrawable(keyBackground);
			vKeyButton.setBackgroundDrawable(keyBackground);
			bKeyButton.setBackgroundDrawable(keyBackground);
			nKeyButton.setBackgroundDrawable(keyBackground);
			mKeyButton.setBackgroundDrawable(keyBackground);
			dotButton.setBackgroundDrawable(keyBackground);
			commaButton.setBackgroundDrawable(keyBackground);
			shiftButton.setBackgroundDrawable(keyBackground);
			delButton.setBackgroundDrawable(keyBackground);
			spaceButton.setBackgroundDrawable(keyBackground);
			enterButton.setBackgroundDrawable(keyBackground);
			numButton.setBackgroundDrawable(keyBackground);
		}
	}

	/**
	 * Removes every key background. Callers run it right before applyKeyBackgrounds, so each key
	 * changes from no background to keyBackground even when it already held that same instance.
	 */
	private void clearKeyBackgrounds() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			qKeyButton.setBackground(null);
			wKeyButton.setBackground(null);
			eKeyButton.setBackground(null);
			rKeyButton.setBackground(null);
			tKeyButton.setBackground(null);
			yKeyButton.setBackground(null);
			uKeyButton.setBackground(null);
			iKeyButton.setBackground(null);
			oKeyButton.setBackground(null);
			pKeyButton.setBackground(null);
			aKeyButton.setBackground(null);
			sKeyButton.setBackground(null);
			dKeyButton.setBackground(null);
			fKeyButton.setBackground(null);
			gKeyButton.setBackground(null);
			hKeyButton.setBackground(null);
			jKeyButton.setBackground(null);
			kKeyButton.setBackground(null);
			lKeyButton.setBackground(null);
			zKeyButton.setBackground(null);
			xKeyButton.setBackground(null);
			cKeyButton.setBackground(null);
			vKeyButton.setBackground(null);
			bKeyButton.setBackground(null);
			nKeyButton.setBackground(null);
			mKeyButton.setBackground(null);
			dotButton.setBackground(null);
			commaButton.setBackground(null);
			shiftButton.setBackground(null);
			delButton.setBackground(null);
			spaceButton.setBackground(null);
			enterButton.setBackground(null);
			numButton.setBackground(null);
		} else {
			// older versions of android
			qKeyButton.setBackgroundDrawable(null);
			wKeyButton.setBackgroundDrawable(null);
			eKeyButton.setBackgroundDrawable(null);
			rKeyButton.setBackgroundDrawable(null);
			tKeyButton.setBackgroundDrawable(null);
			yKeyButton.setBackgroundDrawable(null);
			uKeyButton.setBackgroundDrawable(null);
			iKeyButton.setBackgroundDrawable(null);
			oKeyButton.setBackgroundDrawable(null);
			pKeyButton.setBackgroundDrawable(null);
			aKeyButton.setBackgroundDrawable(null);
			sKeyButton.setBackgroundDrawable(null);
			dKeyButton.setBackgroundDrawable(null);
			fKeyButton.setBackgroundDrawable(null);
			gKeyButton.setBackgroundDrawable(null);
			hKeyButton.setBackgroundDrawable(null);
			jKeyButton.setBackgroundDrawable(null);
			kKeyButton.setBackgroundDrawable(null);
			lKeyButton.setBackgroundDrawable(null);
			zKeyButton.setBackgroundDrawable(null);
			xKeyButton.setBackgroundDrawable(null);
			cKeyButton.setBackgroundDrawable(null);
			vKeyButton.setBackgroundDrawable(null);
			bKeyButton.setBackgroundDrawable(null);
			nKeyButton.setBackgroundDrawable(null);
			mKeyButton.setBackgroundDrawable(null);
			dotButton.setBackgroundDrawable(null);
			commaButton.setBackgroundDrawable(null);
			shiftButton.setBackgroundDrawable(null);
			delButton.setBackgroundDrawable(null);
			spaceButton.setBackgroundDrawable(null);
			enterButton.setBackgroundDrawable(null);
			numButton.setBackgroundDrawable(null);
		}
	}

	/**
	 * Looks up every key, label and icon view and wires the transparency slider. It writes to
	 * percentageText, so onCreate must assign that field before calling it. The slider's handlers
	 * use prefsEditor and applyFontAndColors, which need the fields onCreate sets up.
	 */
	private void bindViews() {
		selectedColor = ThemeSettings.textColorCode;
		// ImageButtons
		qKeyButton = (ImageButton) findViewById(R.id.buttonq);
		wKeyButton = (ImageButton) findViewById(R.id.buttonw);
		eKeyButton = (ImageButton) findViewById(R.id.buttone);
		rKeyButton = (ImageButton) findViewById(R.id.buttonr);
		tKeyButton = (ImageButton) findViewById(R.id.buttont);
		yKeyButton = (ImageButton) findViewById(R.id.buttony);
		uKeyButton = (ImageButton) findViewById(R.id.buttonu);
		iKeyButton = (ImageButton) findViewById(R.id.buttoni);
		oKeyButton = (ImageButton) findViewById(R.id.buttono);
		pKeyButton = (ImageButton) findViewById(R.id.buttonp);
		aKeyButton = (ImageButton) findViewById(R.id.buttona);
		sKeyButton = (ImageButton) findViewById(R.id.buttons);
		dKeyButton = (ImageButton) findViewById(R.id.buttond);
		fKeyButton = (ImageButton) findViewById(R.id.buttonf);
		gKeyButton = (ImageButton) findViewById(R.id.buttong);
		hKeyButton = (ImageButton) findViewById(R.id.buttonh);
		jKeyButton = (ImageButton) findViewById(R.id.buttonj);
		kKeyButton = (ImageButton) findViewById(R.id.buttonk);
		lKeyButton = (ImageButton) findViewById(R.id.buttonl);
		zKeyButton = (ImageButton) findViewById(R.id.buttonz);
		xKeyButton = (ImageButton) findViewById(R.id.buttonx);
		cKeyButton = (ImageButton) findViewById(R.id.buttonc);
		vKeyButton = (ImageButton) findViewById(R.id.buttonv);
		bKeyButton = (ImageButton) findViewById(R.id.buttonb);
		nKeyButton = (ImageButton) findViewById(R.id.buttonn);
		mKeyButton = (ImageButton) findViewById(R.id.buttonm);
		dotButton = (ImageButton) findViewById(R.id.buttondot);
		commaButton = (ImageButton) findViewById(R.id.buttoncomma);
		shiftButton = (ImageButton) findViewById(R.id.buttonshift);
		delButton = (ImageButton) findViewById(R.id.buttonDel);
		enterButton = (ImageButton) findViewById(R.id.buttonENter);
		numButton = (ImageButton) findViewById(R.id.buttonnum);
		menuButton = (ImageButton) findViewById(R.id.MenuButton);
		closeButton = (ImageButton) findViewById(R.id.closeButton);
		emojiButton = (ImageButton) findViewById(R.id.emojiButton);
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		spaceButton = (ImageButton) findViewById(R.id.buttonSpace1);

		// TextViews
		qLabel = (TextView) findViewById(R.id.textViewq);
		wLabel = (TextView) findViewById(R.id.textVieww);
		eLabel = (TextView) findViewById(R.id.textViewe);
		rLabel = (TextView) findViewById(R.id.textViewr);
		tLabel = (TextView) findViewById(R.id.textViewt);
		yLabel = (TextView) findViewById(R.id.textViewy);
		uLabel = (TextView) findViewById(R.id.textViewu);
		iLabel = (TextView) findViewById(R.id.textViewi);
		oLabel = (TextView) findViewById(R.id.textViewo);
		pLabel = (TextView) findViewById(R.id.textViewp);
		aLabel = (TextView) findViewById(R.id.textViewa);
		sLabel = (TextView) findViewById(R.id.textViews);
		dLabel = (TextView) findViewById(R.id.textViewd);
		fLabel = (TextView) findViewById(R.id.textViewf);
		gLabel = (TextView) findViewById(R.id.textViewg);
		hLabel = (TextView) findViewById(R.id.textViewh);
		jLabel = (TextView) findViewById(R.id.textViewj);
		kLabel = (TextView) findViewById(R.id.textViewk);
		lLabel = (TextView) findViewById(R.id.textViewl);
		zLabel = (TextView) findViewById(R.id.textViewz);
		xLabel = (TextView) findViewById(R.id.textViewx);
		cLabel = (TextView) findViewById(R.id.textViewc);
		vLabel = (TextView) findViewById(R.id.textViewv);
		bLabel = (TextView) findViewById(R.id.textViewb);
		nLabel = (TextView) findViewById(R.id.textViewn);
		mLabel = (TextView) findViewById(R.id.textViewm);
		dotLabel = (TextView) findViewById(R.id.textViewdot);
		commaLabel = (TextView) findViewById(R.id.textViewcomma);
		numLabel = (TextView) findViewById(R.id.textViewnum);

		// ImageViews
		delIcon = (ImageView) findViewById(R.id.delIcon);
		shiftIcon = (ImageView) findViewById(R.id.shiftIcon);
		spaceIcon = (ImageView) findViewById(R.id.spaceIcon);
		enterIcon = (ImageView) findViewById(R.id.enterIcon);

		transparencySeekBar = (SeekBar) findViewById(R.id.setTranparentKeySeekBar);
		// Shows the 0–255 transparency as a whole percentage using integer division. For example,
		// 128 gives 12800 / 255 = 50%, and 255 gives 100%.
		percentageText.setText((ThemeSettings.keyTransparency*100/255)+"%");
		transparencySeekBar.setProgress(ThemeSettings.keyTransparency);
		transparencySeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// On release, the keys are redrawn once straight away so the preview follows
					// the slider, then again after two seconds behind the progress dialog. The new
					// top bar and key transparencies are saved under transparentTopbg and
					// KeyTrans.
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						applyFontAndColors();
						clearKeyBackgrounds();
						applyKeyBackgrounds();
						showProgress();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								applyFontAndColors();
								clearKeyBackgrounds();
								applyKeyBackgrounds();
							}
						}, 2000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								hideProgress();
							}
						},3000);
						prefsEditor.putInt("transparentTopbg",ThemeSettings.topBgTransparency);
						prefsEditor.putInt("KeyTrans",ThemeSettings.keyTransparency);
						if (ThemeSettings.isNewerApi) {
							prefsEditor.apply();
						} else {
							prefsEditor.commit();
						}
					}

					// While the slider is dragged, only the static fields and the percentage
					// change; the keys are redrawn when the touch ends. The top bar alpha follows
					// the key alpha in bands: above 127 it is fully opaque, from 41 to 127 it is
					// doubled (100 gives 200, 127 gives 254), and at 40 or below topBgTransparency
					// keeps its previous value.
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						ThemeSettings.keyTransparency = progress;
						percentageText.setText((ThemeSettings.keyTransparency*100/255)+"%");
						if (ThemeSettings.keyTransparency > 127)
							ThemeSettings.topBgTransparency = 255;
						else if (ThemeSettings.keyTransparency > 40) {
							ThemeSettings.topBgTransparency = ThemeSettings.keyTransparency * 2;
						}
					}
				});
	}

	/**
	 * Rebuilds the preview's look from ThemeSettings. It picks the typeface, reloads the icons and
	 * tints them with textColorCode, places them on the icon views and top buttons, and sets the
	 * key and top bar alpha. Style indexes inside fontStyleList name built-in or system fonts;
	 * indexes past its end refer to downloaded files in the fontFiles folder.
	 */
	private void applyFontAndColors() {
		// Style 0 is the platform default font. The italic fallback runs only if creating the
		// normal one throws.
		if (ThemeSettings.currentFontStyle == 0) {
			try {
				keyTypeface = Typeface
						.create(Typeface.DEFAULT, Typeface.NORMAL);
			} catch (Exception e) {
				keyTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
			}
		} else if (ThemeSettings.currentFontStyle > ThemeSettings.fontStyleList.size() - 1) {
			File file = new File(ThemeSettings.appFolderPath + "/"
					+ "fontFiles");
			if (!file.exists()) {
				file.mkdirs();
			}
			// The folder is listed again on each call, so fonts added since onCreate are counted.
			// The order is the one File.list returns, and the style offset depends on it.
			String[] fontFiles = file.list();
			fontFileNames.clear();
			fontFileNames = new ArrayList<String>(Arrays.asList(fontFiles));

			File f = new File(ThemeSettings.appFolderPath + "/fontFiles" + "/"
					+ fontFileNames.get(ThemeSettings.currentFontStyle - ThemeSettings.fontStyleList.size()));
			if (f.exists()) {
				try {
					keyTypeface = Typeface
							.createFromFile(ThemeSettings.appFolderPath
									+ "/fontFiles"
									+ "/"
									+ fontFileNames.get(ThemeSettings.currentFontStyle
											- ThemeSettings.fontStyleList.size()));
				} catch (Exception e) {
					// If the file cannot be turned into a typeface, the same offset is looked up
					// as an entry of fontStyleList, and that entry is used only when it is a path
					// under /system.
					if (ThemeSettings.fontStyleList
							.get(ThemeSettings.currentFontStyle - ThemeSettings.fontStyleList.size())
							.startsWith("/system")) {
						keyTypeface = Typeface.createFromFile(ThemeSettings.fontStyleList
								.get(ThemeSettings.currentFontStyle - ThemeSettings.fontStyleList.size()));
					}
				}

			} else {
				if (ThemeSettings.fontStyleList.get(ThemeSettings.currentFontStyle).startsWith("/system")) {
					keyTypeface = Typeface.createFromFile(ThemeSettings.fontStyleList
							.get(ThemeSettings.currentFontStyle));

				} else {
					keyTypeface = Typeface.createFromAsset(getAssets(),
							ThemeSettings.fontStyleList.get(ThemeSettings.currentFontStyle));
				}
			}

		} else {
			// Absolute paths (the system font folders) are read from the file system; any other path
			// is taken as an asset name.
			if (ThemeSettings.fontStyleList.get(ThemeSettings.currentFontStyle).startsWith("/")) {
				keyTypeface = Typeface.createFromFile(ThemeSettings.fontStyleList
						.get(ThemeSettings.currentFontStyle));
			} else {
				keyTypeface = Typeface.createFromAsset(getAssets(),
						ThemeSettings.fontStyleList.get(ThemeSettings.currentFontStyle));
			}
		}
		// The icons are fetched on each call and tinted further down in this method.
		closeDrawable = getResources()
				.getDrawable(R.drawable.close_unpresed10);
		menuDrawable = getResources().getDrawable(R.drawable.menu_unpresed10);
		emojiDrawable = getResources()
				.getDrawable(R.drawable.emoji_unpresed10);
		searchDrawable = getResources().getDrawable(
				R.drawable.search_unpresed10);
		shiftDrawable = getResources().getDrawable(
				R.drawable.btn_shift_off10);
		backDrawable = getResources().getDrawable(
				R.drawable.btn_back10);
		spaceDrawable = getResources().getDrawable(
				R.drawable.btn_space10);
		enterDrawable = getResources().getDrawable(
				R.drawable.btn_enter10);
		// setting fonts

		qLabel.setTypeface(keyTypeface);
		wLabel.setTypeface(keyTypeface);
		eLabel.setTypeface(keyTypeface);
		rLabel.setTypeface(keyTypeface);
		tLabel.setTypeface(keyTypeface);
		yLabel.setTypeface(keyTypeface);
		uLabel.setTypeface(keyTypeface);
		iLabel.setTypeface(keyTypeface);
		oLabel.setTypeface(keyTypeface);
		pLabel.setTypeface(keyTypeface);
		aLabel.setTypeface(keyTypeface);
		sLabel.setTypeface(keyTypeface);
		dLabel.setTypeface(keyTypeface);
		fLabel.setTypeface(keyTypeface);
		gLabel.setTypeface(keyTypeface);
		hLabel.setTypeface(keyTypeface);
		jLabel.setTypeface(keyTypeface);
		kLabel.setTypeface(keyTypeface);
		lLabel.setTypeface(keyTypeface);
		zLabel.setTypeface(keyTypeface);
		xLabel.setTypeface(keyTypeface);
		cLabel.setTypeface(keyTypeface);
		vLabel.setTypeface(keyTypeface);
		bLabel.setTypeface(keyTypeface);
		nLabel.setTypeface(keyTypeface);
		mLabel.setTypeface(keyTypeface);
		dotLabel.setTypeface(keyTypeface);
		commaLabel.setTypeface(keyTypeface);
		numLabel.setTypeface(keyTypeface);

		// setting colors
		qLabel.setTextColor(ThemeSettings.textColorCode);
		wLabel.setTextColor(ThemeSettings.textColorCode);
		eLabel.setTextColor(ThemeSettings.textColorCode);
		rLabel.setTextColor(ThemeSettings.textColorCode);
		tLabel.setTextColor(ThemeSettings.textColorCode);
		yLabel.setTextColor(ThemeSettings.textColorCode);
		uLabel.setTextColor(ThemeSettings.textColorCode);
		iLabel.setTextColor(ThemeSettings.textColorCode);
		oLabel.setTextColor(ThemeSettings.textColorCode);
		pLabel.setTextColor(ThemeSettings.textColorCode);
		aLabel.setTextColor(ThemeSettings.textColorCode);
		sLabel.setTextColor(ThemeSettings.textColorCode);
		dLabel.setTextColor(ThemeSettings.textColorCode);
		fLabel.setTextColor(ThemeSettings.textColorCode);
		gLabel.setTextColor(ThemeSettings.textColorCode);
		hLabel.setTextColor(ThemeSettings.textColorCode);
		jLabel.setTextColor(ThemeSettings.textColorCode);
		kLabel.setTextColor(ThemeSettings.textColorCode);
		lLabel.setTextColor(ThemeSettings.textColorCode);
		zLabel.setTextColor(ThemeSettings.textColorCode);
		xLabel.setTextColor(ThemeSettings.textColorCode);
		cLabel.setTextColor(ThemeSettings.textColorCode);
		vLabel.setTextColor(ThemeSettings.textColorCode);
		bLabel.setTextColor(ThemeSettings.textColorCode);
		nLabel.setTextColor(ThemeSettings.textColorCode);
		mLabel.setTextColor(ThemeSettings.textColorCode);
		dotLabel.setTextColor(ThemeSettings.textColorCode);
		commaLabel.setTextColor(ThemeSettings.textColorCode);
		numLabel.setTextColor(ThemeSettings.textColorCode);
		// SRC_IN keeps each icon's shape from its own alpha and fills it with the text color, so
		// one filter recolors the whole icon.
		closeDrawable.setColorFilter(new PorterDuffColorFilter(
				ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
		menuDrawable.setColorFilter(new PorterDuffColorFilter(
				ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
		emojiDrawable.setColorFilter(new PorterDuffColorFilter(
				ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
		searchDrawable.setColorFilter(new PorterDuffColorFilter(
				ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
		shiftDrawable.setColorFilter(new PorterDuffColorFilter(
				ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
		backDrawable.setColorFilter(new PorterDuffColorFilter(
				ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
		spaceDrawable.setColorFilter(new PorterDuffColorFilter(
				ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
		enterDrawable.setColorFilter(new PorterDuffColorFilter(
				ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			delIcon.setBackground(backDrawable);
			enterIcon.setBackground(enterDrawable);
			shiftIcon.setBackground(shiftDrawable);
			spaceIcon.setBackground(spaceDrawable);
			menuButton.setBackground(menuDrawable);
			emojiButton.setBackground(emojiDrawable);
			searchButton.setBackground(searchDrawable);
			closeButton.setBackground(closeDrawable);
			changeWidthLayout.setBackground(topBgDrawable);
		} else {
			delIcon.setBackgroundDrawable(backDrawable);
			enterIcon.setBackgroundDrawable(enterDrawable);
			shiftIcon.setBackgroundDrawable(shiftDrawable);
			spaceIcon.setBackgroundDrawable(spaceDrawable);
			menuButton.setBackgroundDrawable(menuDrawable);
			emojiButton.setBackgroundDrawable(emojiDrawable);
			searchButton.setBackgroundDrawable(searchDrawable);
			closeButton.setBackgroundDrawable(closeDrawable);
			changeWidthLayout.setBackgroundDrawable(topBgDrawable);
		}
		// Every key shares this one drawable instance, so a single setAlpha changes the
		// transparency of all keys at once.
		// keyBackground and topBgDrawable stay null when an external theme's resources could not
		// be loaded in onCreate; the check and the catch keep that case from stopping the redraw.
		if (keyBackground != null)
			keyBackground.setAlpha(ThemeSettings.keyTransparency);
		try {
			topBgDrawable.setAlpha(ThemeSettings.topBgTransparency);
		} catch (Exception e) {
		}
	}

	/**
	 * Offers the camera or the gallery. The chosen option is matched by its label text, so the
	 * strings in options and the comparisons below must stay in step. The camera writes straight
	 * into tempPhotoFile under request 99, the gallery returns a content URI under request 98, and
	 * onActivityResult continues from there.
	 */
	private void showPhotoSourceDialog() {
		enableButtons();
		final CharSequence[] options = { "Take Photo",
				"Choose from Library", "Cancel"
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(ChoosePhotoActivity.this);
		builder.setTitle("Select Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Take Photo")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempPhotoFile));
					startActivityForResult(intent, 99);

				} else if (options[item].equals("Choose from Library")) {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(
							intent, 98);
				} else if (options[item].equals("Cancel")) {
					dialog.dismiss();
				}
				// Runs for every choice, Cancel included.
				resetButtons();
			}
		});
		builder.show();
	}

	/**
	 * Makes the seven editor controls clickable. showProgress and the photo source dialog call it.
	 */
	private void enableButtons() {
		chooseBgButton.setClickable(true);
		clearBgButton.setClickable(true);
		changeBgButton.setClickable(true);
		colorButton.setClickable(true);
		fontButton.setClickable(true);
		potraitButton.setClickable(true);
		landscapeButton.setClickable(true);
	}

	/**
	 * Sets the same seven controls clickable as enableButtons. The color pickers, hideProgress and
	 * the background task call this one when their work ends.
	 */
	private void resetButtons() {
		chooseBgButton.setClickable(true);
		clearBgButton.setClickable(true);
		changeBgButton.setClickable(true);
		colorButton.setClickable(true);
		fontButton.setClickable(true);
		potraitButton.setClickable(true);
		landscapeButton.setClickable(true);
	}

	/**
	 * Shows the background for the current orientation. That is the chosen color when the
	 * orientation's color flag is set, and otherwise the saved keyboard_image.png or
	 * keyboard_image_land.png from the app's files directory. The image is cleared first so an old
	 * bitmap cannot hide the color. If the file is missing, decodeFile returns null and no image
	 * is shown.
	 */
	void refreshKeyboardPreview() {
		keyboardImageView.setImageBitmap(null);
		if (landscapeMode) {
			if (ThemeSettings.isLandscapeBgColorChanged) {
				keyboardImageView.setBackgroundColor(ThemeSettings.defaultBgColor);
			} else {
				keyboardImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()
						+ "/keyboard_image_land.png"));
			}
		} else {
			if (ThemeSettings.isPortraitBgColorChanged) {
				keyboardImageView.setBackgroundColor(ThemeSettings.defaultBgColor);
			} else {
				keyboardImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()
						+ "/keyboard_image.png"));
			}
		}
	}
/**
 * Saves selectedColor as the keyboard text color and marks the change in both the static field and
 * the preferences. It then redraws after two seconds, and after three seconds hides the dialog and
 * shows a confirmation toast.
 */
void saveTextColor(boolean applyNow){

	ThemeSettings.textColorCode = selectedColor;
	ThemeSettings.isColorCodeChange = true;
	prefsEditor.putBoolean("isColorCodeChange", true);

	prefsEditor.putInt("textColorCode", ThemeSettings.textColorCode);
	if (ThemeSettings.isNewerApi) {
		prefsEditor.apply();
	} else {
		prefsEditor.commit();
	}
	ChoosePhotoActivity.this.showProgress();
		new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			applyFontAndColors();
			clearKeyBackgrounds();
			applyKeyBackgrounds();
		}
	}, 2000);
		new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			hideProgress();
			Toast.makeText(getApplicationContext(),
					"Color Successfully Set", Toast.LENGTH_SHORT).show();
		}
	}, 3000);



}
	/**
	 * Cancels the alarm aimed at ReminderService. The PendingIntent is built from the same
	 * component and request code 0 as the one scheduled in onBackPressed and onDestroy, which lets
	 * AlarmManager match it and remove that alarm.
	 */
	public void cancelAlarm()
	{
		//get the alarm manager
		AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
		//get the pending intent for the same service
		Intent intent = new Intent(getApplicationContext(), ReminderService.class);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
		//cancel the past alarm
		alarmManager.cancel(pendingIntent);
		Log.v("StopAlaram", "cancelling notification");
	}
	/**
	 * Restores the theme's own background for the current orientation off the main thread, then
	 * updates the preview and the background buttons on it. clearBgButton starts it after clearing
	 * the color flag, so the orientation is left with neither a photo nor a color.
	 */
	class ThemeBackgroundTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog;

		@Override
		protected Void doInBackground(Void... params) {
            // The ThemeSettings call that runs depends on onlineThemeSelected and landscapeMode;
            // the built-in path also takes themePosition.
            if (ThemeSettings.onlineThemeSelected) {
                if (landscapeMode) {
                    ThemeSettings.applyOnlineThemeLandscape(getApplicationContext());
                } else {
                    ThemeSettings.applyOnlineThemePortrait(getApplicationContext());
                }

            } else {
                if (landscapeMode) {
                    ThemeSettings.applyLandscapeThemeBackground(getApplicationContext(), themePosition);
                } else {
                    ThemeSettings.applyPortraitThemeBackground(getApplicationContext(), themePosition);
				}
            }
            // The photo flag is cleared for this orientation only, so the other orientation keeps
            // its photo.
            if (landscapeMode) {
                ThemeSettings.isLandscapePhotoSet = false;
                prefsEditor.putBoolean("isLandScapePhotoSet", false);
            } else {
                ThemeSettings.isPhotoSet = false;
                prefsEditor.putBoolean("isPhotoSet", false);
            }
            if (ThemeSettings.isNewerApi) {
				prefsEditor.apply();
			} else {
				prefsEditor.commit();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Reloads the preview directly from this orientation's saved image file, without going
			// through refreshKeyboardPreview.
			if (landscapeMode) {
				keyboardImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()
						+ "/keyboard_image_land.png"));
			} else {
				keyboardImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()
						+ "/keyboard_image.png"));
			}
			// The same button rule is used here, in onCreate, in both orientation buttons and in
			// onActivityResult. With a photo set, clearBgButton shows, and chooseBgButton shows
			// when a color is also set while changeBgButton shows when it is not. Without a photo,
			// chooseBgButton shows, changeBgButton hides, and clearBgButton shows only when a
			// color is set. doInBackground has just cleared this orientation's photo flag, so the
			// no-photo branch is the one expected here.
			clearBgButton.setVisibility(View.GONE);
			if (landscapeMode) {
				if (ThemeSettings.isLandscapePhotoSet) {
					clearBgButton.setVisibility(View.VISIBLE);
					if (ThemeSettings.isLandscapeBgColorChanged) {
						chooseBgButton
								.setVisibility(View.VISIBLE);
						changeBgButton.setVisibility(View.GONE);

					} else {
						chooseBgButton.setVisibility(View.GONE);
						changeBgButton
								.setVisibility(View.VISIBLE);
					}
				} else {
					if (ThemeSettings.isLandscapeBgColorChanged) {
						clearBgButton.setVisibility(View.VISIBLE);
					} else {
						clearBgButton.setVisibility(View.GONE);
					}
					chooseBgButton.setVisibility(View.VISIBLE);
					changeBgButton.setVisibility(View.GONE);
				}

			} else {
				if (ThemeSettings.isPhotoSet) {
					clearBgButton.setVisibility(View.VISIBLE);
					if (ThemeSettings.isPortraitBgColorChanged) {
						chooseBgButton
								.setVisibility(View.VISIBLE);
						changeBgButton.setVisibility(View.GONE);
					} else {
						chooseBgButton.setVisibility(View.GONE);
						changeBgButton
								.setVisibility(View.VISIBLE);
					}
				} else {
					if (ThemeSettings.isPortraitBgColorChanged) {
						clearBgButton.setVisibility(View.VISIBLE);
					} else {
						clearBgButton.setVisibility(View.GONE);
					}
					chooseBgButton.setVisibility(View.VISIBLE);
					changeBgButton.setVisibility(View.GONE);
				}
			}





			applyFontAndColors();
			clearKeyBackgrounds();
			applyKeyBackgrounds();

			resetButtons();
			// Closes the dialog that onPreExecute created and showed before the work began.
			dialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ChoosePhotoActivity.this);
			dialog.setTitle("Please Wait..");
			dialog.setMessage("Setting Theme Background");
			dialog.setCancelable(false);
			enableButtons();
			dialog.show();
			super.onPreExecute();
		}

	}



	/**
	 * Dispatches on the request code. 100 returns from the font screen, 98 from the gallery and 99
	 * from the camera; any other code, including 7 from the crop screen, reloads the preview image
	 * and buttons. Results other than RESULT_OK are ignored, so a cancelled pick or crop changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only the preview is redrawn here, so applyFontAndColors reads whatever
			// currentFontStyle now holds.
			case 100:
				try {
					showProgress();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							clearKeyBackgrounds();
							applyKeyBackgrounds();
							applyFontAndColors();

						}
					}, 2000);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							hideProgress();
						}
					}, 3000);
				} catch (Exception e) {
				}
				break;
			case 98:
				// This branch runs only when ThemeSettings.isNewerApi is true; otherwise the
				// picked image is not processed.
				if (ThemeSettings.isNewerApi) {
					new AsyncTask<Void, Void, Void>() {

						ProgressDialog dialog;

						@Override
						protected Void doInBackground(Void... params) {
							// The content URI is turned into a file path by trying getPathFromUri
							// first, then getPathFromMediaUri if that throws. If both fail, the
							// user is told through runOnUiThread, because a toast cannot be shown
							// from this worker thread, and filepath stays null.
							Uri selectedImageUri = intent.getData();
							String filepath = null;
							try {
								filepath = ThemeSettings.getPathFromUri(getApplicationContext(),
										selectedImageUri);
							} catch (Exception e) {
								try {
									filepath = ThemeSettings
											.getPathFromMediaUri(getApplicationContext(),
													selectedImageUri);
								} catch (Exception e1) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
										}
									});
									filepath =null;
								}
							}
							try {
								// Two-pass decode. The first pass with inJustDecodeBounds reads
								// only the size. calculateInSampleSize turns that size into a
								// sample size for the screen width and the screen height less 100
								// pixels. The second pass then decodes the reduced bitmap instead
								// of the full-size photo.
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(filepath, options);
								options.inSampleSize = ThemeSettings.calculateInSampleSize(options, ThemeSettings.screenWidth,
										ThemeSettings.screenHeight - 100);
								options.inJustDecodeBounds = false;
								Bitmap photo = BitmapFactory.decodeFile(filepath,
										options);
								// The EXIF tags are read from the original file, and the upright
								// bitmap is written to tempPhotoFile as a JPEG at quality 100. The
								// stream is closed in finally even if compress throws. Any failure
								// in this block is swallowed and the crop screen still opens.
								photo = correctOrientation(new File(filepath), photo);
								FileOutputStream out = new FileOutputStream(
										tempPhotoFile);
								try {
									photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
									out.flush();
								} finally {
									out.close();
								}
							} catch (Exception e) {
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							dialog.dismiss();
							Intent cropIntent = new Intent(
									ChoosePhotoActivity.this, CropActivity.class);
							// The crop screen receives the orientation as flg. Its result returns
							// with request code 7 and is handled by the default branch.
							cropIntent.putExtra("flg", landscapeMode);
							startActivityForResult(cropIntent, 7);
							super.onPostExecute(result);
						}

						@Override
						protected void onPreExecute() {
							dialog = new ProgressDialog(
									ChoosePhotoActivity.this,
									ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
							dialog.setMessage("Please Wait");

							dialog.show();
							super.onPreExecute();
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
			case 99:
				// The camera has already written its full-size capture to tempPhotoFile through
				// EXTRA_OUTPUT. The task decodes it downsampled, makes it upright from its own
				// EXIF data and overwrites the same file. Like case 98, it runs only when
				// isNewerApi is true.
				if (ThemeSettings.isNewerApi) {
					new AsyncTask<Void, Void, Void>() {

						ProgressDialog dialog;

						@Override
						protected Void doInBackground(Void... params) {
							try {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(
										tempPhotoFile.getAbsolutePath(), options);
								options.inSampleSize = ThemeSettings.calculateInSampleSize(options,
										ThemeSettings.screenWidth, ThemeSettings.screenHeight - 100);
								options.inJustDecodeBounds = false;
								Bitmap photo = BitmapFactory.decodeFile(
										tempPhotoFile.getAbsolutePath(), options);
								// EXIF is read from tempPhotoFile before the file is overwritten,
								// because the JPEG produced by Bitmap.compress carries no EXIF
								// orientation.
								photo = correctOrientation(tempPhotoFile, photo);
								FileOutputStream out = new FileOutputStream(
										tempPhotoFile);
								try {
									photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
									out.flush();
								} finally {
									out.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

							dialog.dismiss();
							Intent cropIntent = new Intent(
									ChoosePhotoActivity.this, CropActivity.class);
							cropIntent.putExtra("flg", landscapeMode);
							startActivityForResult(cropIntent, 7);
						}

						@Override
						protected void onPreExecute() {
							dialog = new ProgressDialog(
									ChoosePhotoActivity.this,
									ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
							dialog.setMessage("Please Wait");

							dialog.show();
							super.onPreExecute();
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;

			// Used for the crop result and any other request. It reloads the saved image for the
			// current orientation, re-evaluates the three background buttons and redraws the keys
			// on the usual timers. Any exception stops the remaining steps without crashing the
			// screen.
			default:
				try {
					if (landscapeMode) {
						keyboardImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()
								+ "/keyboard_image_land.png"));
					} else {
						keyboardImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()
								+ "/keyboard_image.png"));
					}
					if (landscapeMode) {
						if (ThemeSettings.isLandscapePhotoSet) {
							clearBgButton.setVisibility(View.VISIBLE);
							if (ThemeSettings.isLandscapeBgColorChanged) {
								chooseBgButton
										.setVisibility(View.VISIBLE);
								changeBgButton.setVisibility(View.GONE);
							} else {
								chooseBgButton.setVisibility(View.GONE);
								changeBgButton
										.setVisibility(View.VISIBLE);
							}
						} else {
							if (ThemeSettings.isLandscapeBgColorChanged) {
								clearBgButton.setVisibility(View.VISIBLE);
							} else {
								clearBgButton.setVisibility(View.GONE);
							}
							chooseBgButton.setVisibility(View.VISIBLE);
							changeBgButton.setVisibility(View.GONE);
						}

					} else {
						if (ThemeSettings.isPhotoSet) {
							clearBgButton.setVisibility(View.VISIBLE);
							if (ThemeSettings.isPortraitBgColorChanged) {
								chooseBgButton
										.setVisibility(View.VISIBLE);
								changeBgButton.setVisibility(View.GONE);
							} else {
								chooseBgButton.setVisibility(View.GONE);
								changeBgButton
										.setVisibility(View.VISIBLE);
							}
						} else {
							if (ThemeSettings.isPortraitBgColorChanged) {
								clearBgButton.setVisibility(View.VISIBLE);
							} else {
								clearBgButton.setVisibility(View.GONE);
							}
							chooseBgButton.setVisibility(View.VISIBLE);
							changeBgButton.setVisibility(View.GONE);
						}
					}
					showProgress();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							clearKeyBackgrounds();
							applyKeyBackgrounds();
							applyFontAndColors();

						}
					}, 2000);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							hideProgress();
						}
					}, 3000);
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Reports RESULT_OK to the caller. When the screen was opened with the notification flag, it
	 * also replaces the ReminderService alarm with a daily repeating one and starts StartActivity
	 * before finishing.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		if (showNotification) {
			prefsEditor.putBoolean("fiveMinNoti", false);
			Intent i = new Intent(getApplicationContext(), ReminderService.class);
			// FLAG_CANCEL_CURRENT replaces any existing PendingIntent for this service, and cancel
			// removes an alarm that was set with a matching intent.
			PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			// The date comes from now plus notificationDelay, and then the hour and minute are
			// overwritten. The minute is set twice, and reminderMinute, set last, is the value
			// kept. For example, if now plus the delay falls on the next day, the alarm first
			// fires that day at notificationHour:reminderMinute and then every 24 hours.
			Calendar calNoti = Calendar.getInstance();
			calNoti.setTimeInMillis(System.currentTimeMillis() + ThemeSettings.notificationDelay);
			// The current time and fiveMinNoti=false are committed synchronously before the
			// activity finishes.
			prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
			prefsEditor.commit();
			calNoti.set(Calendar.HOUR_OF_DAY, ThemeSettings.notificationHour);
			calNoti.set(Calendar.MINUTE, ThemeSettings.notificationMinute);
			calNoti.set(Calendar.MINUTE, ThemeSettings.reminderMinute);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calNoti.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
			startActivity(new Intent(getApplicationContext(), StartActivity.class));
		}
		finish();
	}

	/**
	 * Setup order matters here. The preferences and shared editor come first, then the views that
	 * bindViews and the listeners read, then the theme drawables. showProgress runs only after
	 * potraitButton and landscapeButton are found, because it touches them. The first styling of
	 * the preview happens in the delayed Runnable, once every field is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_choose_photo);
		AdManager.showFacebookBanner(this, (RelativeLayout) findViewById(R.id.adViewContainer_Banner));
		// getExtras returns null when no extras were passed; the resulting exception is swallowed
		// and showNotification stays false.
		try {
			showNotification = getIntent().getExtras().getBoolean(
					"NotificationFlg");
		} catch (Exception e) {
		}
		String state = Environment
				.getExternalStorageState();
		prefs = getSharedPreferences(
				ThemeSettings.preferencesName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// The temp photo goes to external storage only when it is mounted; otherwise it is kept in
		// the app's internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tempPhotoFile = new File(
					Environment.getExternalStorageDirectory(),
					"temp_photo.jpeg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");
		}
		// The font folder is created if needed and listed once here. applyFontAndColors lists it
		// again whenever a downloaded font is selected.
		File file = new File(ThemeSettings.appFolderPath + "/"
				+ "fontFiles");
		if (!file.exists()) {
			file.mkdirs();
		}
		String[] fontFiles = file.list();
		fontFileNames = new ArrayList<String>(Arrays.asList(fontFiles));

		chooseBgButton = (ImageButton) findViewById(R.id.btnChooseBg);
		changeBgButton = (ImageButton) findViewById(R.id.btnChangeBg);
		clearBgButton = (ImageButton) findViewById(R.id.btnClearBg);

		keyboardPreview = (RelativeLayout) findViewById(R.id.keyboardPreview);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		percentageText = (TextView) findViewById(R.id.percentage);
		changeWidthLayout = (LinearLayout) findViewById(R.id.relativeChangeWight);
		fontButton = (ImageButton) findViewById(R.id.buttonFont);
		colorButton = (ImageButton) findViewById(R.id.buttonColor);
		bgColorButton = (ImageButton) findViewById(R.id.buttonchangeBgColor);
		// clearBgButton is shown as soon as the picker opens, before it returns, so it stays
		// visible even if the picker is cancelled.
		bgColorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickBackgroundColor();
				clearBgButton.setVisibility(View.VISIBLE);

			}
		});

		fontButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getApplicationContext(), FontSetActivity.class);
				// The font screen receives fontflg=false, and its result arrives as request code
				// 100.
				intent.putExtra("fontflg", false);
				startActivityForResult(intent, 100);
			}
		});
		colorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickTextColor(false, true);

			}
		});

		// bindViews needs percentageText and prefsEditor, which are both assigned above.
		bindViews();

		chooseBgButton.setOnClickListener(openPhotoDialogListener);
		clearBgButton.setOnClickListener(removeBgClickListener);
		changeBgButton.setOnClickListener(openPhotoDialogListener);
		// The initial button state uses the portrait flags, matching landscapeMode's starting
		// value of false.
		if (ThemeSettings.isPhotoSet) {
			clearBgButton.setVisibility(View.VISIBLE);
			if (ThemeSettings.isPortraitBgColorChanged) {
				chooseBgButton.setVisibility(View.VISIBLE);
				changeBgButton.setVisibility(View.GONE);
			} else {
				chooseBgButton.setVisibility(View.GONE);
				changeBgButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (ThemeSettings.isPortraitBgColorChanged) {
				clearBgButton.setVisibility(View.VISIBLE);
			} else {
				clearBgButton.setVisibility(View.GONE);
			}
			chooseBgButton.setVisibility(View.VISIBLE);
			changeBgButton.setVisibility(View.GONE);
		}

		// keyboardImageView must be found before refreshKeyboardPreview, which draws into it.
		keyboardImageView = (ImageView) findViewById(R.id.iv_image);
		refreshKeyboardPreview();
		try {
			// Example: folderPosition 0 and theme_no 12 give folderNo 1 and temp 13, so
			// themePosition becomes 3. A temp of 25 gives 12 and a temp of 35 gives 19, while a
			// temp of 40 or more leaves themePosition unchanged.
			int folderNo = prefs.getInt("folderPosition", 0) + 1;
			int themeNo = prefs.getInt("theme_no", 0);
			int temp = folderNo+themeNo;
			if (temp < 17) {
				themePosition = temp -10;
			} else if (temp < 30) {
				themePosition = temp -13;
			} else if (temp < 40) {
				themePosition = temp -16;
			}
		} catch (Exception e) {
			themePosition = 0;
		}
		// themePosition ends up as the stored tmpPos, the same index that picks the built-in key
		// and top bar drawables below.
		themePosition = prefs.getInt("tmpPos", 0);
		// External themes load their drawables by name ("top_bg" or "key_unpresed" plus
		// onlineThemeNo) from the theme package. Any failure leaves keyBackground and topBgDrawable
		// unset.
		if (ThemeSettings.onlineThemeSelected) {
			String packageName = ThemeSettings.onlinePackageName;
			int themeno = ThemeSettings.onlineThemeNo;
			Resources remoteResources;
			try {
				remoteResources = this.getPackageManager()
						.getResourcesForApplication(packageName);
				int topBgId = remoteResources.getIdentifier("top_bg"+themeno, "drawable",  packageName);
				topBgDrawable = remoteResources.getDrawable(topBgId);
				int keyUnpressedId = remoteResources.getIdentifier("key_unpresed"+themeno, "drawable",  packageName);
				keyUnpressedDrawable = (NinePatchDrawable) remoteResources.getDrawable(keyUnpressedId);
				keyBackground = keyUnpressedDrawable;
			} catch (Exception e) {
			}

		} else {
			// tmpPos must lie from 0 to 20, the range of both arrays, and the same index picks a
			// matching key and top bar drawable.
			keyBackground = (NinePatchDrawable) getResources().getDrawable(keyUnpressedDrawableIds[prefs.getInt("tmpPos", 0)]);
			topBgDrawable = getResources().getDrawable(topBgDrawableIds[prefs.getInt("tmpPos", 0)]);
		}
		defaultKeyBackground = keyBackground;

		potraitButton = (ImageButton) findViewById(R.id.potraitButton);
		landscapeButton = (ImageButton) findViewById(R.id.landscapeButton);
		// Switches the editor to portrait. It re-lays out and reloads the preview, marks the
		// portrait button pressed and unclickable, applies the portrait button rule and redraws on
		// the usual timers. The button becomes clickable again when hideProgress calls
		// resetButtons.
		potraitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				landscapeMode = false;
				applyOrientationLayout(landscapeMode);
				potraitButton
						.setBackgroundResource(R.drawable.port_presed);
				landscapeButton
						.setBackgroundResource(R.drawable.landscape_unpresed);
				potraitButton.setClickable(false);
				landscapeButton.setClickable(true);
				if (ThemeSettings.isPhotoSet) {
					clearBgButton.setVisibility(View.VISIBLE);
					if (ThemeSettings.isPortraitBgColorChanged) {
						chooseBgButton.setVisibility(View.VISIBLE);
						changeBgButton.setVisibility(View.GONE);
					} else {
						chooseBgButton.setVisibility(View.GONE);
						changeBgButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (ThemeSettings.isPortraitBgColorChanged) {
						clearBgButton.setVisibility(View.VISIBLE);
					} else {
						clearBgButton.setVisibility(View.GONE);
					}
					chooseBgButton.setVisibility(View.VISIBLE);
					changeBgButton.setVisibility(View.GONE);
				}
				showProgress();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						applyFontAndColors();
						clearKeyBackgrounds();
						applyKeyBackgrounds();
						landscapeMode = false;
					}
				}, 2000);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						hideProgress();
						landscapeMode = false;
					}
				}, 3000);
				landscapeMode = false;
			}
		});
		// Mirrors the portrait listener, using the landscape flags, the landscape button drawables
		// and the landscape layout weights.
		landscapeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				landscapeMode = true;
				applyOrientationLayout(landscapeMode);
				potraitButton
						.setBackgroundResource(R.drawable.port_unpresed);
				landscapeButton
						.setBackgroundResource(R.drawable.landscape_presed);
				potraitButton.setClickable(true);
				landscapeButton.setClickable(false);
				if (ThemeSettings.isLandscapePhotoSet) {
					clearBgButton.setVisibility(View.VISIBLE);
					if (ThemeSettings.isLandscapeBgColorChanged) {
						chooseBgButton.setVisibility(View.VISIBLE);
						changeBgButton.setVisibility(View.GONE);
					} else {
						chooseBgButton.setVisibility(View.GONE);
						changeBgButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (ThemeSettings.isLandscapeBgColorChanged) {
						clearBgButton.setVisibility(View.VISIBLE);
					} else {
						clearBgButton.setVisibility(View.GONE);
					}
					chooseBgButton.setVisibility(View.VISIBLE);
					changeBgButton.setVisibility(View.GONE);
				}
				showProgress();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						applyFontAndColors();
						clearKeyBackgrounds();
						applyKeyBackgrounds();
						landscapeMode = true;
					}
				}, 2000);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						hideProgress();
						landscapeMode = true;
					}
				}, 3000);
				landscapeMode = true;
			}
		});
		// The on-screen back button goes through onBackPressed, so the same result and alarm
		// handling apply.
		findViewById(R.id.btnBack).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		// First styling of the preview, delayed two seconds behind the progress dialog like every
		// later change.
		showProgress();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				applyFontAndColors();
				clearKeyBackgrounds();
				applyKeyBackgrounds();
			}
		}, 2000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideProgress();
			}
		}, 3000);
	}

	/**
	 * When the notification flag is set, this repeats the reminder scheduling from onBackPressed,
	 * so it also runs when the activity is closed another way. It then requests a garbage
	 * collection and destroys the shared banner ad if one exists.
	 */
	@Override
	protected void onDestroy() {
		if (showNotification) {
			prefsEditor.putBoolean("fiveMinNoti", false);
			Intent i = new Intent(getApplicationContext(), ReminderService.class);
			PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			Calendar calNoti = Calendar.getInstance();
			calNoti.setTimeInMillis(System.currentTimeMillis() + ThemeSettings.notificationDelay);
			prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
			prefsEditor.commit();
			calNoti.set(Calendar.HOUR_OF_DAY, ThemeSettings.notificationHour);
			calNoti.set(Calendar.MINUTE, ThemeSettings.notificationMinute);
			calNoti.set(Calendar.MINUTE, ThemeSettings.reminderMinute);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calNoti.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		}
		System.gc();
		if (AdManager.bannerAd!=null) {
			AdManager.bannerAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

}
