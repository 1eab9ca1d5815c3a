/*
 * Exercises the keyboard's panels (menu tabs, word hints, templates, fancy fonts, languages,
 * stickers and GIFs). It clicks views in the input view that ImeDriver builds, then reads back the
 * editor text, the intents started and the static ThemeSettings state. Suggestions, selected
 * languages and the fancy font index are static, so state carries between tests, and tearDown
 * resets the font index to 0 so later typing is plain. Some panels fill from worker threads or
 * asynchronous image loads, so tests poll with pause() up to 100 times before asserting.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jsn.photokeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.ThemeSettings;
import unnamed.Unzipper;

@RunWith(RobolectricTestRunner.class)
public class SimpleIMEPanelsTest {
    /**
     * JUnit makes one instance per test method, so every test gets its own started driver before
     * its body runs.
     */
    ImeDriver d = new ImeDriver().start();

    @After
    public void tearDown() {
        ThemeSettings.selectedFancyFont = 0;
    }

    /** Lets other threads, then the main looper, run. */
    static void pause() {
        // The sleep gives a worker thread time to post its result, and idling the main looper then
        // runs the posted callbacks. An interrupt only cuts the wait short.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    GridView grid(int id) {
        return (GridView) d.view.findViewById(id);
    }

    void tapItem(int gridId, int position) {
        GridView g = grid(gridId);
        // Builds the cell through the adapter and clicks it directly, which reaches the cell's own
        // click listener and not the grid's item-click listener that performItemClick uses.
        g.getAdapter().getView(position, null, g).performClick();
    }

    /** The screen a tap on view id starts, as a new task. */
    Intent started(int id) {
        d.view.findViewById(id).performClick();
        // getNextStartedActivity hands out recorded intents in order, so each call to started()
        // takes exactly the intent its own click produced.
        Intent intent = shadowOf(d.ime.getApplication()).getNextStartedActivity();
        // Starting an activity from the input method service needs FLAG_ACTIVITY_NEW_TASK, so
        // every panel launch must set it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void searchKeyOpensSearch() {
        assertEquals(SearchActivity.class.getName(), started(R.id.kbd_search).getComponent().getClassName());
    }

    @Test
    public void contactKeyOpensContactsForTheEditorsApp() {
        // The contacts tab lives in the menu panel, so the menu has to be opened first.
        d.view.findViewById(R.id.kbd_menu).performClick();
        Intent contacts = started(R.id.kbd_tab_contact);
        assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("com.example.chat", contacts.getStringExtra("pkgName"));
    }

    @Test
    public void menuOpensThemeListAndFontScreen() {
        d.view.findViewById(R.id.kbd_menu).performClick();
        Intent themes = started(R.id.kbd_tab_themes);
        assertEquals(ListOnlineThemeActivity.class.getName(), themes.getComponent().getClassName());
        assertTrue(themes.getBooleanExtra("fromKbd", false));
        Intent fonts = started(R.id.kbd_tab_fontset);
        assertEquals(FontSetActivity.class.getName(), fonts.getComponent().getClassName());
        assertTrue(fonts.getBooleanExtra("fontflg", false));
    }

    @Test
    public void typingHelOffersWordThatTapCompletes() {
        d.tap('h', 'e', 'l');
        assertTrue(ThemeSettings.suggestions.contains("hello"));
        GridView hints = grid(R.id.kbd_hints);
        // The click uses the index of "hello" in ThemeSettings.suggestions, so the hint grid's
        // order must match that list.
        int pos = ThemeSettings.suggestions.indexOf("hello");
        hints.performItemClick(null, pos, pos);
        // The completion replaces the typed "hel" and appends a space.
        assertEquals("hello ", d.text());
    }

    @Test
    public void languageChangeClearsTheStripThenNewWordsCommit() {
        ThemeSettings.selectedLanguages.clear();
        // Two selected languages give the language popup entries at positions 0 and 1.
        ThemeSettings.selectedLanguages.addAll(Arrays.asList("English.0", "Russian.31"));
        d.tap('h', 'e', 'l');
        assertTrue(grid(R.id.kbd_hints).getCount() > 0);
        d.view.findViewById(R.id.kbd_tab_lang).performClick();
        // Picking a language, even the current first one, must empty the hint strip.
        tapItem(R.id.kbd_grid, 0);
        assertEquals(0, grid(R.id.kbd_hints).getCount());
        d.view.findViewById(R.id.kbd_tab_abc).performClick();
        // The leading space ends the first "hel" as a plain word. The text goes "hel" then "hel
        // hel", and completing the last word gives "hel hello ".
        d.tap(' ', 'h', 'e', 'l');
        int pos = ThemeSettings.suggestions.indexOf("hello");
        grid(R.id.kbd_hints).performItemClick(null, pos, pos);
        assertEquals("hel hello ", d.text());
    }

    @Test
    public void unknownWordOffersNothing() {
        d.tap('z', 'q', 'x');
        assertTrue(ThemeSettings.suggestions.isEmpty());
        assertEquals("zqx", d.text());
    }

    @Test
    public void templateTapCommitsItsText() {
        d.view.findViewById(R.id.kbd_tab_templates).performClick();
        d.tap('g');
        // The wait allows at most 100 pauses for the filter on "g" to narrow the templates to two.
        for (int i = 0; i < 100 && grid(R.id.kbd_templates).getAdapter().getCount() != 2; i++)
            pause(); // the filter runs on its own thread
        assertEquals(2, grid(R.id.kbd_templates).getAdapter().getCount());
        tapItem(R.id.kbd_templates, 1); // "Good morning!", "Good night!"
        assertEquals("Good night!", d.text());
    }

    @Test
    public void fancyFontChangesTypedLettersUntilNormal() {
        d.view.findViewById(R.id.kbd_tab_fonts).performClick();
        // Position 1 picks a fancy font and position 0 the normal one. The second 'a' is typed
        // after switching back, so only the first letter is transformed.
        tapItem(R.id.kbd_grid, 1);
        d.tap('a');
        d.view.findViewById(R.id.kbd_tab_fonts).performClick();
        tapItem(R.id.kbd_grid, 0);
        d.tap('a');
        // Expects the fancy font's form of 'a', written as an escaped surrogate pair, followed by
        // a plain 'a'.
        assertEquals("\uD835\uDC1Aa", d.text());
    }

    @Test
    public void languagePopupSwitchesLetters() {
        ThemeSettings.selectedLanguages.clear();
        ThemeSettings.selectedLanguages.addAll(Arrays.asList("English.0", "Russian.31"));
        d.view.findViewById(R.id.kbd_tab_lang).performClick();
        tapItem(R.id.kbd_grid, 1);
        // This tap relies on the layout now being the second selected language's.
        d.tap('ж');
        assertEquals("ж", d.text());
        // The choice is stored as the bare language name under "SelectLangName".
        assertEquals("Russian", d.ime.getSharedPreferences(ThemeSettings.preferencesName, 0).getString("SelectLangName", ""));
    }

    @Test
    public void stickerArchiveWithoutFolderEntriesUnzipsIntoItsFolders() throws Exception {
        File dir = new File(d.ime.getCacheDir(), "unzip");
        File zip = new File(d.ime.getCacheDir(), "pack.zip");
        // The archive has one file entry and no entry for the "pack/" folder, so the unzipper has
        // to create parent folders itself.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("pack/1.png"));
        out.write(new byte[] { 1, 2, 3 });
        out.close();

        new Unzipper(zip.getPath(), dir.getPath() + "/").unzip();
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "pack/1.png").toPath()));
    }

    @Test
    public void stickerAndGifGoToTheEditorsApp() throws Exception {
        // Registers one activity that accepts ACTION_SEND for any image type. This gives the
        // keyboard a share target inside the editor's package.
        ShadowPackageManager pm = shadowOf(d.ime.getPackageManager());
        ComponentName share = new ComponentName("com.example.chat", "com.example.chat.Share");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(share, filter);

        d.view.findViewById(R.id.kbd_emoji).performClick();
        File pack = new File(ThemeSettings.storagePath + "/sticker/smiley/happy.png");
        // Opening the emoji panel copies the sticker packs out in the background. The loop waits
        // until happy.png exists.
        for (int i = 0; i < 100 && !pack.exists(); i++)
            pause();
        // Three strip entries: two pack icons and the GIF entry.
        assertEquals(3, grid(R.id.kbd_strip).getAdapter().getCount()); // filled on the first open
        assertDrawn(grid(R.id.kbd_strip).getAdapter(), R.id.imageView1, 0, 1, 2); // pack icons, GIF entry
        grid(R.id.kbd_strip).performItemClick(null, 1, 1); // smiley, after animal
        assertDrawn(grid(R.id.kbd_grid).getAdapter(), R.id.imageView1, 0, 1);
        tapItem(R.id.kbd_grid, 0);
        Intent sent = shadowOf(d.ime.getApplication()).getNextStartedActivity();
        assertEquals("com.example.chat", sent.getPackage());
        // The stream points at the copy under storagePath, not at the asset.
        assertEquals(Uri.fromFile(pack), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The copy must match the bundled zip entry byte for byte.
        assertSharedCopy(pack, zipEntry("sticker/smiley.zip", "smiley/happy.png"));

        grid(R.id.kbd_strip).performItemClick(null, 2, 2); // the GIF entry
        // With the GIF entry chosen the strip lists the GIFs, and position 0 is the one sent as
        // hello.gif.
        tapItem(R.id.kbd_strip, 0);
        sent = shadowOf(d.ime.getApplication()).getNextStartedActivity();
        assertEquals("image/gif", sent.getType());
        File gif = new File(ThemeSettings.storagePath + "/gif/hello.gif");
        assertEquals(Uri.fromFile(gif), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertSharedCopy(gif, d.ime.getAssets().open("gifimage/hello.gif"));
        d.view.findViewById(R.id.kbd_emoji).performClick();
        // Reopening and choosing the GIF entry again now shows only the GIF just sent.
        grid(R.id.kbd_strip).performItemClick(null, 2, 2);
        assertEquals(1, grid(R.id.kbd_grid).getAdapter().getCount()); // the GIF sent
        assertDrawn(grid(R.id.kbd_grid).getAdapter(), R.id.imageView, 0);
    }

    /** Each cell's picture, drawn as the screen draws it, has an image once its load has finished. */
    void assertDrawn(ListAdapter adapter, int imageId, int... positions) {
        // A 10×10 canvas is enough, since only the draw calls matter.
        Canvas screen = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int position : positions) {
            ImageView image = (ImageView) adapter.getView(position, null, grid(R.id.kbd_grid)).findViewById(imageId);
            // An intrinsic width of 0 or less means the placeholder is still showing. Each round
            // draws it to push the load along, then pauses.
            for (int i = 0; i < 100 && image.getDrawable().getIntrinsicWidth() <= 0; i++) {
                image.getDrawable().draw(screen); // Ion starts a load when its drawable is drawn
                pause();
            }
            assertTrue("cell " + position, image.getDrawable().getIntrinsicWidth() > 0);
        }
    }

    /** The receiving app can't read the keyboard's private data folder: the file is outside it. */
    void assertSharedCopy(File sent, InputStream bundled) throws Exception {
        String data = d.ime.getApplicationInfo().dataDir;
        // Canonical paths resolve symlinks and "..", so a file that only looks outside the data
        // folder still fails.
        assertFalse(sent.getCanonicalPath(), sent.getCanonicalPath().startsWith(new File(data).getCanonicalPath()));
        assertArrayEquals(bundled.readAllBytes(), new FileInputStream(sent).readAllBytes());
    }

    InputStream zipEntry(String asset, String name) throws Exception {
        ZipInputStream zip = new ZipInputStream(d.ime.getAssets().open(asset));
        // Skips entries until the named one, leaving the stream at that entry's data. If the name
        // is absent, getNextEntry returns null and the loop throws a NullPointerException.
        while (!zip.getNextEntry().getName().equals(name))
            ;
        return zip;
    }
}
