/*
 * Shows the themes stored in one asset folder as a list and saves the user's choice: either one
 * theme tapped in the list, or every theme of the folder through the toggle. onCreate builds one
 * ThemeInfo per asset file and hands the list to SubThemeAdapter. onItemClick and onCheckedChanged
 * then work out an index into the shared colour tables from the list position and the folder
 * position. They write the choice to the preferences editor and the ThemeSettings statics, and
 * start background tasks that apply the theme backgrounds. When a non-static theme meets a custom
 * photo or background colour, a dialog first asks whether to replace it: Yes replaces both
 * orientations, No replaces only a side the user left alone. The single prefsEditor and the
 * themeIndex field are shared by the UI thread and those tasks.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jsn.photokeyboard.R;

import unnamed.ThemeInfo;
import unnamed.SubThemeAdapter;
import unnamed.ThemeSettings;

/**
 * Lists the themes of one asset folder and lets the user pick a single theme or turn on every
 * theme of the folder at once. Each choice is written to the preferences named by
 * ThemeSettings.preferencesName and mirrored in ThemeSettings statics.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SubThemeActivity extends Activity implements OnItemClickListener, OnCheckedChangeListener {

    /**
     * Built in onCreate over themeItems. setSelectedName and setSelectAll are the calls this class
     * uses to tell it which theme is chosen.
     */
    SubThemeAdapter themeAdapter;
    /**
     * Opened in onCreate on ThemeSettings.preferencesName in private mode.
     */
    SharedPreferences prefs;
    /**
     * One editor serves the whole activity. Puts from onCreate, both click handlers and every
     * background task collect in it until the next apply or commit, so a save in one place also
     * writes whatever another place has put but not yet saved.
     */
    SharedPreferences.Editor prefsEditor;
    ListView themeListView;
    /**
     * Asset folder name from the launching intent with any ".png" removed. For example, an extra
     * of "1galaxy.png" gives "1galaxy". It is also the middle part of every item name.
     */
    String folderName;
    /**
     * Entry names listed under folderName; each entry becomes one list row.
     */
    String[] themeFiles;
    /**
     * Entry names of the "background" asset folder. A static theme pairs row i with entry i, so
     * this list must have at least as many entries as themeFiles.
     */
    String[] backgroundFiles;
    /**
     * True while the all-themes toggle is on. onCreate restores it from "isSelectedAll" but keeps
     * it only when the saved folder is this folder.
     */
    boolean allSelected;
    /**
     * Folder position from the intent. 1 and 2 shift themeIndex by 7 and 14; any other value,
     * including the default 0, shifts it by 0.
     */
    int folderPosition;
    /**
     * Index into SimpleIME.textColors and ThemeSettings.swipeColorCodes. It is the list position plus
     * the folder offset.
     */
    int themeIndex;
    /**
     * Decoded from keyboard_image.png in onCreate when that file exists; otherwise it stays null.
     */
    Bitmap backgroundBitmap = null;
    /**
     * Holds one entry per name in themeFiles, in the same order, so list position i is theme file
     * i.
     */
    ArrayList<ThemeInfo> themeItems = new ArrayList<ThemeInfo>();
    /**
     * The select-all toggle. Every change of its state runs onCheckedChanged, which does nothing
     * while suppressCheckEvents is set.
     */
    ToggleButton keyboardSettingToggle;
    /**
     * Set to the most recently created instance in onCreate. It is the dialog context in
     * onItemClick and in the toggle's off branch.
     */
    static Activity hostActivity;
    /**
     * True only around the setChecked call in onItemClick, so that onCheckedChanged skips its work
     * for that change.
     */
    boolean suppressCheckEvents;
    /**
     * Created by showPopupWindow 100 ms after onCreate and null before that. Each dismiss call
     * sits in a try block that absorbs the failure.
     */
    PopupWindow popupWindow = null;
    /**
     * Full path of keyboard_image.png, set only when that file exists.
     */
    String keyboardImagePath = null;
    /**
     * Taken from the "staticTheme" intent extra, default false. A static theme never shows the
     * replace dialog, and only its rows get a background image.
     */
    boolean staticTheme;

    /**
     * Returns the entry names of an asset folder. An IOException goes to the caller; onCreate
     * catches it.
     */
    private String[] listAssets(String path) throws IOException {
        return getAssets().list(path);
    }

    /**
     * Hides the hint popup if it exists, then finishes with result code 125 for the caller. Any
     * exception from dismiss is ignored, so the activity still finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
        }
        setResult(125);
        finish();
    }

    /**
     * Handles a change of the select-all toggle. When turned on, the folder's first theme is saved
     * with isSelectedAll true, the background is applied ending in applyRepeatTheme, the colours
     * are saved and KEYBOARD_THEME_CHANGED is broadcast. When turned off, the first theme becomes
     * the single selection and applySelectedTheme runs in the task. Both branches ask first when a
     * non-static theme meets a custom background.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Cleared before the suppress check, so even the programmatic change from onItemClick
        // marks the theme as not online. The broadcast below therefore carries isOnline false.
        ThemeSettings.onlineThemeSelected = false;

        // suppressCheckEvents is true only while onItemClick calls setChecked; that click saves
        // its own state.
        if (!suppressCheckEvents) {
            prefsEditor.putBoolean("isColorCodeChange", false);
            // allSelected follows the toggle here; the off branch sets it to false again.
            allSelected = isChecked;
            prefsEditor.putBoolean("staticTheme", staticTheme);
            ThemeSettings.isStaticTheme = staticTheme;
            if (isChecked) {
                // All themes start from the folder's first one, whichever was picked before. Its
                // offset index is set here, before the tasks below read it: 0, 7 or 14.
                themeIndex = 0;
                switch (folderPosition) {
                    case 1:
                        themeIndex += 7;

                        break;
                    case 2:
                        themeIndex += 14;

                        break;
                }
                prefsEditor.putBoolean("isSelectedAll", true);
                prefsEditor.putString("selectedTheme", themeItems.get(0).name.replace("file:///android_asset/", ""));
                prefsEditor.putString("folderName", folderName);
                prefsEditor.putInt("folderPosition", folderPosition);
                ThemeSettings.selectedThemeNo = 0;
                // The adapter is told to mark every row, rather than one name.
                themeAdapter.setSelectAll(true);

                // A static theme never shows the dialog, as in onItemClick.
                if (!staticTheme && (ThemeSettings.isPhotoSet || ThemeSettings.isLandscapePhotoSet || ThemeSettings.isPortraitBgColorChanged || ThemeSettings.isLandscapeBgColorChanged)) {

                    // This dialog is built on this instance, while the other dialogs use
                    // hostActivity. It cannot be cancelled, so only Yes or No closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The background work runs only when isNewerApi is set. Otherwise
                            // pressing either button changes nothing.
                            if (ThemeSettings.isNewerApi) {

                                // Yes replaces both orientations. Key and top-bar transparency are
                                // reset to 255, the full theme background is applied, and the four
                                // customisation flags are cleared in statics and preferences.
                                // isAllRepeat true is then saved and applyRepeatTheme runs on the
                                // worker thread.
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        ThemeSettings.keyTransparency = 255;
                                        ThemeSettings.topBgTransparency = 255;
                                        prefsEditor.putInt("KeyTrans", 255);
                                        prefsEditor.putInt("transparentTopbg", 255);
                                        // The task reads the themeIndex field when it runs, not
                                        // when the dialog was built. A tap in the list before then
                                        // changes the index it uses.
                                        ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);

                                        ThemeSettings.isPhotoSet = false;
                                        ThemeSettings.isLandscapePhotoSet = false;
                                        prefsEditor.putBoolean("isPhotoSet", false);
                                        prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                        prefsEditor.putBoolean("isAllRepeat", true);

                                        ThemeSettings.isPortraitBgColorChanged = false;
                                        prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                        ThemeSettings.isLandscapeBgColorChanged = false;
                                        prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                        // Inside this task isNewerApi is always true, so apply is
                                        // the path taken.
                                        if (ThemeSettings.isNewerApi) {
                                            prefsEditor.apply();
                                        } else {
                                            prefsEditor.commit();
                                        }
                                        ThemeSettings.applyRepeatTheme(SubThemeActivity.this);
                                        return null;
                                    }

                                }
                                        .executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                        }
                    }).setNegativeButton("No", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (ThemeSettings.isNewerApi) {
                                // No saves isAllRepeat as false and gives the theme background
                                // only to a side with no photo and no colour. The flags are read
                                // again when the task runs.
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... params) {

                                        prefsEditor.putBoolean("isAllRepeat", false);
                                        // When every flag has been cleared since the dialog
                                        // opened, both sides get the theme background and all
                                        // flags are saved as false.
                                        if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isPortraitBgColorChanged && !ThemeSettings.isLandscapeBgColorChanged) {

                                            ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);

                                            ThemeSettings.isPhotoSet = false;
                                            ThemeSettings.isLandscapePhotoSet = false;
                                            prefsEditor.putBoolean("isPhotoSet", false);
                                            prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                            ThemeSettings.isPortraitBgColorChanged = false;
                                            prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                            ThemeSettings.isLandscapeBgColorChanged = false;
                                            prefsEditor.putBoolean("islandscapebgcolorchange", false);

                                        } else {

                                            // A landscape side the user left alone is the only one
                                            // replaced. For example, a portrait photo and no
                                            // landscape customisation give a new landscape
                                            // background while the portrait photo stays.
                                            if (!ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isLandscapeBgColorChanged) {
                                                ThemeSettings.isLandscapePhotoSet = false;
                                                prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                                ThemeSettings.applyLandscapeThemeBackground(getApplicationContext(), themeIndex);
                                                ThemeSettings.isLandscapeBgColorChanged = false;
                                                prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                            } else {

                                                // Otherwise the portrait side is replaced only when
                                                // it has neither a photo nor a colour.
                                                if (!ThemeSettings.isPhotoSet && !ThemeSettings.isPortraitBgColorChanged) {

                                                    ThemeSettings.isPhotoSet = false;
                                                    prefsEditor.putBoolean("isPhotoSet", false);

                                                    ThemeSettings.isPortraitBgColorChanged = false;
                                                    prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                                    ThemeSettings.applyPortraitThemeBackground(getApplicationContext(), themeIndex);

                                                }
                                            }
                                        }
                                        if (ThemeSettings.isNewerApi) {
                                            prefsEditor.apply();
                                        } else {
                                            prefsEditor.commit();
                                        }
                                        // Runs whichever branch above was taken, even when neither
                                        // side was replaced.
                                        ThemeSettings.applyRepeatTheme(SubThemeActivity.this);
                                        return null;
                                    }

                                }
                                        .executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                        }
                    }).show();

                } else {

                    // There is no custom background to ask about, so the work goes straight to a
                    // background task. As above, this happens only when isNewerApi is set.
                    if (ThemeSettings.isNewerApi) {
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {

                                // A static theme only saves isAllRepeat true and calls
                                // applyRepeatTheme; its backgrounds and transparency are left as
                                // they are.
                                if (staticTheme) {
                                    prefsEditor.putBoolean("isAllRepeat", true);
                                    if (ThemeSettings.isNewerApi) {
                                        prefsEditor.apply();
                                    } else {
                                        prefsEditor.commit();
                                    }
                                    ThemeSettings.applyRepeatTheme(SubThemeActivity.this);
                                     } else {
                                    // In the non-static case, transparency goes back to 255 before
                                    // any background changes.
                                    ThemeSettings.keyTransparency = 255;
                                    ThemeSettings.topBgTransparency = 255;
                                    prefsEditor.putInt("KeyTrans", 255);
                                    prefsEditor.putInt("transparentTopbg", 255);
                                    // No dialog was shown, so all four flags were false when the
                                    // choice was made, and this test passes unless a flag was set
                                    // in between. Both sides are then replaced.
                                    if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isPortraitBgColorChanged && !ThemeSettings.isLandscapeBgColorChanged) {

                                        ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);

                                        ThemeSettings.isPhotoSet = false;
                                        ThemeSettings.isLandscapePhotoSet = false;
                                        prefsEditor.putBoolean("isPhotoSet", false);
                                        prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                        ThemeSettings.isPortraitBgColorChanged = false;
                                        prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                        ThemeSettings.isLandscapeBgColorChanged = false;
                                        prefsEditor.putBoolean("islandscapebgcolorchange", false);

                                    } else {

                                        // Unlike the dialog's No path, this tests only
                                        // isLandscapePhotoSet. A landscape photo keeps landscape
                                        // and replaces portrait; anything else replaces landscape,
                                        // even when it carries a custom colour.
                                        if (ThemeSettings.isLandscapePhotoSet) {

                                            ThemeSettings.isPhotoSet = false;
                                            prefsEditor.putBoolean("isPhotoSet", false);
                                            ThemeSettings.applyPortraitThemeBackground(getApplicationContext(), themeIndex);
                                            ThemeSettings.isPortraitBgColorChanged = false;
                                            prefsEditor.putBoolean("ispotraitbgcolorchange", false);

                                        } else {

                                            ThemeSettings.isLandscapePhotoSet = false;
                                            prefsEditor.putBoolean("isLandScapePhotoSet", false);

                                            ThemeSettings.applyLandscapeThemeBackground(getApplicationContext(), themeIndex);
                                            ThemeSettings.isLandscapeBgColorChanged = false;
                                            prefsEditor.putBoolean("islandscapebgcolorchange", false);

                                        }
                                    }

                                    prefsEditor.putBoolean("isAllRepeat", true);
                                    if (ThemeSettings.isNewerApi) {
                                        prefsEditor.apply();
                                    } else {
                                        prefsEditor.commit();
                                    }
                                    ThemeSettings.applyRepeatTheme(SubThemeActivity.this);
                                }

                                return null;

                            }

                        }
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }


                // Saved on the UI thread right after the task is started or the dialog is shown.
                // Nothing here waits, so the task's own apply may come before or after the one
                // below.
                prefsEditor.putInt("tmpPos", themeIndex);

                // Text and hint colours come from SimpleIME.textColors at themeIndex, or black
                // when the table is null or too short. For example, a 10-entry table with
                // themeIndex 14 gives black.
                if (SimpleIME.textColors != null) {
                    if (SimpleIME.textColors.length > themeIndex) {

                        prefsEditor.putInt("textColorCode", SimpleIME.textColors[themeIndex]);
                        prefsEditor.putInt("hintColorCode", SimpleIME.textColors[themeIndex]);
                    } else {
                        prefsEditor.putInt("textColorCode", Color.BLACK);
                        prefsEditor.putInt("hintColorCode", Color.BLACK);
                    }
                } else {
                    prefsEditor.putInt("textColorCode", Color.BLACK);
                    prefsEditor.putInt("hintColorCode", Color.BLACK);
                }
                // swipeColorCodes is read with no length check. It must hold an entry for every
                // reachable themeIndex, up to the last row plus 14.
                ThemeSettings.swipeColorCode = ThemeSettings.swipeColorCodes[themeIndex];
                prefsEditor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
                prefsEditor.putBoolean("onlineThemeSelected", false);
                prefsEditor.putString("packName", getPackageName());
                if (ThemeSettings.isNewerApi) {
                    prefsEditor.apply();
                } else {
                    prefsEditor.commit();
                }
                // themeChanged and the broadcast go out at once, without waiting for the
                // background task or a dialog answer.
                ThemeSettings.themeChanged = true;
                // fromAlarm is always true here, and isOnline is false, as set at the top of this
                // method.
                Intent intent = new Intent("KEYBOARD_THEME_CHANGED");
                intent.putExtra("fromAlarm", true);
                intent.putExtra("isOnline", ThemeSettings.onlineThemeSelected);
                sendBroadcast(intent);
            } else {
                // With the toggle off, the choice falls back to a single selection of the folder's
                // first theme, saved as theme_no 0.
                allSelected = false;
                themeAdapter.setSelectedName(themeItems.get(0).name);
                prefsEditor.putInt("theme_no", 0);
                prefsEditor.putBoolean("isSelectedAll", false);
                prefsEditor.putString("selectedTheme", themeItems.get(0).name.replace("file:///android_asset/", ""));
                prefsEditor.putString("folderName", folderName);
                prefsEditor.putInt("folderPosition", folderPosition);
                prefsEditor.putBoolean("onlineThemeSelected", false);
                prefsEditor.putString("packName", getPackageName());
                ThemeSettings.onlineThemeSelected = false;
                themeIndex = 0;
                // Same offset as the on branch: row 0 plus 0, 7 or 14.
                switch (folderPosition) {
                    case 1:
                        themeIndex += 7;

                        break;
                    case 2:
                        themeIndex += 14;

                        break;
                }
                // Statics and saved colours change only when textColors exists and covers
                // themeIndex. Otherwise the previous values are kept, unlike the black fallback of
                // the on branch.
                if (SimpleIME.textColors != null) {
                    if (SimpleIME.textColors.length > themeIndex) {
                        // The hint colour is set to the same value as the text colour.
                        ThemeSettings.hintColorCode = ThemeSettings.textColorCode = SimpleIME.textColors[themeIndex];

                    }
                }
                if (SimpleIME.textColors != null) {
                    if (SimpleIME.textColors.length > themeIndex) {

                        prefsEditor.putInt("textColorCode", SimpleIME.textColors[themeIndex]);
                        prefsEditor.putInt("hintColorCode", SimpleIME.textColors[themeIndex]);
                    }
                }
                ThemeSettings.swipeColorCode = ThemeSettings.swipeColorCodes[themeIndex];
                prefsEditor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
                // With no custom photo or colour there is nothing to ask. The task checks the
                // flags again when it runs and ends with applySelectedTheme instead of
                // applyRepeatTheme.
                if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isPortraitBgColorChanged && !ThemeSettings.isLandscapeBgColorChanged) {

                    if (ThemeSettings.isNewerApi) {
                        // Like every task in this class, it starts only when isNewerApi is set.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                ThemeSettings.keyTransparency = 255;
                                ThemeSettings.topBgTransparency = 255;
                                prefsEditor.putInt("KeyTrans", 255);
                                prefsEditor.putInt("transparentTopbg", 255);

                                if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isPortraitBgColorChanged && !ThemeSettings.isLandscapeBgColorChanged) {

                                    ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);
                                    ThemeSettings.isPhotoSet = false;
                                    ThemeSettings.isLandscapePhotoSet = false;
                                    prefsEditor.putBoolean("isPhotoSet", false);
                                    prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                    ThemeSettings.isPortraitBgColorChanged = false;
                                    prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                    ThemeSettings.isLandscapeBgColorChanged = false;

                                    prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                } else {

                                    if (!ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isLandscapeBgColorChanged) {
                                        ThemeSettings.isLandscapePhotoSet = false;
                                        prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                        ThemeSettings.applyLandscapeThemeBackground(getApplicationContext(), themeIndex);
                                        ThemeSettings.isLandscapeBgColorChanged = false;
                                        prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                    } else {
                                        if (!ThemeSettings.isPhotoSet && !ThemeSettings.isPortraitBgColorChanged) {
                                            ThemeSettings.isPhotoSet = false;
                                            prefsEditor.putBoolean("isPhotoSet", false);
                                            ThemeSettings.applyPortraitThemeBackground(getApplicationContext(), themeIndex);
                                            ThemeSettings.isPortraitBgColorChanged = false;
                                            prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                        }
                                    }
                                }
                                if (ThemeSettings.isNewerApi) {
                                    prefsEditor.apply();
                                } else {
                                    prefsEditor.commit();
                                }
                                // Called from the worker thread after the preferences are saved.
                                ThemeSettings.applySelectedTheme(getApplicationContext());
                                return null;
                            }

                        }
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                else {

                    // This dialog uses the static hostActivity as context, whereas the on branch
                    // uses this instance.
                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes does the same reset of transparency and of all four flags as in
                            // the on branch, but ends with applySelectedTheme.
                            if (ThemeSettings.isNewerApi) {
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        ThemeSettings.keyTransparency = 255;
                                        ThemeSettings.topBgTransparency = 255;
                                        prefsEditor.putInt("KeyTrans", 255);
                                        prefsEditor.putInt("transparentTopbg", 255);
                                        ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);

                                        ThemeSettings.isPhotoSet = false;
                                        ThemeSettings.isLandscapePhotoSet = false;

                                        prefsEditor.putBoolean("isPhotoSet", false);
                                        prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                        ThemeSettings.isPortraitBgColorChanged = false;
                                        prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                        ThemeSettings.isLandscapeBgColorChanged = false;
                                        prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                        if (ThemeSettings.isNewerApi) {
                                            prefsEditor.apply();
                                        } else {
                                            prefsEditor.commit();
                                        }
                                        ThemeSettings.applySelectedTheme(getApplicationContext());

                                        return null;
                                    }

                                }
                                        .executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }).setNegativeButton("No", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No uses the same per-orientation rule as in the on branch:
                            // landscape, then portrait, else nothing. It also ends with
                            // applySelectedTheme.
                            if (ThemeSettings.isNewerApi) {
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isPortraitBgColorChanged && !ThemeSettings.isLandscapeBgColorChanged) {
                                            ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);

                                            ThemeSettings.isPhotoSet = false;
                                            ThemeSettings.isLandscapePhotoSet = false;

                                            prefsEditor.putBoolean("isPhotoSet", false);
                                            prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                            ThemeSettings.isPortraitBgColorChanged = false;
                                            prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                            ThemeSettings.isLandscapeBgColorChanged = false;
                                            prefsEditor.putBoolean("islandscapebgcolorchange", false);

                                        } else {

                                            if (!ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isLandscapeBgColorChanged) {
                                                ThemeSettings.isLandscapePhotoSet = false;
                                                prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                                ThemeSettings.applyLandscapeThemeBackground(getApplicationContext(), themeIndex);
                                                ThemeSettings.isLandscapeBgColorChanged = false;
                                                prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                            } else {

                                                if (!ThemeSettings.isPhotoSet && !ThemeSettings.isPortraitBgColorChanged) {

                                                    ThemeSettings.isPhotoSet = false;

                                                    prefsEditor.putBoolean("isPhotoSet", false);
                                                    ThemeSettings.applyPortraitThemeBackground(getApplicationContext(), themeIndex);
                                                    ThemeSettings.isPortraitBgColorChanged = false;
                                                    prefsEditor.putBoolean("ispotraitbgcolorchange", false);

                                                }
                                            }
                                        }

                                        if (ThemeSettings.isNewerApi) {
                                            prefsEditor.apply();
                                        } else {
                                            prefsEditor.commit();
                                        }
                                        ThemeSettings.applySelectedTheme(getApplicationContext());

                                        return null;
                                    }

                                }
                                        .executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }).show();

                }
                // Runs right after the task is started or the dialog is shown. It saves the swipe
                // colour, tmpPos and theme number 0 in one apply or commit.
                ThemeSettings.swipeColorCode = ThemeSettings.swipeColorCodes[themeIndex];
                prefsEditor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
                prefsEditor.putInt("tmpPos", themeIndex);
                ThemeSettings.selectedThemeNo = 0;
                if (ThemeSettings.isNewerApi) {
                    prefsEditor.apply();
                } else {
                    prefsEditor.commit();
                }

            }
        }
    }

    /**
     * Builds the list for the folder named in the intent, restores the toggle, and schedules the
     * hint popup. The intent must carry folderName; folderPosition defaults to 0 and staticTheme
     * to false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is shown; onDestroy clears the flag.
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_sub_theme);

        // Static reference to this instance, used as the context of dialogs built inside anonymous
        // listeners.
        hostActivity = this;

        findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        keyboardSettingToggle = (ToggleButton) findViewById(R.id.btnkeyboardSetting);
        prefs = getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        allSelected = prefs.getBoolean("isSelectedAll", false);
        // Folder of the last saved choice. It is used only to decide whether the saved all-themes
        // state belongs to this folder.
        String savedFolderName = prefs.getString("folderName", "1galaxy");

        // getStringExtra returns null when the extra is absent, so a folderName extra is required
        // here.
        folderName = getIntent().getStringExtra("folderName").replace(".png", "");

        staticTheme = getIntent().getBooleanExtra("staticTheme", false);

        // A select-all saved for another folder must not show as on here. For example, a saved
        // "1galaxy" with a different current folder leaves the toggle off.
        if (allSelected && !folderName.equals(savedFolderName)) {
            allSelected = false;
        }
        // The toggle is set before the listener is attached, so restoring its state does not run
        // onCheckedChanged.
        keyboardSettingToggle.setChecked(allSelected);
        keyboardSettingToggle.setOnCheckedChangeListener(this);

        folderPosition = getIntent().getIntExtra("folderPosition", 0);
        try {
            themeFiles = listAssets(folderName);
            backgroundFiles = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Internal-storage path of the user's keyboard photo. Static rows use it, and so does the
        // bitmap decode below.
        File file = new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png");

        // Fills cachePositions with 0, 10, 20 and so on, one value per file, and stops after the
        // first value above the file count. With 7 files, 0 and then 10 are added, and since 10 >
        // 7 the loop stops, giving [0, 10]. With 25 files it gives [0, 10, 20, 30]; with none it
        // stays empty.
        int positionToLoadCache = 0;
        ThemeSettings.cachePositions.clear();
        for (int i = 0; i < themeFiles.length; i++) {
            ThemeSettings.cachePositions.add(positionToLoadCache);
            if (positionToLoadCache > themeFiles.length) {
                break;
            }
            positionToLoadCache += 10;
        }

        // Each row's name is the asset URL of its file. Only static themes get a background image:
        // the saved photo for every row when isPhotoSet is set, otherwise the background asset
        // with the same index.
        for (int i = 0; i < themeFiles.length; i++) {
            ThemeInfo item = new ThemeInfo();
            item.name = "file:///android_asset/" + folderName + "/" + themeFiles[i];
            if (staticTheme) {
                if (ThemeSettings.isPhotoSet) {
                    item.backgroundImage = "file://" + file.getAbsolutePath();
                } else {
                    item.backgroundImage = "file:///android_asset/background/" + backgroundFiles[i];
                }
            }
            item.cached = false;

            themeItems.add(item);
        }

        themeListView = (ListView) findViewById(R.id.gridView1);
        // The saved selectedTheme is turned back into a full asset URL, the same form as the item
        // names. It defaults to "staticTheme/static 1.png" when nothing is saved.
        themeAdapter = new SubThemeAdapter(this, themeItems, "file:///android_asset/" + prefs.getString("selectedTheme", "staticTheme/static 1.png"),
                allSelected, staticTheme);

        themeListView.setAdapter(themeAdapter);
        themeListView.setOnItemClickListener(this);

        // Decoded in ARGB_8888, four bytes per pixel, only when the photo file exists.
        if (file.exists()) {
            keyboardImagePath = getFilesDir().getAbsolutePath() + "/keyboard_image.png";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            backgroundBitmap = BitmapFactory.decodeFile(keyboardImagePath, options);

        }

        // After 100 ms the hint popup is shown. popupflg is then committed as true, even if
        // showing failed and the exception was swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showPopupWindow();
                } catch (Exception e) {

                }
                // This save is a synchronous commit, unlike most saves in this class, which use
                // apply when isNewerApi is set.
                prefsEditor.putBoolean("popupflg", true);
                prefsEditor.commit();
            }
        }, 100);

        // Hides the popup ten seconds after start. If the popup was never created, the resulting
        // exception is ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {

                }
            }
        }, 10000);

    }

    /**
     * Clears the keep-screen-on flag set in onCreate and requests a garbage collection before the
     * normal teardown.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

       System.gc();
        super.onDestroy();
    }

    /**
     * Selects the tapped theme alone. It clears select-all, saves the row as selectedTheme and
     * theme_no, and derives themeIndex. It then saves the colours and starts the background work,
     * after a question when a custom background exists. Finally it applies the selected theme at
     * once.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        allSelected = false;
        prefsEditor.putBoolean("isColorCodeChange", false);

        // Update the toggle without handling it in onCheckedChanged
        suppressCheckEvents = true;
        keyboardSettingToggle.setChecked(allSelected);
        suppressCheckEvents = false;
        ThemeSettings.isStaticTheme = staticTheme;

        // setSelectedName gets the full asset URL of the tapped row.
        themeAdapter.setSelectedName(themeItems.get(position).name);
        prefsEditor.putInt("theme_no", position);
        prefsEditor.putBoolean("isSelectedAll", allSelected);
        prefsEditor.putBoolean("staticTheme", staticTheme);
        // Saved relative to the assets root, the same form the toggle uses.
        prefsEditor.putString("selectedTheme", themeItems.get(position).name.replace("file:///android_asset/", ""));
        prefsEditor.putString("folderName", folderName);
        prefsEditor.putInt("folderPosition", folderPosition);
        prefsEditor.putBoolean("onlineThemeSelected", false);
        prefsEditor.putString("packName", getPackageName());
        ThemeSettings.onlineThemeSelected = false;
        // themeIndex is the row position plus the folder offset. For example, row 3 in folder
        // position 2 gives 17, which indexes both colour tables.
        themeIndex = position;
        switch (folderPosition) {
            case 1:
                themeIndex += 7;
                break;
            case 2:
                themeIndex += 14;
                break;
        }
        // All three colours change only when textColors is set and has an entry at themeIndex; the
        // swipe table is read under the same check.
        if (SimpleIME.textColors != null) {
            if (SimpleIME.textColors.length > themeIndex) {
                ThemeSettings.textColorCode = SimpleIME.textColors[themeIndex];
                ThemeSettings.hintColorCode = ThemeSettings.textColorCode;
                ThemeSettings.swipeColorCode = ThemeSettings.swipeColorCodes[themeIndex];
                prefsEditor.putInt("textColorCode", SimpleIME.textColors[themeIndex]);
                prefsEditor.putInt("hintColorCode", SimpleIME.textColors[themeIndex]);
                prefsEditor.putInt("swipeColorCode", ThemeSettings.swipeColorCode);
            }
        }
        // The question is asked only for a non-static theme when either orientation has a user
        // photo or colour.
        if (!staticTheme && (ThemeSettings.isPhotoSet || ThemeSettings.isLandscapePhotoSet || ThemeSettings.isPortraitBgColorChanged || ThemeSettings.isLandscapeBgColorChanged)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setCancelable(false);
            builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes resets transparency to 255, applies the full theme background and clears
                    // all four flags. Unlike the toggle's tasks it calls no apply method
                    // afterwards; applySelectedTheme below runs on the UI thread instead, without
                    // waiting for this task.
                    if (ThemeSettings.isNewerApi) {
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {

                                ThemeSettings.keyTransparency = 255;
                                ThemeSettings.topBgTransparency = 255;
                                prefsEditor.putInt("KeyTrans", 255);
                                prefsEditor.putInt("transparentTopbg", 255);
                                ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);

                                ThemeSettings.isPhotoSet = false;
                                ThemeSettings.isLandscapePhotoSet = false;
                                prefsEditor.putBoolean("isPhotoSet", false);
                                prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                ThemeSettings.isPortraitBgColorChanged = false;
                                prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                ThemeSettings.isLandscapeBgColorChanged = false;
                                prefsEditor.putBoolean("islandscapebgcolorchange", false);

                                if (ThemeSettings.isNewerApi) {
                                    prefsEditor.apply();
                                } else {
                                    prefsEditor.commit();
                                }
                                return null;
                            }

                        }
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }).setNegativeButton("No", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No keeps whichever side the user customised. Landscape is replaced if it has
                    // no photo and no colour, else portrait if it has neither, else nothing
                    // changes.
                    if (ThemeSettings.isNewerApi) {
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isPortraitBgColorChanged && !ThemeSettings.isLandscapeBgColorChanged) {
                                    ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);

                                    ThemeSettings.isPhotoSet = false;
                                    ThemeSettings.isLandscapePhotoSet = false;

                                    prefsEditor.putBoolean("isPhotoSet", false);
                                    prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                    ThemeSettings.isPortraitBgColorChanged = false;
                                    prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                    ThemeSettings.isLandscapeBgColorChanged = false;
                                    prefsEditor.putBoolean("islandscapebgcolorchange", false);

                                } else {

                                    if (!ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isLandscapeBgColorChanged) {
                                        ThemeSettings.isLandscapePhotoSet = false;
                                        prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                        ThemeSettings.applyLandscapeThemeBackground(getApplicationContext(), themeIndex);
                                        ThemeSettings.isLandscapeBgColorChanged = false;
                                        prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                    } else {

                                        if (!ThemeSettings.isPhotoSet && !ThemeSettings.isPortraitBgColorChanged) {

                                            ThemeSettings.isPhotoSet = false;

                                            prefsEditor.putBoolean("isPhotoSet", false);
                                            ThemeSettings.applyPortraitThemeBackground(getApplicationContext(), themeIndex);
                                            ThemeSettings.isPortraitBgColorChanged = false;
                                            prefsEditor.putBoolean("ispotraitbgcolorchange", false);

                                        }
                                    }
                                }
                                if (ThemeSettings.isNewerApi) {
                                    prefsEditor.apply();
                                } else {
                                    prefsEditor.commit();
                                }
                                return null;
                            }

                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }).show();

        } else {
            // Reached for a static theme, or for a non-static one with no photo or colour set on
            // either side.
            if (ThemeSettings.isNewerApi) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Each branch saves its own puts.
                        if (staticTheme) {

                            // For a static theme, transparency is reset and backgrounds are
                            // replaced. isPhotoSet and isLandScapePhotoSet are not written to
                            // preferences; only the colour-change flags are saved as false.
                            ThemeSettings.keyTransparency = 255;
                            ThemeSettings.topBgTransparency = 255;
                            prefsEditor.putInt("KeyTrans", 255);
                            prefsEditor.putInt("transparentTopbg", 255);

                            if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isPortraitBgColorChanged && !ThemeSettings.isLandscapeBgColorChanged) {

                                ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);

                                ThemeSettings.isPortraitBgColorChanged = false;
                                prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                ThemeSettings.isLandscapeBgColorChanged = false;
                                prefsEditor.putBoolean("islandscapebgcolorchange", false);
                            } else {

                                if (!ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isLandscapeBgColorChanged) {
                                    ThemeSettings.isLandscapePhotoSet = false;

                                    ThemeSettings.isLandscapeBgColorChanged = false;
                                    prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                    ThemeSettings.applyLandscapeThemeBackground(getApplicationContext(), themeIndex);

                                } else {
                                    if (!ThemeSettings.isPhotoSet && !ThemeSettings.isPortraitBgColorChanged) {
                                        ThemeSettings.isPortraitBgColorChanged = false;
                                        prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                        ThemeSettings.applyPortraitThemeBackground(getApplicationContext(), themeIndex);

                                    }
                                }

                            }
                            if (ThemeSettings.isNewerApi) {
                                prefsEditor.apply();
                            } else {
                                prefsEditor.commit();
                            }

                        } else {
                            // For a non-static theme with no customisation when chosen,
                            // transparency is reset, then the same per-orientation rule as the
                            // dialog's No path applies.
                            ThemeSettings.keyTransparency = 255;
                            ThemeSettings.topBgTransparency = 255;
                            prefsEditor.putInt("KeyTrans", 255);
                            prefsEditor.putInt("transparentTopbg", 255);

                            if (!ThemeSettings.isPhotoSet && !ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isPortraitBgColorChanged && !ThemeSettings.isLandscapeBgColorChanged) {

                                ThemeSettings.applyThemeBackground(getApplicationContext(), themeIndex);
                                ThemeSettings.isPhotoSet = false;
                                ThemeSettings.isLandscapePhotoSet = false;
                                prefsEditor.putBoolean("isPhotoSet", false);
                                prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                ThemeSettings.isPortraitBgColorChanged = false;
                                prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                ThemeSettings.isLandscapeBgColorChanged = false;

                                prefsEditor.putBoolean("islandscapebgcolorchange", false);
                            } else {

                                if (!ThemeSettings.isLandscapePhotoSet && !ThemeSettings.isLandscapeBgColorChanged) {
                                    ThemeSettings.isLandscapePhotoSet = false;
                                    prefsEditor.putBoolean("isLandScapePhotoSet", false);
                                    ThemeSettings.applyLandscapeThemeBackground(getApplicationContext(), themeIndex);
                                    ThemeSettings.isLandscapeBgColorChanged = false;
                                    prefsEditor.putBoolean("islandscapebgcolorchange", false);
                                } else {
                                    if (!ThemeSettings.isPhotoSet && !ThemeSettings.isPortraitBgColorChanged) {
                                        ThemeSettings.isPhotoSet = false;
                                        prefsEditor.putBoolean("isPhotoSet", false);
                                        ThemeSettings.applyPortraitThemeBackground(getApplicationContext(), themeIndex);
                                        ThemeSettings.isPortraitBgColorChanged = false;
                                        prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                                    }
                                }
                            }
                            if (ThemeSettings.isNewerApi) {
                                prefsEditor.apply();
                            } else {
                                prefsEditor.commit();
                            }
                        }
                        return null;
                    }

                }
                        .executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // These run as soon as the task starts or the dialog appears, before any answer.
        // applySelectedTheme is called without waiting for either.
        prefsEditor.putInt("tmpPos", themeIndex);
        // selectedThemeNo is the raw row position, without the folder offset, while tmpPos keeps
        // the offset index.
        ThemeSettings.selectedThemeNo = position;
        ThemeSettings.applySelectedTheme(getApplicationContext());
        if (ThemeSettings.isNewerApi) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }

    }

    // ------For Popup---------------//

    private void showPopupWindow() {

        // Inflates the hint layout for a wrap-content popup shown near the toggle.
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.popupwindowscreen, null);

        // Created focusable, then switched to not focusable before it is shown.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.PausePopupAnimation);

        // The close button dismisses the popup before the ten-second timer does.
        ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.imageButton1);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        // Shown in the toggle's window at the top right with x 0. The y offset is the
        // checkbox_popup_y dimension in pixels, truncated to an int.
        popupWindow.showAtLocation(keyboardSettingToggle, Gravity.TOP | Gravity.RIGHT, 0,
                (int) getResources().getDimension(R.dimen.checkbox_popup_y));

    }

}
