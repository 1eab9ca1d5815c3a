/*
 * Shows the keyboard-language screen: onCreate seeds a default selection when none is saved, fills
 * the static `languages` list and hands it to a MultiLanguageAdapter for the list view. The
 * header's settings button opens a popup menu whose item positions map to `menuItems`. The back
 * button and the done button (`button1`) both call onBackPressed, which only finishes the
 * activity. The done button first updates the rating counter and clears
 * `ThemeSettings.pendingDictionaries`. The screen is kept awake while it lives, and onDestroy
 * removes that flag and destroys the shared banner ad.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import jsn.photokeyboard.R;

import unnamed.AdManager;
import unnamed.MultiLanguageAdapter;
import unnamed.TellFriendTask;
import unnamed.ThemeSettings;

@SuppressLint("InlinedApi")
public class LangActivity extends Activity {


	/**
	 * Static, so one list is shared by every instance of this screen; loadLanguages empties and
	 * refills it on each onCreate, and the adapter is given this same list object.
	 */
	public static ArrayList<String> languages = new ArrayList<String>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared again in onDestroy, so the screen stays awake only while this activity exists.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_lang);
		AdManager.showFacebookBanner(this, (RelativeLayout) findViewById(R.id.adViewContainer_Banner));


		// Must be assigned before the done button can be clicked, because its listener reads
		// `prefs` directly.
		prefs = getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
		
		settingButton = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				showPopupMenu(getApplicationContext(),settingButton);
				 
			}
		});

		findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LangActivity.this.onBackPressed();
				
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Only when `doRate` is already true is `rateCount` overwritten with 2; commit
				// writes it synchronously before the activity closes.
				if(prefs.getBoolean("doRate", false))
				{
					SharedPreferences.Editor ed=prefs.edit();
					ed.putInt("rateCount", 2);
					ed.commit();
				}
				try {
					// selectedLanguageIndex must be a valid position in selectedLanguages.
					String lang=ThemeSettings.selectedLanguages.get(ThemeSettings.selectedLanguageIndex);
					String languageName;
					// Stored entries carry a position suffix, so the name is cut at the first "("
					// or else at the first "."; for example "English(AZERTY).1" gives "English"
					// and "English.0" also gives "English". An entry with neither character makes
					// indexOf return -1, and substring(0, -1) then throws
					// StringIndexOutOfBoundsException, which the NumberFormatException handler
					// does not catch.
					if(lang.contains("("))
					{
						languageName=lang.substring(0, lang.indexOf("(", 0));
					}else
					{
						languageName=lang.substring(0, lang.indexOf(".", 0));
					}
					
					// The dictionary path is the app folder plus "/dictionaries/<name>.txt", so
					// the two English variants above share "English.txt".
					File dictionaryFile = new File(ThemeSettings.appFolderPath+"/dictionaries/"+languageName+".txt");
					if(dictionaryFile.exists() && ThemeSettings.dictionaryReady)
					{
					}
					
					File prefixedDictionaryFile = new File(ThemeSettings.dictionaryPrefix+languageName+".txt");
					if(prefixedDictionaryFile.exists() && ThemeSettings.dictionaryReady)
					{
					}
					// Runs on every done press that gets this far, whatever the two file checks
					// found.
					ThemeSettings.pendingDictionaries.clear();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Reached after the try block or after a caught NumberFormatException, so the
				// screen closes in both cases.
				LangActivity.this.onBackPressed();
			}
		});
		
		
		// The defaults use the same "Name.N" / "Name(Variant).N" form that the done button parses,
		// and savePreferences persists them so the next launch finds a non-empty selection.
		if(ThemeSettings.selectedLanguages.size()<=0)
		{
			ThemeSettings.selectedLanguages.add("English.0");
			ThemeSettings.selectedLanguages.add("English(AZERTY).1");
			ThemeSettings.selectedLanguages.add("English(QWERTZ).2");
			ThemeSettings.savePreferences(LangActivity.this);
		}
		
		languageList = (ListView) this.findViewById(R.id.listlang);
		// Must run before the adapter is built, because the adapter is handed the `languages` list
		// that this call fills.
		loadLanguages();
		MultiLanguageAdapter mla = new MultiLanguageAdapter(LangActivity.this, languages);
		languageList.setAdapter(mla);
		
	}
	
	/**
	 * Adds display names without the ".N" suffix; the insertion order is the order in which the
	 * list view shows them.
	 */
	public void loadLanguages()
	{
		// the list is static, so drop entries left over from an earlier launch
		languages.clear();
		languages.add("English");
		languages.add("English(AZERTY)");
		languages.add("English(QWERTZ)");
		languages.add("Arabic");
		languages.add("Bulgarian");
		languages.add("Catalan");
		languages.add("Croatian");
		languages.add("Czech");
		languages.add("Danish");
		languages.add("Dutch");
		languages.add("Dutch(België)");
		languages.add("French");
		languages.add("Finnish");
		languages.add("Georgian");
		languages.add("German");
		languages.add("Greek");
		languages.add("Hebrew");
		languages.add("Hindi");
		languages.add("Hungarian");
		languages.add("Indonesian");
		languages.add("Italian");
		languages.add("Japanese");
		languages.add("Korean");
		languages.add("Korean(한국어)");
		languages.add("Lithuanian");
		languages.add("Malay");
		languages.add("Norwegian");
		languages.add("Persian");
		languages.add("Polish");
		languages.add("Portuguese");
		languages.add("Romanian");
		languages.add("Russian");
		languages.add("Serbian");
		languages.add("Spanish");
		languages.add("Slovak");
		languages.add("Swedish");
		languages.add("Tagalog");
		languages.add("Thai");
		languages.add("Turkish");
		languages.add("Turkish(F key)");
		languages.add("Ukrainian");
		languages.add("Urdu");
		languages.add("Vietnamese");
		languages.add("倉頡");
		languages.add("注音");
		languages.add("速頡");
		languages.add("Belarusian");
		languages.add("Estonian");
		languages.add("Icelandic");
		languages.add("Kirghiz");
		languages.add("Latvian");
		languages.add("Macedonain");
		
		
		
		
	}
	SharedPreferences prefs;

	/**
	 * The order matters: showPopupMenu switches on the clicked position, so 0 opens settings, 1
	 * shares, 2 opens the store page and 3 opens the configured social page.
	 */
	String[] menuItems = { "Setting","Tell Your Friend","Rate Us","Follow On Facebook" };
	ImageButton settingButton;
	ListView languageList;
	
	@SuppressLint("NewApi")

	public void showPopupMenu(final Context context, ImageButton anchor)
	{
	    LayoutInflater inflater = (LayoutInflater) getApplicationContext()
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated with a null parent because the popup window, not an activity view, will host
	    // it.
	    View popupView = inflater.inflate(R.layout.popup, null);

	    ListView listViewPopup = (ListView)popupView.findViewById(R.id.listView1);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
	            R.layout.menu_list_items, R.id.textdata, menuItems);
	    listViewPopup.setAdapter(adapter);

	    // create the popup window
	    final PopupWindow popupWindow = new PopupWindow(popupView, 
	            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	    // Together with focusable=true, a background drawable lets a PopupWindow close when the
	    // user touches outside it or presses back.
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.setAnimationStyle(R.style.PauseDialogAnimation);

	    // The offsets come from dimension resources, and the cast to int truncates any fractional
	    // pixels.
	    popupWindow.showAsDropDown(anchor, 
	            (int)getResources().getDimension(R.dimen.popup_x),(int)getResources().getDimension(R.dimen.popup_y));    

	    // Each branch dismisses the popup itself; a position outside 0–3 would leave it open.
	    listViewPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	            switch(position) 
	            {
	                case 0:
	                	Intent i=new Intent(getApplicationContext(),KeypadSettingActivity.class);
		    			// `backflg` is passed as false to tell KeypadSettingActivity how it was
		    			// opened.
		    			i.putExtra("backflg", false);
		    			startActivity(i);
		    			
		    			popupWindow.dismiss();
	                    break;
	                case 1:
	                	try {
                            // Any exception from building the share chooser or starting
                            // TellFriendTask is swallowed, and the popup is still dismissed below.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tell_frnd_link));
                            startActivity(Intent.createChooser(sendIntent, "Choose one"));

                            TellFriendTask tft = new TellFriendTask(getApplicationContext().getPackageName()+".tellfriend",
                                    getApplicationContext().getPackageName(), "banner");
                            tft.execute();
                        } catch (Exception e) {
                        }
		    			popupWindow.dismiss();
	                    break;
	                case 2:
	                	try {
			    			 // Tries the store app's market: URI first; if no app handles it,
			    			 // ActivityNotFoundException triggers the http fallback to the same
			    			 // package page.
			    			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
			    			} catch (ActivityNotFoundException anfe) {
			    			                           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
			    			}
		    			popupWindow.dismiss();
	                    break;
	                case 3:
	                	Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens whatever URL ThemeSettings.facebookUrl holds with ACTION_VIEW.
						intent.setData(Uri.parse(ThemeSettings.facebookUrl));
						startActivity(intent);
		    			popupWindow.dismiss();
	                    break;
	                   

	            }
	        }});
	    }
	
	@Override
	public void onBackPressed() {
		
		// Only finishes; the back button and the done button both end up here.
		finish();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}

	@Override
	public void onStop() {
	    super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// AdManager.bannerAd is static and may be null if no banner was created, hence the check
		// before destroy.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(AdManager.bannerAd!=null)
		{
		AdManager.bannerAd.destroy();
		}
		super.onDestroy();
		
	}
}
