/*
 * A settings hub screen. onCreate reads the "backflg" extra once and wires three buttons, each
 * starting the language, dictionary or font screen on top of this one. onBackPressed uses the
 * stored flag to decide whether to relaunch the home screen before finishing.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jsn.photokeyboard.R;

/**
 * The keyboard's settings: languages, dictionaries, font. The screens' menus pass "backflg" false
 * and back just closes; opened with it true, back starts StartActivity on a fresh task, as
 * FontSetActivity does for "fontflg".
 */
public class KeypadSettingActivity extends Activity {

	/**
	 * Read once in onCreate; it stays false when the intent carries no "backflg" extra.
	 */
	boolean startHomeOnBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keypad_setting);
		startHomeOnBack = getIntent().getBooleanExtra("backflg", false);
		opens(R.id.btnLanguage, LangActivity.class);
		opens(R.id.btnDictionary, DictionaryActivity.class);
		opens(R.id.btnFont, FontSetActivity.class);
	}

	private void opens(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(KeypadSettingActivity.this, screen));
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (startHomeOnBack) {
			Intent home = new Intent(getApplicationContext(), StartActivity.class);
			// NEW_TASK together with CLEAR_TASK drops every activity of the old task, so
			// StartActivity is left as the only screen.
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(home);
		}
		finish();
	}
}
