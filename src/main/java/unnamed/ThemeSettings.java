/*
 * Keeps the keyboard's settings in static fields shared by the whole process. loadPreferences sets
 * the folders and screen sizes and copies saved values from the preferences file into the fields;
 * the screens change fields and save keys themselves, while savePreferences writes back only the
 * language list. The background methods decode a bundled asset or an installed package's drawable
 * and write it as the PNG files that the keyboard draws. The rotation methods set or cancel an
 * hourly alarm, then ask a running keyboard to reapply its theme on the main thread. The remaining
 * methods convert units, size image decoding and resolve picked image URIs to file paths.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import jsn.photokeyboard.myphotokeyboard.SimpleIME;

/**
 * Settings shared by the keyboard, its setup screens and the theme receivers. The screens write
 * them here and to the preferences named preferencesName; loadPreferences reads them back when
 * the application or the keyboard starts.
 */
public class ThemeSettings {

    /**
     * Name of the one preferences file that loadPreferences, savePreferences and ThemeFragment all
     * open.
     */
    public static final String preferencesName = "photo_keyboard_prefs";
    /** apply() and executeOnExecutor exist from API 11. */
    public static boolean isNewerApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    // Folders set by loadPreferences: under the app's files dir, but storagePath (stickers and GIFs
    // that other apps are sent) in a folder named by the app's package on the external storage.
    public static String appFolderPath;
    /**
     * Ends in a slash, so a dictionary file name can be appended directly.
     */
    public static String dictionaryPrefix;
    public static String storagePath;
    /**
     * The sticker subfolder of storagePath.
     */
    public static String defaultStickerDir;

    // Keyboard background: a photo or colour per orientation, else the theme's background.
    public static boolean isPhotoSet, isLandscapePhotoSet;
    /**
     * True when the user chose a plain colour for that orientation.
     */
    public static boolean isPortraitBgColorChanged, isLandscapeBgColorChanged;
    public static int defaultBgColor = Color.WHITE;
    /**
     * Alpha values from 0 to 255, where 255 is fully opaque.
     */
    public static int keyTransparency = 255, topBgTransparency = 255;
    /**
     * -1 is also the int value of Color.WHITE (0xFFFFFFFF), so the swipe default and a white swipe
     * colour are the same number.
     */
    public static int textColorCode = Color.WHITE, hintColorCode = Color.WHITE, swipeColorCode = -1;
    public static boolean isColorCodeChange;
    public static float hintTextSize = 18;
    /** Swipe colour of each bundled theme, indexed like "tmpPos" (3 folders of 7). */
    public static int[] swipeColorCodes = new int[21];

    static {
        // Every slot starts at -1 before any theme's colour is stored.
        Arrays.fill(swipeColorCodes, -1);
    }

    // Theme choice; "online" is a theme of an installed theme package.
    public static boolean onlineThemeSelected, isStaticTheme, themeChanged, useLocalFiles;
    public static String onlinePackageName;
    /**
     * onlineThemeNo picks the drawable background<N> that onlineBackground reads.
     */
    public static int onlineThemeNo, totalOnlineThemes, selectedThemeNo;
    public static List<Integer> cachePositions = new ArrayList<Integer>();
    /** Skips the alarm that fires at once when applyRepeatTheme schedules the rotation. */
    public static boolean ignoreNextAlarm;

    /**
     * Measured in whatever orientation is current when loadPreferences runs.
     */
    public static int screenWidth, screenHeight;
    public static int portraitImageWidth, landscapeImageWidth;
    /** -1 until CropActivity sets them from the screen. */
    public static int portraitImageHeight = -1, landscapeImageHeight = -1;

    // Daily photo reminder: tomorrow at notificationHour:reminderMinute.
    public static long notificationDelay = AlarmManager.INTERVAL_DAY;
    /**
     * 20:00 by default; notificationDelay is one day in milliseconds.
     */
    public static int notificationHour = 20, notificationMinute = 0, reminderMinute = 0;
    /**
     * A daemon timer, so its thread does not keep the process from exiting.
     */
    public static Timer timer = new Timer(true);

