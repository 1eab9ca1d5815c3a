/*
 * Handles an explicit theme choice carried in the intent: either a bundled theme, given by
 * position and asset folder, or an online theme package, optionally with every theme selected. It
 * stores the choice, colour codes and flags in shared preferences, mirrors them in ThemeSettings
 * statics, and calls ThemeSettings to apply the theme and its background. Backgrounds go through
 * an if/else-if chain, so only one of both-orientations, landscape or portrait is applied, and the
 * matching photo and bg-colour flags are cleared. The editor is written inside each branch and
 * again at the end.
 */
package jsn.receivers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import jsn.photokeyboard.myphotokeyboard.SimpleIME;

import unnamed.ThemeSettings;

public class OutThemeChangeReceiver extends BroadcastReceiver {

	/**
	 * Both hold the Context passed to onReceive.
	 */
	Context context, appContext;
	boolean isOnline, isSelectAll;
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	int themePosition;

	/**
	 * Read from the intent and persisted; MyThemeChangeReceiver reads this stored value when
	 * stepping themes.
	 */
	boolean staticTheme;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		preferences = context.getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
		editor = preferences.edit();

		editor.putBoolean("isColorCodeChange", false);
		appContext = context;

		// Cancels any existing pending broadcast matching this intent with request code 0; the new
		// PendingIntent is discarded.
		PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		isOnline = intent.getBooleanExtra("isOnline", false);
		staticTheme = intent.getBooleanExtra("staticTheme", false);

		isSelectAll = intent.getBooleanExtra("isSelectAll", false);

		// position defaults to 0 and is the index within the chosen folder; selectedTheme and
		// folderName are stored as given.
		int themeNo = intent.getIntExtra("position", 0);
		String themeName = intent.getStringExtra("selectedTheme");
		String folderName = intent.getStringExtra("folderName");
		int folderPosition = intent.getIntExtra("folderPosition", 0);

		editor.putBoolean("staticTheme", staticTheme);
		ThemeSettings.isStaticTheme = staticTheme;

