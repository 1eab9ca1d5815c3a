/*
 * Drives the theme screens under Robolectric: the folder list, one folder's theme list, the
 * keyboard switch and its colour dialog. It then checks shared preferences, the ThemeSettings
 * statics, the live keyboard views and the files directory. Clicks post their effects, so each
 * step idles the main looper before it asserts. Images are compared by their centre pixel, which
 * needs the native graphics mode set on the class.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.concurrent.Executor;

import jsn.photokeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs AsyncTask background work at once on the calling thread, so only the posted
        // follow-up is left for the main looper to run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        ThemeSettings.loadPreferences(app);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Opens one folder's theme list with the same extras the folder list sends: the folder's
     * thumbnail file and its index in that list.
     */
    private SubThemeActivity openFolder(String thumb, int position) {
        Intent intent = new Intent(app, SubThemeActivity.class).putExtra("folderName", thumb)
                .putExtra("folderPosition", position);
        return Robolectric.buildActivity(SubThemeActivity.class, intent).setup().get();
    }

    private static void tap(AbsListView list, int position) {
        // Clicks the row with no view, then idles the main looper so that whatever the click
        // posted has run before the caller checks.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void themeListShowsTheBundledFoldersAndATapOpensOne() {
        ListOnlineThemeActivity list = Robolectric.setupActivity(ListOnlineThemeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page of the view pager holds the folder grid as its first child.
        ViewGroup page = (ViewGroup) ((ViewGroup) list.findViewById(R.id.viewPager)).getChildAt(0);
        AbsListView grid = (AbsListView) page.getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.btnAlbum)).getDrawable());

        tap(grid, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SubThemeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1glass.png", started.getStringExtra("folderName"));
        assertEquals(1, started.getIntExtra("folderPosition", -1));
        // The default here is true, so a missing extra fails this check; a bundled folder opens
        // with staticTheme false.
        assertFalse(started.getBooleanExtra("staticTheme", true));

        SubThemeActivity folder = Robolectric.buildActivity(SubThemeActivity.class, started).setup().get();
        ListView themes = (ListView) folder.findViewById(R.id.gridView1);
        // Folder 1 has seven themes, and their names are asset URLs under a folder named after the
        // thumbnail without its .png.
        assertEquals(7, themes.getAdapter().getCount());
        assertEquals("file:///android_asset/1glass/glass 1.png", folder.themeItems.get(0).name);
    }

    @Test
    public void pickingTheme3MakesTheKeyboardDrawTheme3() throws Exception {
        // The keyboard starts before the pick, so the pick has to redraw an input view that
        // already exists.
        ImeDriver keyboard = new ImeDriver().start();
        SubThemeActivity folder = openFolder("1glass.png", 1);

        tap((ListView) folder.findViewById(R.id.gridView1), 3);

        // Theme 3 of the second folder is bundled theme 10.
        assertEquals(3, prefs().getInt("theme_no", -1));
        // theme_no keeps the index within the folder, 3, while tmpPos keeps the bundled number,
        // 10.
        assertEquals(10, prefs().getInt("tmpPos", -1));
        InputStream in = app.getAssets().open("background/bg 4.png");
        int background = centre(BitmapFactory.decodeStream(in));
        in.close();
        // The background, top bar, key art and the q key's text colour all follow bundled theme
        // 10, with the text colour read from SimpleIME.textColors at that same index.
        assertEquals(background, centre(((BitmapDrawable) keyboard.ime.root.getBackground()).getBitmap()));
        assertEquals(centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.top_bg23)),
                centre(((BitmapDrawable) keyboard.ime.topBar.getBackground()).getBitmap()));
        assertEquals(app.getResources().getDrawable(R.drawable.key_presed23).getConstantState(),
                keyboard.ime.keyBackground.getConstantState());
        TextView q = (TextView) ImeDriver.find(keyboard.view, 'q');
        assertEquals(SimpleIME.textColors[10], q.getCurrentTextColor());
    }

    @Test
    public void allThemesOfAFolderStartFromItsFirstThemeAfterAPick() {
        SubThemeActivity folder = openFolder("1glass.png", 1);
        tap((ListView) folder.findViewById(R.id.gridView1), 3);
        // The switch is pressed without idling the looper, so its broadcast has not run yet; 7 is
        // the pick's 10 minus its index 3, the first bundled theme of folder 1.
        folder.findViewById(R.id.btnkeyboardSetting).performClick();

        // What the switch saves itself, before its broadcast moves the rotation on.
        assertEquals(7, prefs().getInt("tmpPos", -1));
    }

    @Test
    public void answeringNoKeepsTheUsersColours() {
        // Both background colours are marked as changed by the user before the folder opens, so
        // the test can see a No leave them set.
        ThemeSettings.isPortraitBgColorChanged = ThemeSettings.isLandscapeBgColorChanged = true;
        SubThemeActivity folder = openFolder("1galaxy.png", 0);

        folder.findViewById(R.id.btnkeyboardSetting).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        // Runs the dialog's posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ThemeSettings.isPortraitBgColorChanged);
        assertTrue(ThemeSettings.isLandscapeBgColorChanged);
        assertFalse(new java.io.File(app.getFilesDir(), "keyboard_image.png").exists());
    }
}