    /** Index 0 is the platform font; 1..26 are the bundled font assets. */
    public static String[] fontAssetPaths = { "Default", "fonts/Closeup.ttf",
            "fonts/Panefresco.ttf", "fonts/AardvarkCafe.ttf", "fonts/Ultra.ttf",
            "fonts/Typewritter.ttf", "fonts/AYearWithoutRain.ttf", "fonts/AA-TypeWritter.ttf",
            "fonts/Abricos.ttf", "fonts/Texgy-Recursor.ttf", "fonts/King-Richard.ttf",
            "fonts/Alienoid-Flux.ttf", "fonts/Leander.ttf", "fonts/Maiden-Orange.ttf",
            "fonts/Marketing-Script.ttf", "fonts/Becker.ttf", "fonts/Podkova.ttf",
            "fonts/Renault.ttf", "fonts/X-Files.ttf", "fonts/Monitorica-Rg.ttf",
            "fonts/Johanna-Italic.ttf", "fonts/London.ttf", "fonts/Sofia.ttf", "fonts/Slot.ttf",
            "fonts/ShortStack.ttf", "fonts/Rousseau.ttf", "fonts/Twilight.ttf" };
    /** "Default", asset paths, then /system font paths; currentFontStyle indexes it. */
    public static ArrayList<String> fontStyleList = new ArrayList<String>();
    /**
     * 0 selects the "Default" entry.
     */
    public static int currentFontStyle;
    /** 0 types plain letters. */
    public static int selectedFancyFont;

    /** Entries "Name.N", N being the language's row in the language screen. */
    public static ArrayList<String> selectedLanguages = new ArrayList<String>();
    public static int selectedLanguageIndex, currentLang, langChangeFlag;
    /**
     * The value used when no language name is saved.
     */
    public static String selectedLanguageName = "English";
    public static boolean dictionaryReady;
    public static List<String> pendingDictionaries = new ArrayList<String>();
    public static List<String> suggestions = new ArrayList<String>();

    public static String selectedSticker = "", searchText = "";
    public static boolean searchActive, contactSharingActive, contactPermissionGranted;
    /** Apps that get a shared contact directly, and SMS apps. */
    public static List<String> shareAllowedPackages = new ArrayList<String>(Arrays.asList(
            "com.whatsapp", "org.telegram.messenger"));
    public static List<String> chooserPackages = new ArrayList<String>(Arrays.asList(
            "com.android.mms", "com.google.android.apps.messaging"));
    public static String facebookUrl = "https://www.facebook.com/";

