/*
 * Shows a search bar pinned to the top of the screen and runs the typed text as a Google search in
 * an embedded WebView, swapping the form for a back/forward/refresh/close bar once a page loads.
 * onCreate wires the views, then loadSearchUrl drives each load: it checks connectivity, shows the
 * progress dialog and switches layouts, and the WebView client's finish and error callbacks hide
 * the dialog again. The static ThemeSettings.searchActive flag is set true in onCreate and cleared
 * on pause, destroy, close, done and the final back press. Stopping the activity clears the page
 * history and routes through onBackPressed so that it finishes.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jsn.photokeyboard.R;

import unnamed.NetworkHelper;
import unnamed.SafeWebViewClient;
import unnamed.ThemeSettings;

public class SearchActivity extends Activity {
	
	/**
	 * Static so other classes can reach it; each onCreate replaces it with the view from the newly
	 * created layout.
	 */
	public static WebView webView;
	
	/**
	 * Set in onCreate and cleared only on the onBackPressed path that finishes.
	 */
	public static Activity currentActivity = null;
	
	EditText searchEditText;
	RelativeLayout searchLayout; 
	LinearLayout navigationLayout;
	
	ImageButton previousButton, nextButton, refreshButton, closeButton;
	 Button searchButton;
	
	 ProgressDialog progressDialog;
	
	/**
	 * Must run after setContentView, and it starts in form mode with the navigation bar hidden.
	 * webView is still unassigned here, but the listeners read the field only when clicked, after
	 * onCreate has set it.
	 */
	private void initViews(){
		previousButton = (ImageButton)findViewById(R.id.btnprevious);
		nextButton = (ImageButton)findViewById(R.id.btnnext);
		refreshButton = (ImageButton)findViewById(R.id.btnrefresh);
		closeButton = (ImageButton)findViewById(R.id.btnclose);
		
		searchLayout = (RelativeLayout) findViewById(R.id.searchLay);
		navigationLayout = (LinearLayout) findViewById(R.id.navigationLay);
		
		searchLayout.setVisibility(View.VISIBLE);
		navigationLayout.setVisibility(View.GONE);
		
		
		previousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no page left to return to, it drops back to the search form and wipes cache
				// and history, so the next search starts with an empty back stack.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					// No more history: return to the search form
					searchLayout.setVisibility(View.VISIBLE);
					navigationLayout.setVisibility(View.GONE);
					webView.clearCache(true);
					webView.clearHistory();
					webView.setVisibility(View.GONE);
				}
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(webView.canGoForward()){
					webView.goForward();
				}
	
			}
		});
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
					// getUrl() is null before any page loads, so the NullPointerException is
					// caught and the click does nothing; otherwise the current page reloads
					// through the same connectivity check as a new search.
					loadSearchUrl(webView.getUrl().toString());
				}catch(Exception e){}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the flag before finishing, then forces the soft keyboard toggle.
				ThemeSettings.searchActive = false;
				finish();
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
		
	}
	
	 /**
	  * Exceptions from show() are swallowed so a dialog failure never blocks the page load.
	  */
	 public void showProgress(){
		  try{
			  progressDialog.show();
		  }catch(Exception e){}
	}
	/**
	 * Offline, only the toast appears and the form stays visible; online, the layouts switch right
	 * after loadUrl is issued, not when the page finishes.
	 */
	public void loadSearchUrl(String url){
		if( NetworkHelper.getInstance(getApplicationContext()).isConnected( getApplicationContext() ) ){
			webView.setVisibility(View.VISIBLE);
			showProgress();
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setJavaScriptEnabled(true);

			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.loadUrl(url);
			searchLayout.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.VISIBLE);
		}else{
			Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_LONG).show();
		}
	}
	
	public void hideProgress(){
		  try{
		// Dismisses only a showing dialog, so the finish and error callbacks can both call this
		// safely.
		if(progressDialog.isShowing()){
		  progressDialog.dismiss();
		}
		  }catch(Exception e){}
	}
	
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			ThemeSettings.searchActive = false;
			currentActivity = null;
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			// searchEditText is assigned in onCreate after initViews, so the window token is
			// available here once creation is complete.
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 

		setContentView(R.layout.activity_search);
		 
		// Keeps the soft keyboard open and lays the window across the full width at the top of the
		// screen.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP;
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		ThemeSettings.searchActive = true;
		 
		currentActivity = this;
		initViews();
		searchEditText = (EditText)findViewById(R.id.editText1);
		 Button btnDone = (Button)findViewById(R.id.DoneBtn);
		
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThemeSettings.searchActive = false;
				finish();

				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
		
		// Assigned after initViews, which the button listeners rely on only at click time.
		webView = (WebView)findViewById(R.id.webView);
		webView.setWebViewClient(new SafeWebViewClient(getApplicationContext()));
		searchButton = (Button) findViewById(R.id.button1);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					// The query is encoded as ISO-8859-1 to match the ie parameter, so typing a b
					// sends q=a+b.
					loadSearchUrl("http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q="+URLEncoder.encode(searchEditText.getText().toString(), "ISO-8859-1"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		});
	
		// A WebView holds one client, so this one extends the SafeWebViewClient set above and adds
		// the progress callbacks.
		webView.setWebViewClient(new SafeWebViewClient(getApplicationContext()){
		    
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	hideProgress();
		    }

			// Also hides the dialog on a failed load, so it does not stay up when onPageFinished
			// is not the last callback.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				hideProgress();
			}
		    
		});
		
		
		
		// Created last in onCreate; being cancelable, the user can dismiss it with the back key
		// while a page loads.
		progressDialog = new ProgressDialog(SearchActivity.this,
				ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please Wait...");
		progressDialog.setCancelable(true);
		
	}
	
	@Override
	protected void onDestroy() {
		ThemeSettings.searchActive = false;
		super.onDestroy();
	}
	

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	
	return super.onKeyDown(keyCode, event);
}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		// Nothing sets the flag true again in onResume, so after any pause it stays false until
		// the activity is created anew.
		ThemeSettings.searchActive = false;
		
		super.onPause();
	}
	
	/**
	 * The history is dropped first, so stopping finishes rather than stepping back one page.
	 */
	@Override
	protected void onStop() {
		// Leaving the screen closes the search the same way the back key does
		webView.clearHistory();
		// Besides finishing, this path clears currentActivity and hides the keyboard.
		onBackPressed();
		
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Only logs focus changes; it changes no state.
		Log.d("FINISH", "FOCUS = "+hasFocus);
	}


	 
}
