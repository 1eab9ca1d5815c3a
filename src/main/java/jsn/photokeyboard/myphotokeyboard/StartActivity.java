/*
 * A launcher screen that wires five buttons, each starting its own activity on top of this one,
 * and then lets RateAppHelper decide whether to show a rating prompt. The static tempPhotoFile is
 * shared between screens and stays null until one of them sets it.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import jsn.photokeyboard.R;

import unnamed.RateAppHelper;

/**
 * Home screen: opens the screens nothing else starts. tempPhotoFile is the photo CropActivity
 * crops.
 */
public class StartActivity extends Activity {

	public static File tempPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		opens(R.id.btnPhoto, ChoosePhotoActivity.class);
		opens(R.id.btnThemes, ListOnlineThemeActivity.class);
		opens(R.id.btnLanguage, LangActivity.class);
		opens(R.id.btnDictionary, DictionaryActivity.class);
		opens(R.id.btnSetting, KeypadSettingActivity.class);
		// Called after the buttons are wired, so a prompt appears over a ready screen.
		RateAppHelper.checkAndShowRate(this);
	}

	private void opens(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartActivity.this, screen));
			}
		});
	}
}