    /** Sets the folders and screen sizes, then reads back every setting the screens save. */
    public static void loadPreferences(Context context) {
        // Internal storage; dictionaries live in its dictionaries subfolder.
        appFolderPath = context.getFilesDir().getAbsolutePath();
        dictionaryPrefix = appFolderPath + "/dictionaries/";
        // The shared external storage root followed by this package's name.
        storagePath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        defaultStickerDir = storagePath + "/sticker";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The shorter screen side becomes the portrait width and the longer one the landscape
        // width, whatever the current orientation: 1920 x 1080 gives 1080 and 1920.
        portraitImageWidth = Math.min(screenWidth, screenHeight);
        landscapeImageWidth = Math.max(screenWidth, screenHeight);

        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        isPhotoSet = prefs.getBoolean("isPhotoSet", false);
        // Keys are spelled exactly as the screens write them, isLandScapePhotoSet and
        // ispotraitbgcolorchange included; respelling one here loses the saved value.
        isLandscapePhotoSet = prefs.getBoolean("isLandScapePhotoSet", false);
        isPortraitBgColorChanged = prefs.getBoolean("ispotraitbgcolorchange", false);
        isLandscapeBgColorChanged = prefs.getBoolean("islandscapebgcolorchange", false);
        // Where the default is the field itself, a missing key keeps the field's initial value.
        defaultBgColor = prefs.getInt("defaultBgColor", defaultBgColor);
        keyTransparency = prefs.getInt("KeyTrans", 255);
        topBgTransparency = prefs.getInt("transparentTopbg", 255);
        textColorCode = prefs.getInt("textColorCode", textColorCode);
        hintColorCode = prefs.getInt("hintColorCode", hintColorCode);
        swipeColorCode = prefs.getInt("swipeColorCode", swipeColorCode);
        isColorCodeChange = prefs.getBoolean("isColorCodeChange", false);
        onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);
        // Null when no package theme was ever saved.
        onlinePackageName = prefs.getString("onlineSelectedThemePackageName", null);
        onlineThemeNo = prefs.getInt("onlineSelectedThemeNo", 0);
        totalOnlineThemes = prefs.getInt("totalOnlineThemes", 0);
        isStaticTheme = prefs.getBoolean("staticTheme", false);
        selectedThemeNo = prefs.getInt("theme_no", 0);
        currentFontStyle = prefs.getInt("CurrFontStyle", 0);
        // Both lists are replaced only when their key exists and holds valid JSON; otherwise they
        // keep their contents.
        readList(prefs.getString("allfonts", null), fontStyleList);
        readList(prefs.getString("SelectedLanguages", null), selectedLanguages);
        selectedLanguageIndex = prefs.getInt("SelectLang", 0);
        currentLang = prefs.getInt("CurrLang", 0);
        selectedLanguageName = prefs.getString("SelectLangName", selectedLanguageName);
        langChangeFlag = prefs.getInt("flg_lang_change", 0);
        contactPermissionGranted = prefs.getBoolean("isContactReadPermission", false);
    }

    /**
     * Example: ["Default","fonts/Ultra.ttf"] leaves the list holding exactly those two strings.
     */
    private static void readList(String json, List<String> list) {
        if (json == null)
            return;
        try {
            JSONArray array = new JSONArray(json);
            // Cleared only after the whole string has parsed, so malformed JSON leaves the list as
            // it was.
            list.clear();
            for (int i = 0; i < array.length(); i++)
                list.add(array.getString(i));
        } catch (JSONException e) {
        }
    }

    /** Stores the selected languages. */
    public static void savePreferences(Context context) {
        // Only the language list is written, as a JSON array; commit blocks until the file is
        // written.
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                .putString("SelectedLanguages", new JSONArray(selectedLanguages).toString())
                .commit();
    }

    // Theme backgrounds: the keyboard draws files/keyboard_image.png in portrait and
    // files/keyboard_image_land.png in landscape (unless a colour is set).

    /** Bundled theme N (0..20) for both orientations: file N of asset background/ by name, cycling. */
    public static void applyThemeBackground(Context context, int theme) {
        // Writes the same picture to both files.
        saveBackground(context, bundledBackground(context, theme), true, true);
    }

    public static void applyPortraitThemeBackground(Context context, int theme) {
        saveBackground(context, bundledBackground(context, theme), true, false);
    }

    public static void applyLandscapeThemeBackground(Context context, int theme) {
        saveBackground(context, bundledBackground(context, theme), false, true);
    }

    /** Theme onlineThemeNo of package onlinePackageName: its drawable "background<N>". */
    public static void applyOnlineThemeBoth(Context context) {
        saveBackground(context, onlineBackground(context), true, true);
    }

    public static void applyOnlineThemePortrait(Context context) {
        saveBackground(context, onlineBackground(context), true, false);
    }

    public static void applyOnlineThemeLandscape(Context context) {
        saveBackground(context, onlineBackground(context), false, true);
    }

    private static Bitmap bundledBackground(Context context, int theme) {
        try {
            String[] files = context.getAssets().list("background");
            // Sorted so that a theme number maps to the same file whatever order the listing
            // returns.
            Arrays.sort(files);
            // The number wraps around the file count: with 7 files, theme 9 uses files[2], the
            // third name in sorted order.
            return decodeAsset(context, "background/" + files[theme % files.length]);
        } catch (IOException e) {
            // A failed listing gives null, and saveBackground then keeps the old files.
            return null;
        }
    }

    /** The asset's picture, or null if it can't be read. */
    static Bitmap decodeAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                // decodeStream gives null when the data is not a decodable image; the stream is
                // closed either way.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap onlineBackground(Context context) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(onlinePackageName);
            // The drawable is looked up by name in the package's resources, so background2 is used
            // when onlineThemeNo is 2.
            return BitmapFactory.decodeResource(res,
                    res.getIdentifier("background" + onlineThemeNo, "drawable", onlinePackageName));
        } catch (PackageManager.NameNotFoundException e) {
            // Null if the package is not installed.
            return null;
        }
    }

    private static void saveBackground(Context context, Bitmap bitmap, boolean portrait, boolean landscape) {
        // A null picture writes nothing and keeps the current files.
        if (bitmap == null)
            return;
        try {
            // Portrait is written first; if that write fails, the landscape file is not attempted
            // and the error is dropped.
            if (portrait)
                writePng(bitmap, new File(context.getFilesDir(), "keyboard_image.png"));
            if (landscape)
                writePng(bitmap, new File(context.getFilesDir(), "keyboard_image_land.png"));
        } catch (IOException e) {
        }
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect; the stream closes even
            // if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /** Every theme of the folder in turn: AlarmReceiver moves to the next one each hour. */
    public static void applyRepeatTheme(Context context) {
        // Set before the alarm is registered, because its first firing can arrive at once. RTC
        // does not wake the device, so an hour that passes while it sleeps fires when it next
        // wakes.
        ignoreNextAlarm = true;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC,
                System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, rotationIntent(context));
        // The keyboard is redrawn now instead of waiting for the first hourly change.
        redrawKeyboard();
    }

    /** One theme: stops the rotation. */
    public static void applySelectedTheme(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(rotationIntent(context));
        redrawKeyboard();
    }

    private static PendingIntent rotationIntent(Context context) {
        // Uses the same request code, receiver and flags every time, so setRepeating and cancel
        // deal with an equal PendingIntent.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
    }

    /** Any thread: a running keyboard takes the new theme at once, others when they start. */
    private static void redrawKeyboard() {
        // Set on the calling thread, so a keyboard that starts later sees it even before the
        // posted task runs.
        themeChanged = true;
        // Posted to the main thread, where the keyboard's views live; the instance is checked when
        // the task runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SimpleIME.instance != null)
                    SimpleIME.instance.applyTheme();
            }
        });
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 4 dp at density 2.625 is 10.5, which gives 11 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        // Uses the system resources, which need no Context but ignore the app's own configuration.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 4000 x 3000 image wanted at 1000 x 750 tries 2 (2000 x 1500, fits), then 4
        // (1000 x 750, fits), then 8 (500 x 375, too small), and returns 4. outWidth and outHeight
        // must already be filled, as a bounds-only decode does.
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth)
            inSampleSize *= 2;
        return inSampleSize;
    }

    /** File path of a picked image: file URIs, document URIs, else the media store. */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file URI already holds the path.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form "type:rest"; the part after the first colon, up to any
            // second colon, is used, so "x:42" gives "42".
            String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
            // For the external storage provider, that part is a path relative to the storage root.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
                return Environment.getExternalStorageDirectory() + "/" + idParts[1];
            // For any other document, that part is taken as the image's row id in the external
            // media table.
            return queryPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[] { idParts[1] });
        }
        // Other URIs are queried directly for their DATA column.
        return getPathFromMediaUri(context, uri);
    }

    public static String getPathFromMediaUri(Context context, Uri uri) {
        return queryPath(context, uri, null, null);
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
        try {
            cursor.moveToFirst();
            // DATA holds the file path; the cursor is closed even when reading throws.
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    /** The public no-argument method, or null where the platform lacks it. */
    public static Method findMethod(Class<?> cls, String name) {
        try {
            // Finds public methods only, inherited ones included, that take no arguments.
            return cls.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
