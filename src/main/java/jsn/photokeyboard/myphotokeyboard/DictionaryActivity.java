/*
 * Lists the dictionary files found under the app folder and lets the user tap one, with a banner
 * ad, a back button and a settings button that opens a popup menu. onCreate makes the dictionaries
 * folder, turns each file name into a DictionaryItem and hands the list to a
 * DictionaryListAdapter. Tapping a row either shows a toast saying the dictionary is already
 * present, or starts a background task behind a full-screen dialog that cannot be cancelled. When
 * that task reports success, the row's item is flagged downloaded and the adapter is refreshed.
 * The popup menu opens the keypad settings, a share chooser, the store page or a social page.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import jsn.photokeyboard.R;

import unnamed.AdManager;
import unnamed.AppEventTask;
import unnamed.DictionaryItem;
import unnamed.DictionaryListAdapter;
import unnamed.ThemeSettings;

public class DictionaryActivity extends Activity implements AdapterView.OnItemClickListener
{
	ImageButton keyboardSettingButton;
	ListView listView;
	String[] dictionaryFiles;
	DictionaryListAdapter adapter;
	/**
	 * Backing list for the adapter. It is filled once in onCreate, and the download task indexes
	 * it by the tapped row's position, so rows and entries must stay in the same order.
	 */
	ArrayList<DictionaryItem> dictionaries;
	SharedPreferences preferences;
	/**
	 * Menu labels. Their order is the order of the position switch in showPopupMenu, so moving a
	 * label means moving its case as well.
	 */
	String[] menuItems = new String[]{"Setting", "Tell Your Friend", "Rate Us", "Follow On Facebook"};

	public DictionaryActivity()
	{
		dictionaries = new ArrayList<DictionaryItem>();
	}
	
	private void showToast(String message)
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Inflates R.layout.popup on every call and shows it as a focusable drop-down. It is anchored
	 * to the button and offset by the popup_x and popup_y dimensions. The con argument is used
	 * only for the package name in the store links.
	 */
	@SuppressLint("NewApi")
	public void showPopupMenu(final Context con, ImageButton buttonClicked) {
		LayoutInflater layoutInflater 
				= (LayoutInflater)getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup, null);

		ListView listView = (ListView)popupView.findViewById(R.id.listView1);
		ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(getApplicationContext(), 
						R.layout.menu_list_items, R.id.textdata, menuItems);
		listView.setAdapter(adapter);

		final PopupWindow popupWindow = new PopupWindow(
				popupView, 
				LayoutParams.WRAP_CONTENT,  
				LayoutParams.WRAP_CONTENT,
				true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PauseDialogAnimation);

		int popup_X = (int) getResources().getDimension(R.dimen.popup_x);
		int popup_Y = (int) getResources().getDimension(R.dimen.popup_y);

		popupWindow.showAsDropDown(buttonClicked, popup_X,popup_Y);
		// The listener is attached after the popup is shown. Every branch dismisses the popup
		// itself, so a tap both acts and closes the menu.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch(position)
				{
				case 0:
					Intent ki = new Intent(getApplicationContext(), KeypadSettingActivity.class);
					// backflg false is passed to the settings screen.
					ki.putExtra("backflg", false);
					startActivity(ki);
					popupWindow.dismiss();
					break;

				// Share: opens a chooser for a plain-text message built from the app name and the
				// tell_frnd_link string, then runs an AppEventTask tagged with the package name
				// plus ".tellfriend". Any exception is swallowed, and the popup still closes.
				case 1:
					try {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tell_frnd_link));
						 startActivity(Intent.createChooser(sendIntent,"Choose one"));
						String appName = getApplicationContext().getPackageName()+".tellfriend";
						AppEventTask task = new AppEventTask(appName, getApplicationContext().getPackageName(), "banner");
						task.execute();
					} catch (Exception e) {  
					}
                     popupWindow.dismiss();
                     break;
                    case 2:
                        try {
                            // Tries the store app through a market: URI first. If no activity can
                            // handle it, ActivityNotFoundException sends the same page to the web
                            // URL instead.
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(con.getPackageName()).toString())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("http://play.google.com/store/apps/details?id=").append(con.getPackageName()).toString())));
                        }
                        popupWindow.dismiss();
                        break;
                    case 3:
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ThemeSettings.facebookUrl)));
                        popupWindow.dismiss();
                        break;
                }

            }
        });

	}

	@Override
	public void onBackPressed() {
		// Back only finishes this activity and sets no result.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The screen stays on while this screen is open. onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_dictionary);

		// The banner shown here is destroyed through AdManager.bannerAd in onDestroy.
		AdManager.showFacebookBanner(this, (RelativeLayout)findViewById(R.id.adViewContainer_Banner));
		preferences = getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		keyboardSettingButton=(ImageButton)findViewById(R.id.btnkeyboardSetting);
		keyboardSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupMenu(getApplicationContext(),keyboardSettingButton );

			}
		});
		listView = (ListView)findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);

		// The directory is made first, so list() has one to read; an empty one gives an empty list.
		File dictDir = new File(ThemeSettings.appFolderPath+"/dictionaries");
		dictDir.mkdirs();
		dictionaryFiles = dictDir.list();
		for (String name:dictionaryFiles) {
			// Builds the row label from the file name, so "english.txt" becomes "english". replace
			// drops every ".txt" in the name, not only one at the end.
			dictionaries.add(new DictionaryItem(name.replace(".txt",""), true));
		}
		adapter = new DictionaryListAdapter(DictionaryActivity.this, dictionaries);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (AdManager.bannerAd != null) AdManager.bannerAd.destroy();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		// While doRate is set, every row tap writes rateCount = 2 synchronously with commit().
		if(preferences.getBoolean("doRate", false)){
			SharedPreferences.Editor prefsEditor = preferences.edit();
			prefsEditor.putInt("rateCount", 2);
			prefsEditor.commit();
		}
		// The item comes from the adapter at the tapped position. The task uses that same position
		// to index dictionaries, so adapter rows and list indexes must match.
		DictionaryItem item = (DictionaryItem) parent.getItemAtPosition(position);
		if (item.downloaded) {
			showToast(item.name+" Dictionary was already downloaded");
		} else {
			// The full-screen translucent dialog cannot be cancelled, so it blocks further taps
			// until onDownloadComplete dismisses it.
			AsyncTask<Integer, Integer, Boolean> task = new AsyncTask<Integer, Integer, Boolean>(){
				Dialog progressDialog;

				@Override
				protected void onPreExecute() {
					progressDialog = new Dialog(DictionaryActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					progressDialog.setCancelable(false);
					progressDialog.show();
					super.onPreExecute();
				}

				@Override
				protected void onProgressUpdate(Integer... pos) {
					onDownloadProgress(pos);
				}

				protected void onDownloadProgress(Integer... pos){
					super.onProgressUpdate(pos);
				}

				@Override
				protected Boolean doInBackground(Integer... pos) {
					// The work is delegated to downloadDictionaryInBackground, and its Boolean
					// becomes the success value passed to onPostExecute.
					return downloadDictionaryInBackground(pos);
				}

				protected Boolean downloadDictionaryInBackground(Integer... pos){
					return false;
				}

				@Override
				protected void onPostExecute(Boolean success) {
					onDownloadComplete(success);
				}

				protected void onDownloadComplete(Boolean success){
					// dismiss can throw if the activity's window is already gone. The exception is
					// ignored so the success handling below still runs.
					try{
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}catch(Exception e){}
					if (success) {
						// position is the row index captured when the row was tapped. The adapter
						// refresh redraws the row with its new downloaded state.
						dictionaries.get(position).downloaded = true;
						adapter.notifyDataSetChanged();
					}
					super.onPostExecute(success);
				}
			};
			// When ThemeSettings.isNewerApi is set, the task goes to the shared thread-pool
			// executor. Otherwise plain execute() is used. In both cases the row position is
			// passed as the single parameter.
			if(ThemeSettings.isNewerApi)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{Integer.valueOf(position)});
			else
				task.execute(new Integer[]{Integer.valueOf(position)});
		}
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
	public void onStop()
	{
		super.onStop();
	}
}
