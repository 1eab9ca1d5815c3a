/*
 * Tests ThemeSettings directly: saving and loading preferences across a simulated restart, writing
 * the portrait and landscape background files for bundled and package themes, and starting and
 * stopping the rotation alarm. Background files are decoded and compared with the expected art by
 * size and centre pixel through the local assertSame below. That comparison needs the native
 * graphics mode for real pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import jsn.photokeyboard.R;
import jsn.receivers.MyThemeChangeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeSettingsTest {
    Application app;
    File portrait, landscape;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The two files that ThemeSettings writes for the portrait and landscape backgrounds.
        portrait = new File(app.getFilesDir(), "keyboard_image.png");
        landscape = new File(app.getFilesDir(), "keyboard_image_land.png");
    }

    @Test
    public void prefsWrittenBeforeRestartComeBackThroughLoader() {
        app.getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE).edit()
                .putBoolean("isPhotoSet", true).putBoolean("islandscapebgcolorchange", true)
                .putInt("defaultBgColor", 0xFF112233)
                .putInt("KeyTrans", 90).putInt("CurrFontStyle", 3)
                .putString("allfonts", "[\"Default\",\"fonts/Closeup.ttf\"]").commit();
        // Runs the receiver by hand so that the online package, theme 4 and its text colour are
        // set before savePreferences.
        new MyThemeChangeReceiver().onReceive(app, new Intent("KEYBOARD_THEME_CHANGED")
                .putExtra("isOnline", true).putExtra("onlineSelectedThemeNo", 4)
                .putExtra("onlineSelectedPackageName", "jsn.photokeyboard.theme.test")
                .putExtra("textColorCode", 0xFF445566));
        ThemeSettings.selectedLanguages.clear();
        ThemeSettings.selectedLanguages.add("English.0");
        ThemeSettings.selectedLanguages.add("Deutsch.5");
        ThemeSettings.savePreferences(app);

        // a new process: the statics start over
        ThemeSettings.isPhotoSet = ThemeSettings.isLandscapeBgColorChanged = false;
        ThemeSettings.onlineThemeSelected = false;
        ThemeSettings.onlinePackageName = null;
        ThemeSettings.textColorCode = ThemeSettings.currentFontStyle = ThemeSettings.onlineThemeNo = 0;
        ThemeSettings.fontStyleList.clear();
        ThemeSettings.selectedLanguages.clear();
        ThemeSettings.loadPreferences(app);

        assertTrue(ThemeSettings.isPhotoSet);
        // isLandscapePhotoSet was never written above and stays false.
        assertFalse(ThemeSettings.isLandscapePhotoSet);
        assertTrue(ThemeSettings.isLandscapeBgColorChanged);
        assertEquals(0xFF112233, ThemeSettings.defaultBgColor);
        assertEquals(0xFF445566, ThemeSettings.textColorCode);
        assertEquals(90, ThemeSettings.keyTransparency);
        // topBgTransparency was not put into the preferences above; 255 is what it holds after the
        // save and load.
        assertEquals(255, ThemeSettings.topBgTransparency);
        assertEquals(3, ThemeSettings.currentFontStyle);
        // allfonts is stored as a JSON array string and comes back as a list in the same order.
        assertEquals(Arrays.asList("Default", "fonts/Closeup.ttf"), ThemeSettings.fontStyleList);
        assertEquals(Arrays.asList("English.0", "Deutsch.5"), ThemeSettings.selectedLanguages);
        assertTrue(ThemeSettings.onlineThemeSelected);
        assertEquals("jsn.photokeyboard.theme.test", ThemeSettings.onlinePackageName);
        assertEquals(4, ThemeSettings.onlineThemeNo);
        assertEquals(app.getFilesDir().getAbsolutePath(), ThemeSettings.appFolderPath);
    }

    @Test
    public void bundledThemeNOfAnyFolderSetsTheBackgroundOfEachOrientation() throws Exception {
        // Bundled theme N uses the Nth file of the sorted background assets, wrapping by the file
        // count: with six files, theme 9 takes 9 % 6 = 3, the fourth file.
        String[] files = app.getAssets().list("background");
        Arrays.sort(files);
        InputStream in = app.getAssets().open("background/" + files[9 % files.length]);
        Bitmap expected = BitmapFactory.decodeStream(in);
        in.close();

        // The portrait call writes only the portrait file; the landscape file is written by
        // applyThemeBackground.
        ThemeSettings.applyPortraitThemeBackground(app, 9);
        assertSame(expected, decode(portrait));
        assertFalse(landscape.exists());

        ThemeSettings.applyThemeBackground(app, 9);
        assertSame(expected, decode(landscape));
    }

    @Test
    public void themeNOfAThemePackageSetsTheBackground() throws Exception {
        final String pkg = "jsn.photokeyboard.theme.test";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        Resources own = app.getResources();
        // In this package the only name that resolves is background4, to the app's launcher icon,
        // which matches onlineThemeNo 4 below.
        ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(),
                own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                return "background4".equals(name) && pkg.equals(defPackage) ? R.drawable.ic_launcher : 0;
            }
        });
        ThemeSettings.onlinePackageName = pkg;
        ThemeSettings.onlineThemeNo = 4;

        // Decodes the package's background4 into the landscape file and leaves the portrait file
        // unwritten.
        ThemeSettings.applyOnlineThemeLandscape(app);
        assertSame(BitmapFactory.decodeResource(own, R.drawable.ic_launcher),
                decode(landscape));
        assertFalse(portrait.exists());
    }

    @Test
    public void repeatSchedulesTheRotationAndASingleThemeStopsIt() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // applyRepeatTheme raises both flags and schedules an alarm whose pending intent targets
        // AlarmReceiver.
        ThemeSettings.applyRepeatTheme(app);
        assertTrue(ThemeSettings.ignoreNextAlarm);
        assertTrue(ThemeSettings.themeChanged);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());

        // Choosing a single theme cancels the rotation, so no alarm is left scheduled.
        ThemeSettings.applySelectedTheme(app);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    private static Bitmap decode(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        // Closes the stream even when decoding throws.
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * This Bitmap overload stands in for JUnit's assertSame, which is not imported: equal sizes
     * and an equal centre pixel count as the same image.
     */
    private static void assertSame(Bitmap expected, Bitmap actual) {
        assertNotNull(actual);
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                actual.getPixel(actual.getWidth() / 2, actual.getHeight() / 2));
    }
}