		if (!isOnline) {
			// Select-all stores theme 0 so that stepping starts from the first file of the folder.
			if (isSelectAll) {
				editor.putInt("theme_no", 0);
				editor.putBoolean("isSelectedAll", true);
				editor.putBoolean("isOnline", false);
				editor.putString("selectedTheme", themeName);
				editor.putString("folderName", folderName);
				editor.putInt("folderPosition", folderPosition);
				editor.putBoolean("onlineThemeSelected", false);
				ThemeSettings.applyRepeatTheme(appContext);

			} else {

				// A single theme stores its own position, and this app's package name as packName.
				editor.putInt("theme_no", themeNo);
				editor.putBoolean("isSelectedAll", false);
				editor.putBoolean("isOnline", false);
				editor.putString("selectedTheme", themeName);
				editor.putString("folderName", folderName);
				editor.putInt("folderPosition", folderPosition);
				editor.putBoolean("onlineThemeSelected", false);
				editor.putString("packName", context.getPackageName());
				ThemeSettings.applySelectedTheme(appContext);

			}
			ThemeSettings.onlineThemeSelected = false;
			// Index into the colour tables: folder 1 adds 7 and folder 2 adds 14, while folders 0,
			// 3 and others use the position. Position 5 in folder 1 gives 12.
			int themeIndex = themeNo;

			switch (folderPosition) {
			case 0:

				break;
			case 1:
				themeIndex = themeIndex + 7;
				break;
			case 2:
				themeIndex = themeIndex + 14;
				break;
			case 3:
				break;

			default:
				break;
			}

			// An index outside swipeColorCodes returns here before any apply or commit, so the
			// edits staged above are not written, though applyRepeatTheme or applySelectedTheme
			// has already run.
			if (ThemeSettings.swipeColorCodes == null || themeIndex < 0 || themeIndex >= ThemeSettings.swipeColorCodes.length) {
				return;
			}

			// Text colours are only set when the table is long enough; otherwise the previous
			// colours stay.
			if (SimpleIME.textColors != null && SimpleIME.textColors.length > themeIndex) {
				ThemeSettings.textColorCode = ThemeSettings.hintColorCode = SimpleIME.textColors[themeIndex];
				editor.putInt("textColorCode", SimpleIME.textColors[themeIndex]);
				editor.putInt("hintColorCode", SimpleIME.textColors[themeIndex]);
			}

			ThemeSettings.swipeColorCode = ThemeSettings.swipeColorCodes[themeIndex];
			editor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
			editor.putInt("tmpPos", themeIndex);
			themePosition = themeIndex;

			// Only photochange is stored; photochange1 only widens the condition below.
			boolean photochange = intent.getBooleanExtra("photochange", false);
			editor.putBoolean("photochange", photochange);
			boolean photochange1 = intent.getBooleanExtra("photochange1", false);
			editor.putBoolean("photochange", photochange);
			// Both branches run the same chain; only one orientation step runs, chosen by which
			// user photos are absent.
			if (photochange || photochange1) {
				// No photos: apply to both orientations and clear both photo and bg-colour flags.
				// Otherwise only the orientation without a photo is themed and its flags cleared;
				// with both photos set nothing is applied.
				if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
					ThemeSettings.applyThemeBackground(appContext, themePosition);
					editor.putBoolean("isPhotoSet", false);
					editor.putBoolean("isLandScapePhotoSet", false);

					ThemeSettings.isPortraitBgColorChanged = false;
					editor.putBoolean("ispotraitbgcolorchange", false);
					ThemeSettings.isLandscapeBgColorChanged = false;
					editor.putBoolean("islandscapebgcolorchange", false);
				} else if (!ThemeSettings.isLandscapePhotoSet) {

					ThemeSettings.applyLandscapeThemeBackground(appContext, themePosition);
					editor.putBoolean("isLandScapePhotoSet", false);

					ThemeSettings.isLandscapeBgColorChanged = false;
					editor.putBoolean("islandscapebgcolorchange", false);
				} else if (!ThemeSettings.isPhotoSet) {

					ThemeSettings.applyPortraitThemeBackground(appContext, themePosition);
					editor.putBoolean("isPhotoSet", false);

					ThemeSettings.isPortraitBgColorChanged = false;
					editor.putBoolean("ispotraitbgcolorchange", false);
				}
				if (ThemeSettings.isNewerApi) {
					editor.apply();
				} else {
					editor.commit();
				}
			} else {
				if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
					ThemeSettings.applyThemeBackground(appContext, themePosition);
					editor.putBoolean("isPhotoSet", false);
					editor.putBoolean("isLandScapePhotoSet", false);

					ThemeSettings.isPortraitBgColorChanged = false;
					editor.putBoolean("ispotraitbgcolorchange", false);
					ThemeSettings.isLandscapeBgColorChanged = false;
					editor.putBoolean("islandscapebgcolorchange", false);
				} else if (!ThemeSettings.isLandscapePhotoSet) {
					ThemeSettings.applyLandscapeThemeBackground(appContext, themePosition);
					editor.putBoolean("isLandScapePhotoSet", false);

					ThemeSettings.isLandscapeBgColorChanged = false;
					editor.putBoolean("islandscapebgcolorchange", false);
				} else if (!ThemeSettings.isPhotoSet) {

					ThemeSettings.applyPortraitThemeBackground(appContext, themePosition);
					editor.putBoolean("isPhotoSet", false);

					ThemeSettings.isPortraitBgColorChanged = false;
					editor.putBoolean("ispotraitbgcolorchange", false);
				}
				if (ThemeSettings.isNewerApi) {
					editor.apply();
				} else {
					editor.commit();
				}
			}
			// Records the position within the folder, not the colour-table index.
			ThemeSettings.selectedThemeNo = themeNo;
		} else {

			// Online select-all: themeName carries the package name, and folderName is stored as
			// packName.
			if (isSelectAll) {
				editor.putBoolean("isSelectedAll", true);
				editor.putBoolean("onlineThemeSelected", true);
				editor.putString("packName", folderName);
				editor.putString("selectedTheme", themeName);
				editor.putString("folderName", folderName);
				editor.putString("onlineSelectedThemePackageName", themeName);
				// Number of themes in the package, or 5 if the extra is absent;
				// MyThemeChangeReceiver wraps onlineThemeNo against it.
				int total = intent.getIntExtra("totalOnlineThemes", 5);
				editor.putInt("totalOnlineThemes", total);
				ThemeSettings.onlinePackageName = themeName;
				ThemeSettings.selectedThemeNo = 0;
				ThemeSettings.totalOnlineThemes = total;
				ThemeSettings.onlineThemeSelected = true;
				// themePosition is not assigned earlier in this branch, so the field's current
				// value picks the bundled colours; swipeColorCodes must be non-null and long
				// enough for it.
				int themeIndex = themePosition;
				if (SimpleIME.textColors != null && SimpleIME.textColors.length > themeIndex) {
					ThemeSettings.textColorCode = ThemeSettings.hintColorCode = SimpleIME.textColors[themeIndex];
					editor.putInt("textColorCode", SimpleIME.textColors[themeIndex]);
					editor.putInt("hintColorCode", SimpleIME.textColors[themeIndex]);
				}

				ThemeSettings.swipeColorCode = ThemeSettings.swipeColorCodes[themeIndex];
				editor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
				editor.putInt("tmpPos", themeIndex);
				themePosition = themeIndex;
				// The package's own colours, sent with the intent, replace the bundled ones above.
				ThemeSettings.swipeColorCode = intent.getIntExtra("swipeColorCode", -1);
				ThemeSettings.textColorCode = ThemeSettings.hintColorCode = intent.getIntExtra("textColorCode", -1);
				editor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
				editor.putInt("textColorCode", ThemeSettings.textColorCode);
				editor.putInt("hintColorCode", ThemeSettings.hintColorCode);
				// Stored here and read later by MyThemeChangeReceiver when stepping online themes.
				boolean isAllRepeat = intent.getBooleanExtra("isAllRepeat", false);
				editor.putBoolean("isAllRepeat", isAllRepeat);
				// Both branches run the same chain; isAllRepeat only matters through the stored
				// preference.
				if (isAllRepeat) {
					if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeBoth(appContext);
						editor.putBoolean("isPhotoSet", false);
						editor.putBoolean("isLandScapePhotoSet", false);

						ThemeSettings.isPortraitBgColorChanged = false;
						editor.putBoolean("ispotraitbgcolorchange", false);
						ThemeSettings.isLandscapeBgColorChanged = false;
						editor.putBoolean("islandscapebgcolorchange", false);
					} else if (!ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeLandscape(appContext);
						editor.putBoolean("isLandScapePhotoSet", false);

						ThemeSettings.isLandscapeBgColorChanged = false;
						editor.putBoolean("islandscapebgcolorchange", false);
					} else if (!ThemeSettings.isPhotoSet) {

						ThemeSettings.applyOnlineThemePortrait(appContext);
						editor.putBoolean("isPhotoSet", false);

						ThemeSettings.isPortraitBgColorChanged = false;
						editor.putBoolean("ispotraitbgcolorchange", false);
					}
					if (ThemeSettings.isNewerApi) {
						editor.apply();
					} else {
						editor.commit();
					}
				} else {
					if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeBoth(appContext);
						editor.putBoolean("isPhotoSet", false);
						editor.putBoolean("isLandScapePhotoSet", false);

						ThemeSettings.isPortraitBgColorChanged = false;
						editor.putBoolean("ispotraitbgcolorchange", false);
						ThemeSettings.isLandscapeBgColorChanged = false;
						editor.putBoolean("islandscapebgcolorchange", false);
					} else if (!ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeLandscape(appContext);
						editor.putBoolean("isLandScapePhotoSet", false);

						ThemeSettings.isLandscapeBgColorChanged = false;
						editor.putBoolean("islandscapebgcolorchange", false);
					} else if (!ThemeSettings.isPhotoSet) {

						ThemeSettings.applyOnlineThemePortrait(appContext);
						editor.putBoolean("isPhotoSet", false);

						ThemeSettings.isPortraitBgColorChanged = false;
						editor.putBoolean("ispotraitbgcolorchange", false);
					}
					if (ThemeSettings.isNewerApi) {
						editor.apply();
					} else {
						editor.commit();
					}
				}

				// Runs after the background is applied and the editor is written.
				ThemeSettings.applyRepeatTheme(appContext);
			} else {
				// Single online theme: folderName is the package name and position is the theme
				// number within it.
				editor.putBoolean("onlineThemeSelected", true);
				editor.putBoolean("isSelectAll", isSelectAll);
				editor.putBoolean("isSelectedAll", isSelectAll);
				editor.putString("packName", folderName);
				editor.putString("folderName", folderName);
				ThemeSettings.onlinePackageName = folderName;
				editor.putString("selectedTheme", themeName);
				ThemeSettings.swipeColorCode = intent.getIntExtra("swipeColorCode", -1);
				// A missing text colour defaults to -1 >>> 8, which is 0x00FFFFFF, and the hint
				// colour gets the same value.
				ThemeSettings.textColorCode = ThemeSettings.hintColorCode = intent.getIntExtra("textColorCode", -1 >>> 8);
				ThemeSettings.onlineThemeSelected = true;
				ThemeSettings.onlineThemeNo = themeNo;

				editor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
				editor.putInt("textColorCode", ThemeSettings.textColorCode);
				// hintColorCode is stored from the text colour, which equals it after the
				// assignment above.
				editor.putInt("hintColorCode", ThemeSettings.textColorCode);

				editor.putInt("onlineSelectedThemeNo", ThemeSettings.onlineThemeNo);
				editor.putInt("theme_no", ThemeSettings.onlineThemeNo);
				editor.putString("onlineSelectedThemePackageName", ThemeSettings.onlinePackageName);

				boolean photochange = intent.getBooleanExtra("photochange", false);
				editor.putBoolean("photochange", photochange);
				// The photochange branch and its else branch perform the same steps; only the
				// stored flag differs.
				if (photochange) {
					if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeBoth(appContext);
						editor.putBoolean("isPhotoSet", false);
						editor.putBoolean("isLandScapePhotoSet", false);

						ThemeSettings.isPortraitBgColorChanged = false;
						editor.putBoolean("ispotraitbgcolorchange", false);
						ThemeSettings.isLandscapeBgColorChanged = false;
						editor.putBoolean("islandscapebgcolorchange", false);
					} else if (!ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeLandscape(appContext);
						editor.putBoolean("isLandScapePhotoSet", false);

						ThemeSettings.isLandscapeBgColorChanged = false;
						editor.putBoolean("islandscapebgcolorchange", false);
					} else if (!ThemeSettings.isPhotoSet) {

						ThemeSettings.applyOnlineThemePortrait(appContext);
						editor.putBoolean("isPhotoSet", false);

						ThemeSettings.isPortraitBgColorChanged = false;
						editor.putBoolean("ispotraitbgcolorchange", false);
					}
					if (ThemeSettings.isNewerApi) {
						editor.apply();
					} else {
						editor.commit();
					}
				} else {
					if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeBoth(appContext);
						editor.putBoolean("isPhotoSet", false);
						editor.putBoolean("isLandScapePhotoSet", false);

						ThemeSettings.isPortraitBgColorChanged = false;
						editor.putBoolean("ispotraitbgcolorchange", false);
						ThemeSettings.isLandscapeBgColorChanged = false;
						editor.putBoolean("islandscapebgcolorchange", false);
					} else if (!ThemeSettings.isLandscapePhotoSet) {
						ThemeSettings.applyOnlineThemeLandscape(appContext);
						editor.putBoolean("isLandScapePhotoSet", false);

						ThemeSettings.isLandscapeBgColorChanged = false;
						editor.putBoolean("islandscapebgcolorchange", false);
					} else if (!ThemeSettings.isPhotoSet) {

						ThemeSettings.applyOnlineThemePortrait(appContext);
						editor.putBoolean("isPhotoSet", false);

						ThemeSettings.isPortraitBgColorChanged = false;
						editor.putBoolean("ispotraitbgcolorchange", false);
					}
					if (ThemeSettings.isNewerApi) {
						editor.apply();
					} else {
						editor.commit();
					}
				}
				// Applies the selected online theme after the editor has been written.
				ThemeSettings.applySelectedTheme(appContext);

			}
		}
		// Writes anything still staged on the editor.
		if (ThemeSettings.isNewerApi) {
			editor.apply();
		} else {
			editor.commit();
		}

	}

}
