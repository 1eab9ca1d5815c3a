/*
 * Checks the receivers that apply themes: the rotation alarm, OutThemeChangeReceiver for theme
 * packages, the KEYBOARD_THEME_CHANGED broadcast, and the install receiver with its yes/no dialog.
 * setUp installs a fake theme package whose Resources answer name lookups with the app's own
 * drawables and two made-up colour ids, so a package theme can be applied without a second APK.
 * Tests send a broadcast and call deliver so the receivers run. They then read the ThemeSettings
 * statics, the shared preferences and the portrait background file in the files directory.
 */
package jsn.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.SimpleIME;
import jsn.photokeyboard.myphotokeyboard.SubThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AddAppDialogActivity;
import unnamed.ThemeService;
import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeReceiversTest {

    /**
     * Name of the fake theme package that setUp installs.
     */
    static final String PKG = "jsn.photokeyboard.theme.test";
    /**
     * Text colour that the fake package's colorCode0 resolves to; the tests also send it as the
     * textColorCode extra.
     */
    static final int TEXT = 0xFF123456;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, leaving only the posted follow-up for
        // the looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        ThemeSettings.loadPreferences(app);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // Registers the package so the package manager reports it as installed; one test removes
        // it again with deletePackage.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Theme 0 of the package: colours, and art served from the app's own drawables.
        final Map<String, Integer> ids = new HashMap<String, Integer>();
        ids.put("colorCode0", 1);
        ids.put("swipeColorCode0", 2);
        ids.put("background0", R.drawable.theme_popup_hint);
        ids.put("top_bg0", R.drawable.theme_check);
        ids.put("key_unpresed0", R.drawable.key_presed16);
        Resources own = app.getResources();
        // These are the Resources the package manager returns for PKG. Only the five names above
        // resolve, and only when looked up in PKG; any other lookup gives 0, the not-found
        // identifier.
        ShadowPackageManager.resources.put(PKG, new Resources(own.getAssets(), own.getDisplayMetrics(),
                own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                Integer id = PKG.equals(defPackage) ? ids.get(name) : null;
                return id == null ? 0 : id;
            }

            @Override
            public int getInteger(int id) {
                // Ids 1 and 2 are not real resources, so their colours are answered here: 1 gives
                // TEXT and 2 gives green, while other ids go to the app's own resources.
                return id == 1 ? TEXT : id == 2 ? 0xFF00FF00 : super.getInteger(id);
            }
        });
    }

    /** Sent broadcasts reach the manifest's receivers on the main looper. */
    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int drawableCentre(int id) {
        return centre(BitmapFactory.decodeResource(app.getResources(), id));
    }

    /**
     * A package theme counts as applied when the online statics name the package, its text colour
     * is in use, and the portrait background file shows background0, which setUp serves as
     * theme_popup_hint.
     */
    private void assertPackageThemeApplied() {
        assertTrue(ThemeSettings.onlineThemeSelected);
        assertEquals(PKG, ThemeSettings.onlinePackageName);
        assertEquals(TEXT, ThemeSettings.textColorCode);
        assertEquals(drawableCentre(R.drawable.theme_popup_hint),
                centre(BitmapFactory.decodeFile(new File(app.getFilesDir(), "keyboard_image.png").getPath())));
    }

    @Test
    public void rotationMovesOnAtEachAlarmTickAndWraps() throws Exception {
        Intent folder = new Intent(app, SubThemeActivity.class).putExtra("folderName", "1galaxy.png");
        SubThemeActivity screen = Robolectric.buildActivity(SubThemeActivity.class, folder).setup().get();
        ((ListView) screen.findViewById(R.id.gridView1)).performItemClick(null, 5, 5);
        screen.findViewById(R.id.btnkeyboardSetting).performClick();
        deliver();
        assertEquals(6, prefs().getInt("theme_no", -1));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Each tick fires the pending intent the alarm manager holds next. The first tick leaves
        // theme 6, then the count wraps to 0 and goes on to 1. theme_no and tmpPos stay equal in
        // this first folder.
        int[] expected = { 6, 0, 1 };
        for (int themeNo : expected) {
            shadowOf(alarms).peekNextScheduledAlarm().operation.send();
            deliver();
            assertEquals(themeNo, prefs().getInt("theme_no", -1));
            assertEquals(themeNo, prefs().getInt("tmpPos", -1));
        }
    }

    @Test
    public void aThemePackageIsAppliedThroughOutThemeChangeReceiver() throws Exception {
        // The input service and its view are made first, so the receiver has a keyboard whose top
        // bar it can redraw.
        SimpleIME ime = Robolectric.buildService(SimpleIME.class).create().get();
        View keyboard = ime.onCreateInputView();
        // The intent is addressed to the receiver's class, so it needs no action; position 0 and
        // Theme 0 match the only names that setUp serves.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, OutThemeChangeReceiver.class))
                .putExtra("isOnline", true).putExtra("folderName", PKG).putExtra("position", 0)
                .putExtra("selectedTheme", "Theme 0").putExtra("textColorCode", TEXT));
        deliver();

        assertPackageThemeApplied();
        // The top bar shows the package's top_bg0, which setUp serves as theme_check.
        assertEquals(drawableCentre(R.drawable.theme_check),
                centre(((BitmapDrawable) keyboard.findViewById(R.id.kbd_top).getBackground()).getBitmap()));
    }

    @Test
    public void aWholeThemePackageKeepsTheColoursItSends() {
        // isSelectAll applies the whole package, and the colours sent in the extras must reach the
        // saved preferences unchanged.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, OutThemeChangeReceiver.class))
                .putExtra("isOnline", true).putExtra("isSelectAll", true).putExtra("selectedTheme", PKG)
                .putExtra("folderName", PKG).putExtra("textColorCode", TEXT).putExtra("swipeColorCode", 0xFF00FF00));
        deliver();

        assertEquals(TEXT, prefs().getInt("textColorCode", 0));
        assertEquals(0xFF00FF00, prefs().getInt("swipeColorCode", 0));
    }

    @Test
    public void aStaticPackageThemeIsAppliedAndAnUninstalledOneIsSkippedAtTheAlarm() throws Exception {
        // Stores staticTheme as true before the first broadcast, which names the package and its
        // text colour.
        prefs().edit().putBoolean("staticTheme", true).commit();
        app.sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED").putExtra("isOnline", true)
                .putExtra("onlineSelectedPackageName", PKG).putExtra("textColorCode", TEXT));
        deliver();
        assertPackageThemeApplied();

        // Uninstalls the package and sets five package themes, then sends an alarm tick that names
        // no package; the receiver ends on theme_no 1 and keeps the saved text colour.
        shadowOf(app.getPackageManager()).deletePackage(PKG);
        ThemeSettings.totalOnlineThemes = 5;
        app.sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED").putExtra("isOnline", true).putExtra("fromAlarm", true));
        deliver();
        assertEquals(1, prefs().getInt("theme_no", -1));
        assertEquals(TEXT, prefs().getInt("textColorCode", 0));
    }

    @Test
    public void yesInTheInstallDialogAppliesTheInstalledPackage() throws Exception {
        // Makes this app's keyboard the default input method before the install arrives.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, SimpleIME.class).flattenToString());
        // The system's PACKAGE_ADDED, handed to the receiver as the system does.
        new ThemeInstallReciever().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG))
                .putExtra(Intent.EXTRA_REPLACING, false));
        // Advances the main looper two seconds so that work posted with a delay also runs; only
        // then is the dialog screen looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG, dialog.getStringExtra("packName"));
        // Binding to ThemeService from the dialog gets this set-up service's binder, so the Yes
        // button reaches a real service.
        ThemeService service = Robolectric.setupService(ThemeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ThemeService.class),
                service.onBind(null));

        AddAppDialogActivity screen = Robolectric.buildActivity(AddAppDialogActivity.class, dialog).setup().get();
        screen.findViewById(R.id.btn_pos).performClick();
        deliver();

        assertPackageThemeApplied();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noInTheInstallDialogLeavesTheTheme() throws Exception {
        Intent dialog = new Intent(app, AddAppDialogActivity.class).putExtra("packName", PKG);
        AddAppDialogActivity screen = Robolectric.buildActivity(AddAppDialogActivity.class, dialog).setup().get();
        // No is pressed on a dialog opened directly, with no install broadcast before it.
        screen.findViewById(R.id.btn_neg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        // No service binding is left, and nothing of the package theme was applied or written.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(ThemeSettings.onlineThemeSelected);
        assertNull(ThemeSettings.onlinePackageName);
        assertFalse(new File(app.getFilesDir(), "keyboard_image.png").exists());
    }
}
