/*
 * Advances or records the current keyboard theme when a broadcast arrives, for either an online
 * theme package or a bundled asset folder. It caches the screen size and the colour codes in
 * ThemeSettings static fields. It applies backgrounds through ThemeSettings only to orientations
 * that have no user photo. It stages the theme number and colour codes in one preferences editor,
 * which is written by a single apply or commit at the end, so every put before that point becomes
 * visible together.
 */
package jsn.receivers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;

import jsn.photokeyboard.myphotokeyboard.SimpleIME;

import unnamed.ThemeSettings;

public class MyThemeChangeReceiver extends BroadcastReceiver {

	Context context;
	/**
	 * isOnline and fromAlarm come from the intent extras and staticTheme from the stored
	 * preference; together they choose the branch below.
	 */
	boolean isOnline, fromAlarm, staticTheme;
	int themePosition;
	SharedPreferences.Editor editor;
	SharedPreferences preferences;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onReceive(Context context, Intent intent) {
		preferences = context.getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
		this.context = context;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Stored in static fields before any background is applied below.
		ThemeSettings.screenWidth = metrics.widthPixels;
		ThemeSettings.screenHeight = metrics.heightPixels;

		editor = preferences.edit();

		// Reset on every theme change, but only written when the editor is applied at the end.
		editor.putBoolean("isColorCodeChange", false);
		// FLAG_CANCEL_CURRENT cancels any existing pending broadcast matching this intent with
		// request code 0 and creates a new one; the returned PendingIntent is discarded.
		PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		isOnline = intent.getBooleanExtra("isOnline", false);
		fromAlarm = intent.getBooleanExtra("fromAlarm", false);
		staticTheme = preferences.getBoolean("staticTheme", false);

		if (isOnline) {
			ThemeSettings.onlineThemeSelected = true;
			// The fromAlarm path steps to the next online theme; the other path takes the theme
			// chosen in the intent extras.
			if (fromAlarm) {
				ThemeSettings.onlineThemeNo++;
				// Wraps around: with 5 online themes, number 4 becomes 5 and is reset to 0.
				if (ThemeSettings.onlineThemeNo >= ThemeSettings.totalOnlineThemes)
					ThemeSettings.onlineThemeNo = 0;

				// Both branches run the same applies, so isAllRepeat does not change the outcome
				// here.
				if (preferences.getBoolean("isAllRepeat", false)) {
					// With neither orientation holding a user photo, Both is applied and then
					// Landscape and Portrait as well; an orientation with a photo is left
					// untouched.
					if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet)
						ThemeSettings.applyOnlineThemeBoth(this.context);

					if (!ThemeSettings.isLandscapePhotoSet)
						ThemeSettings.applyOnlineThemeLandscape(this.context);
					if (!ThemeSettings.isPhotoSet)
						ThemeSettings.applyOnlineThemePortrait(this.context);
				} else {
					if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeBoth(this.context);
					}

					if (!ThemeSettings.isLandscapePhotoSet)
						ThemeSettings.applyOnlineThemeLandscape(this.context);
					if (!ThemeSettings.isPhotoSet)
						ThemeSettings.applyOnlineThemePortrait(this.context);

				}
				editor.putInt("theme_no", ThemeSettings.onlineThemeNo);
				editor.putInt("onlineSelectedThemeNo", ThemeSettings.onlineThemeNo);

				// Colours are looked up by name in the theme package's resources, e.g. colorCode3
				// for theme 3.
				Resources resources = null;
				try {
					resources = context.getPackageManager().getResourcesForApplication(ThemeSettings.onlinePackageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// An uninstalled package leaves resources null: the colours stay as they were.
				if (resources != null)
					ThemeSettings.textColorCode = ThemeSettings.hintColorCode = resources.getInteger(resources.getIdentifier("colorCode" + ThemeSettings.onlineThemeNo, "color", ThemeSettings.onlinePackageName));

				try {
					// A null resources or a missing swipeColorCode entry throws here and falls
					// back to -1.
					ThemeSettings.swipeColorCode = resources.getInteger(resources.getIdentifier("swipeColorCode" + ThemeSettings.onlineThemeNo, "color", ThemeSettings.onlinePackageName));
				} catch (Exception e) {
					ThemeSettings.swipeColorCode = -1;
				}
				editor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
				editor.putInt("textColorCode", ThemeSettings.textColorCode);
				editor.putInt("hintColorCode", ThemeSettings.hintColorCode);

			} else {

				// Records the theme chosen elsewhere from the intent extras; the hint colour is
				// read from the same textColorCode extra as the text colour.
				editor.putBoolean("onlineThemeSelected", true);
				editor.putBoolean("isSelectedAll", intent.getBooleanExtra("isSelectAll", false));
				ThemeSettings.onlinePackageName = intent.getStringExtra("onlineSelectedPackageName");
				ThemeSettings.textColorCode = intent.getIntExtra("textColorCode", -1);
				ThemeSettings.swipeColorCode = intent.getIntExtra("swipeColorCode", -1);
				ThemeSettings.hintColorCode = intent.getIntExtra("textColorCode", -1);
				ThemeSettings.onlineThemeNo = intent.getIntExtra("onlineSelectedThemeNo", 0);

				editor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
				editor.putInt("textColorCode", ThemeSettings.textColorCode);
				editor.putInt("hintColorCode", ThemeSettings.hintColorCode);

				editor.putInt("onlineSelectedThemeNo", ThemeSettings.onlineThemeNo);
				editor.putInt("theme_no", ThemeSettings.onlineThemeNo);
				editor.putString("onlineSelectedThemePackageName", ThemeSettings.onlinePackageName);

				// Backgrounds are only applied when photochange is stored or the theme is static;
				// otherwise only the preferences and statics change.
				if (preferences.getBoolean("photochange", false)) {
					if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet)
						ThemeSettings.applyOnlineThemeBoth(this.context);

					if (!ThemeSettings.isLandscapePhotoSet)
						ThemeSettings.applyOnlineThemeLandscape(this.context);
					if (!ThemeSettings.isPhotoSet)
						ThemeSettings.applyOnlineThemePortrait(this.context);

				} else if (staticTheme) {
					if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet)
						ThemeSettings.applyOnlineThemeBoth(this.context);

					if (!ThemeSettings.isLandscapePhotoSet)
						ThemeSettings.applyOnlineThemeLandscape(this.context);
					if (!ThemeSettings.isPhotoSet)
						ThemeSettings.applyOnlineThemePortrait(this.context);
				}

			}

		} else {
			// Bundled themes: the stored number is advanced and wrapped against the count of files
			// in the asset folder.
			int incrementedThemeNo = preferences.getInt("theme_no", 0) + 1;

			int folderPos = preferences.getInt("folderPosition", 0);
			String folderName = preferences.getString("folderName", "1glass");
			int totalThemes = 0;
			try {
				totalThemes = this.context.getAssets().list(folderName).length;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If listing fails, totalThemes stays 0 and the number always wraps to 0; with 7
			// files, theme 6 becomes 7 and wraps to 0.
			if (incrementedThemeNo >= totalThemes) {
				incrementedThemeNo = 0;
			}
			editor.putInt("theme_no", incrementedThemeNo);

			// index into the color tables, offset by the folder
			int themeIndex = incrementedThemeNo;
			// Folders 1 and 2 start at offsets 7 and 14 in the colour tables; folders 0, 3 and
			// others use the raw number. Theme 2 in folder 2 gives index 16.
			switch (folderPos) {
				case 0:
					break;
				case 1:
					themeIndex = incrementedThemeNo + 7;
					break;
				case 2:
					themeIndex = incrementedThemeNo + 14;
					break;
				case 3:
					break;
				default:
					break;
			}

			// themeIndex must lie within swipeColorCodes and SimpleIME.textColors, or these array
			// reads throw.
			ThemeSettings.swipeColorCode = ThemeSettings.swipeColorCodes[themeIndex];
			editor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
			editor.putInt("tmpPos", themeIndex);
			themePosition = themeIndex;
			// Without isAllRepeat or staticTheme no background is applied; only the colours and
			// numbers change.
			if (preferences.getBoolean("isAllRepeat", false)) {
				if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
					ThemeSettings.applyThemeBackground(this.context, themePosition);
				}

				if (!ThemeSettings.isLandscapePhotoSet)
					ThemeSettings.applyLandscapeThemeBackground(this.context, themePosition);

				if (!ThemeSettings.isPhotoSet)
					ThemeSettings.applyPortraitThemeBackground(this.context, themePosition);

			} else if (staticTheme) {
				if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
					ThemeSettings.applyThemeBackground(this.context, themePosition);
				}

				if (!ThemeSettings.isLandscapePhotoSet)
					ThemeSettings.applyLandscapeThemeBackground(this.context, themePosition);

				if (!ThemeSettings.isPhotoSet)
					ThemeSettings.applyPortraitThemeBackground(this.context, themePosition);
			}

			ThemeSettings.selectedThemeNo = incrementedThemeNo;
			ThemeSettings.textColorCode = SimpleIME.textColors[themeIndex];
			ThemeSettings.hintColorCode = SimpleIME.textColors[themeIndex];

			// Marks the bundled theme as current, both in preferences and in the static flag.
			editor.putBoolean("onlineThemeSelected", false);
			editor.putInt("textColorCode", ThemeSettings.textColorCode);
			editor.putInt("hintColorCode", ThemeSettings.hintColorCode);
			ThemeSettings.onlineThemeSelected = false;
		}
		// apply writes asynchronously; commit writes synchronously and is used when isNewerApi is
		// false.
		if (ThemeSettings.isNewerApi) {
			editor.apply();
		} else {
			editor.commit();
		}

	}

}
