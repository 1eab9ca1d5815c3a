/*
 * Hosts a two-tab font picker, Free and System, in a ViewPager kept in step with a
 * MaterialTabHost, along with a back button, a settings popup menu and a banner ad. onCreate
 * publishes the activity and the font lists through static fields and fills fontList from the
 * fontFiles folder under the app folder. Two seconds later it creates the shared FontListAdapter
 * over that list. downloadFont maps a tapped row to an index in fontFileNames and runs a
 * background task behind a dialog that cannot be cancelled. On success, the file name moves into
 * the local part of fontList and fontCount grows by one. Back can restart StartActivity in a fresh
 * task when the launching intent asked for it.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import unnamed.FontListAdapter;
import unnamed.FontListFragment;
import unnamed.SystemFontListFragment;
import unnamed.NetworkHelper;
import unnamed.TabListener;
import unnamed.TabView;
import unnamed.ThemeSettings;

public class FontSetActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TabListener{


	/**
	 * Shared adapter, created in the delayed runnable in onCreate, so it is null for the first two
	 * seconds. The download task's success path calls notifyDataSetChanged on it.
	 */
	public static FontListAdapter fontAdapter;
	public static FontSetActivity instance;
	/**
	 * Names of fonts that can be fetched, indexed by the value downloadFont computes. The download
	 * task reads from it and removes entries; nothing in this class assigns it.
	 */
	public static ArrayList<String> fontFileNames;
	public SharedPreferences.Editor prefsEditor;
	ViewPager viewPager;
	TabPagerAdapter pagerAdapter;
	MaterialTabHost tabHost;
	/**
	 * Local font file names come first in this list. Entries ending in ":online" are removed from
	 * it once the matching font is downloaded.
	 */
	public static ArrayList<String> fontList = null;
	/**
	 * Number of local fonts plus one. fontCount - 1 is therefore the index just past the local
	 * names, which is where a newly downloaded font is inserted.
	 */
	public static int fontCount = 0;
	ImageButton backButton,keyboardSettingButton;
	String[] menuItems = new String[]{"Setting", "Tell Your Friend", "Rate Us", "Follow On Facebook"};
	/**
	 * Taken from the "fontflg" extra. It decides whether back restarts StartActivity.
	 */
	boolean fontFlag = false;
	String[] tabTitles = new String[] {"Free","System"};
	public int freeFontCount = 0;
	public int systemFontCount = 0;
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_font_set);

		AdManager.showAdmobBanner(this, (RelativeLayout)findViewById(R.id.adView));
		preferences = getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
		// One editor is kept for the activity's lifetime. loadFontFiles writes through it.
		prefsEditor = preferences.edit();
		// Publishes this activity statically for code that has no reference to it.
		instance = this;

		try{
			// Without extras, getExtras() returns null. The resulting exception is swallowed and
			// fontFlag stays false.
			fontFlag = getIntent().getExtras().getBoolean("fontflg");
		}catch(Exception e){
		}

		// A fresh list is created on every onCreate, and loadFontFiles then appends the local
		// files to it.
		this.fontList = new ArrayList<String>();
		fontList.clear();

		tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Adds one tab per pager page, titled by getPageTitle. The activity listens on both sides,
		// so a tab tap moves the pager and a swipe moves the tab.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			tabHost.addTab(tabHost.newTab().setTitle(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
		loadFontFiles();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Built two seconds after onCreate, over the list loadFontFiles has just filled,
				// with the "online" tag.
				fontAdapter = new FontListAdapter(getApplicationContext(), fontList,"online");
				if(NetworkHelper.getInstance(getApplicationContext()).isOnline(getApplicationContext())){
				}
			}
		}, 2000);


		backButton = (ImageButton)findViewById(R.id.BackButton);
		keyboardSettingButton=(ImageButton)findViewById(R.id.btnkeyboardSetting);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		keyboardSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupMenu(getApplicationContext(),keyboardSettingButton );

			}
		});
	}

	@Override
	protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (AdManager.publisherBannerAd != null) AdManager.publisherBannerAd.destroy();
		super.onDestroy();
	}

	/**
	 * Page 0 is FontListFragment and page 1 is SystemFontListFragment; any other position also
	 * gets a FontListFragment. getCount must not exceed tabTitles.length, because getPageTitle
	 * indexes that array directly, so "Free" comes back as "FREE".
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {

			case 0:
				return new FontListFragment();
			case 1:
				return new SystemFontListFragment();
			}
			return new FontListFragment();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position].toUpperCase();
		}

	}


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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch(position)
				{
				case 0:
					Intent ki = new Intent(getApplicationContext(), KeypadSettingActivity.class);
					ki.putExtra("backflg", false);
					startActivity(ki);
					popupWindow.dismiss();
					break;

				case 1:
					try {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tell_frnd_link));
						 // The share chooser is followed by an AppEventTask tagged with the
						 // package name plus ".tellfriend". Any exception is swallowed, and the
						 // popup still closes.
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
                            // If no app handles the market: URI, the same store page opens through
                            // its web URL.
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

	/**
	 * Fills fontList with the files in appFolderPath/fontFiles and sets fontCount to their number
	 * plus one.
	 */
	private void loadFontFiles(){
		String keyboardFontDirectory = ThemeSettings.appFolderPath + "/fontFiles";
		File keyboardFont = new File(keyboardFontDirectory);
		if (!keyboardFont.exists()) {
			// Creating the directory first means list() below usually gets a directory to read.
			keyboardFont.mkdirs();
		}
		String[] fontFiles = keyboardFont.list();
		// list() gives null when the folder could not be made or read: no font files then.
		if (fontFiles == null)
			fontFiles = new String[0];
		// Fall back to the first font style when the stored one is out of range and no font files exist
		if(ThemeSettings.currentFontStyle > ThemeSettings.fontStyleList.size()-1){
			if(fontFiles.length <= 0){
				ThemeSettings.currentFontStyle = 0;
				prefsEditor.putInt("CurrFontStyle", ThemeSettings.currentFontStyle);
				prefsEditor.commit();
			}
		}

		for (int i = 0; i < fontFiles.length; i++) {
			this.fontList.add(fontFiles[i]);
		}

		// With three files in the folder, fontList holds three names and fontCount becomes 4.
		this.fontCount = this.fontList.size()+1;

	}

	/**
	 * Turns a row of the combined list into an index into fontFileNames as position + 1 -
	 * fontCount. For example, with three local files fontCount is 4, so row 5 gives 5 + 1 - 4 = 2.
	 * Offline, only a toast is shown and the task never starts. Any exception while setting up is
	 * swallowed.
	 */
	public void downloadFont(int position){
		AsyncTask<Integer, Integer, Boolean> task = null;
		try{
			int pos = position+1;
			task = new AsyncTask<Integer, Integer, Boolean>(){

				// Shadows the method's parameter. doInBackground sets it from pos[0], and
				// onPostExecute reads it; AsyncTask runs onPostExecute only after doInBackground
				// has returned.
				int position = 0;
				Dialog progressDialog;

				@Override
				protected void onPreExecute() {
					
					progressDialog = new Dialog(FontSetActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					progressDialog.setCancelable(false);
					progressDialog.show();
					super.onPreExecute();
				}

				@Override
				protected void onProgressUpdate(Integer... pos) {
					onFontProgress(pos);
				}

				protected void onFontProgress(Integer... pos){
					super.onProgressUpdate(pos);
				}

				@Override
				protected Boolean doInBackground(Integer... pos) {
					position = pos[0];
					// The work is delegated to downloadFontInBackground, and its Boolean is passed
					// on to onPostExecute.
					return downloadFontInBackground(pos);
				}

				protected Boolean downloadFontInBackground(Integer... pos){
					return false;
				}

				@Override
				protected void onPostExecute(Boolean success) {
					onFontDownloaded(success);
				}

				protected void onFontDownloaded(Boolean success){
					try{
						// dismiss can throw once the activity's window is gone. The exception is
						// ignored so the list update below still runs.
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}catch(Exception e){}
					if (success) {
						
						// The steps must stay in this order, since the name is read from
						// fontFileNames before it is removed. "abc.ttf" is inserted at fontCount -
						// 1, right after the local names, and then "abc:online" (extension
						// dropped, ":online" added) is removed. fontCount then grows, so the next
						// download lands after this one and later index calculations shift by one.
						fontList.add(fontCount-1, fontFileNames.get(position));
						fontList.remove(fontFileNames.get(position).substring(0, fontFileNames.get(position).lastIndexOf("."))+":online");
						fontFileNames.remove(position);
						fontCount+=1;
						fontAdapter.notifyDataSetChanged();
					}
					super.onPostExecute(success);
				}
			};
			if(!NetworkHelper.getInstance(getApplicationContext()).isOnline(getApplicationContext())){
				Toast.makeText(getApplicationContext(), "Please Connect to internet!", Toast.LENGTH_LONG).show();
			}else{
				// When ThemeSettings.isNewerApi is set, the task goes to the thread-pool executor.
				// Otherwise plain execute() runs it.
				if(ThemeSettings.isNewerApi)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{Integer.valueOf(pos - fontCount)});
				else
					task.execute(new Integer[]{Integer.valueOf(pos - fontCount)});
			}
		}catch(Exception exp){

		}
	}

	@Override
	public void onTabSelected(TabView tab) {
		// getPosition is used as the page index; onPageSelected keeps the tab host in step the
		// other way.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(TabView tab) {


	}

	@Override
	public void onTabUnselected(TabView tab) {


	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors onTabSelected, so a swipe also highlights the matching tab.
		tabHost.setSelectedNavigationItem(position);

	}

	@Override
	public void onBackPressed() {
		// With fontflg set, StartActivity is launched with NEW_TASK and CLEAR_TASK, which starts
		// it in a new task with the old one cleared. RESULT_OK is set in both cases before the
		// normal back handling finishes this activity.
		if(fontFlag){
			Intent keypad = new Intent(getApplicationContext(), StartActivity.class);
			keypad.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(keypad);
		}
		setResult(RESULT_OK);
		super.onBackPressed();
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
