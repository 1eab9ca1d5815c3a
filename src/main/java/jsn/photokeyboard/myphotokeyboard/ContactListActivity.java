/*
 * Shows the device's phone contacts in a searchable list sized to sit above the keyboard, and
 * sends a chosen number as text to the app named by the "pkgName" extra. onCreate reads the
 * extras, sizes the list, and then either starts a ContactLoader at once or first asks through
 * showPermissionDialog. The loader fills the shared contacts list off the UI thread; when it
 * finishes it sorts the list and installs the ContactAdapter that the search box filters. The
 * static instance and ThemeSettings.contactSharingActive are set while the screen is open and
 * cleared by onBackPressed or by a direct share.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jsn.photokeyboard.R;

import unnamed.Contact;
import unnamed.ContactAdapter;
import unnamed.ThemeSettings;

public class ContactListActivity extends Activity{
	/**
	 * Holds the open screen from onCreate until onBackPressed or a direct share sets it back to
	 * null.
	 */
	public static ContactListActivity instance;
	EditText searchEditText;
	/**
	 * Keeps "none" when the intent carries no extras, and shareContact then refuses to share.
	 */
	String pkgName = "none";
	private Intent shareIntent;
	ListView contactList;
	LinearLayout listContainer;
	RelativeLayout searchView;
	List<Contact> contacts;
	/**
	 * Comes from the "kbdHeight" extra, or 0 when it is absent, and is subtracted from the screen
	 * height when sizing the list.
	 */
	int keyboardHeight = 0;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Stays null until ContactLoader.onPostExecute builds it from the loaded contacts.
	 */
	ContactAdapter adapter;
	int screenHeight;
	int screenWidth;
	
	
	/**
	 * ALLOW records consent both in the static flag and in preferences under
	 * "isContactReadPermission", then starts loading; DENY closes the screen through
	 * onBackPressed.
	 */
	private void showPermissionDialog()
	{
		AlertDialog.Builder  dialog = new AlertDialog.Builder(ContactListActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialog.setTitle("Notification");
		dialog.setMessage("Allow " + getResources().getString(R.string.app_name) +  " to access your contact list?\n\nWe do not use this for our personal Use.");
		dialog.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ThemeSettings.contactPermissionGranted = true;
				prefsEditor.putBoolean("isContactReadPermission", true);
				// apply writes the preferences in the background, while commit writes them
				// synchronously; the ThemeSettings.isNewerApi flag picks which one runs.
				if(ThemeSettings.isNewerApi)
				{
					prefsEditor.apply();
				}
				else
				{
					prefsEditor.commit();
				}
				dialog.dismiss();
				ContactLoader runner = new ContactLoader();
				if(ThemeSettings.isNewerApi)
				{
					// The thread pool lets this task run alongside other AsyncTasks instead of
					// waiting on the default serial executor.
					runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "run");
				}
				else
				{
					runner.execute("run");
				}
			}
			
		});
		dialog.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onBackPressed();
			}
		});
		dialog.create().show();
	}
	
	/**
	 * Picks one of three routes from pkgName: a direct send to an allowed package, a targeted send
	 * or SMS compose for chooser packages, or the system chooser for any other app.
	 */
	public void shareContact(String phone)
	{
		if(pkgName.equals("none"))
		{
			Toast.makeText(getApplicationContext(), "Sorry! You can't share this contact", Toast.LENGTH_LONG).show();
		}
		else
		{
			if (ThemeSettings.shareAllowedPackages.contains(pkgName))
			{
				ThemeSettings.contactSharingActive = false;
				instance = null;
				finish();
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				shareIntent.putExtra(Intent.EXTRA_TEXT, phone);
				shareIntent.setPackage(pkgName);
				// NEW_TASK together with CLEAR_TASK starts the target app in a fresh task, with
				// its existing stack cleared.
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(shareIntent);

			}
			else if (ThemeSettings.chooserPackages.contains(pkgName))
			{
				// On KitKat and newer the text is sent straight to the package. Older versions
				// open an SMS compose screen with the number as its body, and close this screen
				// only when some activity can handle it.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
				{
					shareIntent = new Intent(Intent.ACTION_SEND);
			        shareIntent.setType("text/plain");
			        shareIntent.putExtra(Intent.EXTRA_TEXT, phone);

			        if (pkgName != null) 
			        {
			            shareIntent.setPackage(pkgName);
			        }
			        finish();
			        startActivity(shareIntent);
			    } 
				else 
				{
			        shareIntent = new Intent(Intent.ACTION_VIEW);
			        shareIntent.setType("vnd.android-dir/mms-sms");
			        shareIntent.putExtra("sms_body", phone);
			        if(shareIntent.resolveActivity(getPackageManager()) != null)
			        {
			        	finish();
			        	startActivity(shareIntent);
			        }
			    }
			}
			else
			{
				// Any other package gets the system chooser, and this screen stays open behind it.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "");
				i.putExtra(Intent.EXTRA_TEXT, phone);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(Intent.createChooser(i,"Share Contact"));
			}
		}
	}

	/**
	 * Clears the shared state, hides the soft keyboard raised for the search field, and then
	 * finishes.
	 */
	@Override
	public void onBackPressed() 
	{
		ThemeSettings.contactSharingActive = false;
		instance = null;
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		instance = this;
		ThemeSettings.contactSharingActive = true;
		// When the intent has no extras, getExtras() returns null and the exception is swallowed,
		// so pkgName stays "none" and keyboardHeight stays 0.
		try {
			pkgName = getIntent().getExtras().getString("pkgName");
			keyboardHeight = getIntent().getExtras().getInt("kbdHeight", 0);
		} catch (Exception e) {
		}
		prefs = getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		DisplayMetrics metric = this.getResources().getDisplayMetrics();
		screenWidth = metric.widthPixels;
		
		
		screenHeight = metric.heightPixels;
		
		((ImageButton) findViewById(R.id.imageButton2)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Keeps the soft keyboard shown and pins this window to the top of the screen at full
		// width, so the list sits above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    android.view.WindowManager.LayoutParams wmlp = getWindow().getAttributes();    
		wmlp.gravity = Gravity.TOP;
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		listContainer = (LinearLayout) this.findViewById(R.id.list_view);
		searchView = (RelativeLayout) this.findViewById(R.id.search_view);
		contacts = new ArrayList<Contact>();
		contactList = (ListView)findViewById(R.id.list);
		// Loads straight away if consent was already given; otherwise the dialog starts the load
		// once the user presses ALLOW.
		if(ThemeSettings.contactPermissionGranted)
		{
			ContactLoader runner = new ContactLoader();
			if(ThemeSettings.isNewerApi)
			{
				runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "run");
			}
			else
			{
				runner.execute("run");
			}
		}
		else
		{
			showPermissionDialog();
		}
		searchEditText = (EditText) this.findViewById(R.id.editText1);
		
		// The list height is the screen height minus the keyboard and 135dp. For example, with
		// heightPixels 1920, kbdHeight 800 and 135dp converting to 405 px, the list gets 715 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT,
		        screenHeight -(keyboardHeight+ThemeSettings.dpToPx(getApplicationContext(), 135)));
		params.addRule(RelativeLayout.BELOW,searchView.getId());
		
		listContainer.setLayoutParams(params);
		
		
		searchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Filters the adapter with the whole current text on every keystroke.
				adapter.getFilter().filter(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}   
		});
	}


	class ContactLoader extends AsyncTask<String, Void,String>
	{
		ProgressDialog progressDialog;

		
		@Override
	    protected void onPreExecute() {
			//Create a new progress dialog
	        progressDialog = new ProgressDialog(ContactListActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	        progressDialog.setMessage("Please Wait");
	        //Set the progress dialog state to not cancelable
	        progressDialog.setIndeterminate(false);
	        progressDialog.setCancelable(false);
	        //Display the progress dialog
	        progressDialog.show();
		}
		
		/**
		 * Runs on the UI thread after loading. It sorts the list when it has entries and shows a
		 * toast when it is empty, and in both cases it builds the adapter.
		 */
		protected void onPostExecute(String result) 
	    {
			progressDialog.dismiss();
			try{
				if(ContactListActivity.this.contacts.size()>=1)
				{
					Collections.sort(ContactListActivity.this.contacts, new ContactNameComparator());
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Sorry! Your contacts not Found.", Toast.LENGTH_LONG).show();
				}
		        
				adapter = new ContactAdapter(getApplicationContext(), ContactListActivity.this.contacts);
		        contactList.setAdapter(adapter);
			}
			catch(Exception ex)
			{
				
			}
	    }
		
		 @Override
		    protected void onProgressUpdate(Void... values) 
		    {
		        
		    }

		@Override
		protected String doInBackground(String... arg0) 
		{
			try {
				// Queries every phone-number row, so a contact with several numbers yields one
				// entry per number.
				Cursor cursor = ContactListActivity.this.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
				while (cursor.moveToNext())
				{
					String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
					String phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
					int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
					// Strips parentheses, hyphens and spaces, so "(555) 123-4567" becomes
					// "5551234567"; a leading "+" is kept.
					String number = phone.replaceAll("\\(", "");
					number = number.replaceAll("\\)", "");
					number = number.replaceAll("\\-", "");
					number = number.replaceAll("\\ ", "");
					Contact contact = new Contact(name.trim(), number.trim(), type);
					{
						// skip entries already listed with the same name and number
						boolean isAdded = false;
						// Scans all entries added so far, so a name and number pair stored twice,
						// for example under two accounts, is listed once.
						for(Contact listed : contacts)
						{
							if(listed.getName().equals(contact.getName()) && listed.getNumber().equals(contact.getNumber()))
							{
								isAdded = true;
								break;
							}
						}
						if(!isAdded)
						{
							contacts.add(contact);
						}
					}
				}
				cursor.close();
				
			}
			catch(Exception ex)
			{
				// On any failure the list is emptied, so onPostExecute shows the not-found toast
				// instead of a partial list.
				contacts.clear();
			}
			return "Executed";
		}
		
	}
	/**
	 * Orders contacts by lowercased name, so "alice" comes before "Bob".
	 */
	public class ContactNameComparator implements Comparator<Contact>
	{
		public int compareByName(Contact contact1, Contact contact2) 
		{
		    return contact1.getName().toLowerCase().compareTo(contact2.getName().toLowerCase());
		}
		
		@Override
		public int compare(Contact arg0, Contact arg1) {
			return compareByName(arg0, arg1);
		}

	}
	/**
	 * Leaving the screen closes it through onBackPressed, which also clears the shared state.
	 */
	@Override
	protected void onStop() {
		onBackPressed();
		super.onStop();
	}
}
