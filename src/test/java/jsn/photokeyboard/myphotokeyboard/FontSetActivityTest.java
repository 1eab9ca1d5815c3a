/*
 * Tests the font picker's two tabs: FREE lists 27 bundled fonts headed by Default, and SYSTEM
 * lists fonts found by FontFileScanner in the device font folder. This host has no such folder, so
 * copyDeviceFont puts a host DejaVu font into /data/fonts, and the @After step removes it and both
 * folders again. Each test first clears the static font list and index. Choices are checked
 * through the preferences, where allfonts is a JSON array of font paths and CurrFontStyle is an
 * index into it.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;

import jsn.photokeyboard.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FontFileScanner;
import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class FontSetActivityTest {
    /** This host has no device font folder: a machine font in /data/fonts stands in for one. */
    private static final File DEVICE_FONT = new File("/data/fonts/DejaVuSans.ttf");
    /**
     * A copy of the device font with a corrupted name table, used to show that unparsable files
     * are skipped.
     */
    private static final File DAMAGED_FONT = new File("/data/fonts/Damaged.ttf");

    @Before
    public void clearFonts() {
        ThemeSettings.fontStyleList.clear();
        ThemeSettings.currentFontStyle = 0;
    }

    @After
    public void removeDeviceFont() {
        // Deletion goes child to parent because File.delete removes only empty directories; a
        // /data holding anything else is left in place.
        DEVICE_FONT.delete();
        DAMAGED_FONT.delete();
        DEVICE_FONT.getParentFile().delete();
        new File("/data").delete();
    }

    private static void copyDeviceFont() throws Exception {
        assertTrue("/data/fonts is not writable here",
                DEVICE_FONT.getParentFile().isDirectory() || DEVICE_FONT.getParentFile().mkdirs());
        // The test needs the host to have DejaVu Sans at this path; without it Files.copy throws
        // NoSuchFileException.
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(),
                DEVICE_FONT.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private FontSetActivity start() {
        FontSetActivity a = Robolectric.setupActivity(FontSetActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The FREE tab's list starts with "Default"; the other page is the SYSTEM tab. */
    private ListView tab(FontSetActivity a, boolean free) {
        // Pages are told apart by content, not order: any page whose list is empty or does not
        // start with Default counts as SYSTEM, so an empty SYSTEM tab is still found.
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.fontlist);
            boolean isFree = list.getCount() > 0 && "Default".equals(list.getItemAtPosition(0));
            if (isFree == free) return list;
        }
        throw new AssertionError("no such tab");
    }

    private String keyboardFont(Activity a) throws Exception {
        SharedPreferences p = a.getSharedPreferences(ThemeSettings.preferencesName, 0);
        // For example, allfonts ["a","b"] with CurrFontStyle 1 gives "b"; the -1 default for a
        // missing index makes getString throw JSONException.
        return new JSONArray(p.getString("allfonts", "[]")).getString(p.getInt("CurrFontStyle", -1));
    }

    @Test
    public void pickingThirdBundledFontStoresIt() throws Exception {
        FontSetActivity a = start();
        ListView free = tab(a, true);
        // The FREE list has 27 entries, and fontAssetPaths is indexed the same way, so row 3 maps
        // to fontAssetPaths[3].
        assertEquals(27, free.getCount());
        free.getChildAt(3).performClick();

        assertEquals(3, ThemeSettings.currentFontStyle);
        assertEquals(ThemeSettings.fontAssetPaths[3], keyboardFont(a));
        // Opening the stored path through AssetManager proves it names a real asset; open throws
        // IOException otherwise.
        a.getAssets().open(keyboardFont(a)).close();
    }

    @Test
    public void pickingDeviceFontStoresItsPathAndThePreviewRedrawsWithIt() throws Exception {
        copyDeviceFont();
        // The picker is opened with the request the photo screen itself starts, so its result can
        // be delivered back to that screen below.
        ChoosePhotoActivity preview = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
        // Three seconds of looper time let the preview finish loading before its typeface is
        // sampled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView q = (TextView) preview.findViewById(R.id.textViewq);
        Typeface before = q.getTypeface();
        preview.findViewById(R.id.buttonFont).performClick();
        Intent request = shadowOf(preview).getNextStartedActivity();

        FontSetActivity a = Robolectric.buildActivity(FontSetActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab host's first child holds the tab strip; its second tab is SYSTEM, and the pager
        // must follow the click to page 1.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabHost)).getChildAt(0);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        ListView system = tab(a, false);
        assertEquals(1, system.getCount());
        // The row shows the family name read from inside the font file, not the file name.
        assertEquals("DejaVu Sans", system.getItemAtPosition(0));
        system.getChildAt(0).performClick();

        // The device font gets index 27, one past the 27 bundled fonts, so system fonts are
        // appended after them in allfonts.
        assertEquals(27, ThemeSettings.currentFontStyle);
        assertEquals(DEVICE_FONT.getPath(), keyboardFont(a));
        a.onBackPressed();
        // The picker's result code is handed to the preview, which must redraw the sample text;
        // assertNotSame compares the typeface objects by identity.
        shadowOf(preview).receiveResult(request, shadowOf(a).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(before, q.getTypeface());
    }

    @Test
    public void damagedDeviceFontIsSkippedAndNoFontFileStaysOpen() throws Exception {
        copyDeviceFont();
        ByteBuffer font = ByteBuffer.wrap(Files.readAllBytes(DEVICE_FONT.toPath()));
        // Walks the sfnt table directory: the table count is a 16-bit value at offset 4, and
        // 16-byte records start at offset 12, holding a tag, a checksum, an offset and a length;
        // the length field at record offset 12 is overwritten.
        for (int i = 0; i < font.getShort(4); i++)
            if (font.getInt(12 + 16 * i) == 0x6e616d65) // the 'name' table, said to be 8 bytes long
                font.putInt(12 + 16 * i + 12, 8);
        Files.write(DAMAGED_FONT.toPath(), font.array());

        // Only the intact copy is returned, keyed by its path and mapped to its family name; the
        // damaged file must be left out without an exception escaping.
        assertEquals(Collections.singletonMap(DEVICE_FONT.getPath(), "DejaVu Sans"), FontFileScanner.scanFontFiles());
        // Every descriptor this process holds is resolved through /proc/self/fd (Linux only); a
        // link into /data/fonts means a font file was left open, and descriptors that vanish
        // during the listing throw IOException and are ignored.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(Files.readSymbolicLink(fd.toPath()).startsWith("/data/fonts"));
            } catch (IOException gone) {
            }
        }
    }

    @Test
    public void unreadableKeyboardFontFolderGivesNoFontFiles() throws Exception {
        File folder = new File(ThemeSettings.appFolderPath, "fontFiles");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder should be: list() gives null
        // The bundled count is unchanged, so an unreadable folder only drops extra fonts instead
        // of failing the screen.
        assertEquals(27, tab(start(), true).getCount());
    }

    @Test
    public void noDeviceFontFolderGivesEmptySystemTab() {
        // Guards the precondition: if the host had a device font folder the scan would not return
        // null, and the empty-tab check would prove nothing.
        assertTrue("this host has device fonts", FontFileScanner.scanFontFiles() == null);
        FontSetActivity a = start();
        assertEquals(0, tab(a, false).getCount());
    }
}
