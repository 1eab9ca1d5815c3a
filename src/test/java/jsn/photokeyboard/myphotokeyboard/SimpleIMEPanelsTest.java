package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;

import jsn.photokeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class SimpleIMEPanelsTest {
    ImeDriver d = new ImeDriver().start();

    @After
    public void tearDown() {
        ThemeSettings.selectedFancyFont = 0;
    }

    GridView grid(int id) {
        return (GridView) d.view.findViewById(id);
    }

    void tapItem(int gridId, int position) {
        GridView g = grid(gridId);
        g.getAdapter().getView(position, null, g).performClick();
    }

    @Test
    public void typingHelOffersWordThatTapCompletes() {
        d.tap('h', 'e', 'l');
        assertTrue(ThemeSettings.suggestions.contains("hello"));
        GridView hints = grid(R.id.kbd_hints);
        int pos = ThemeSettings.suggestions.indexOf("hello");
        hints.performItemClick(null, pos, pos);
        assertEquals("hello ", d.text());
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, d.view.findViewById(R.id.kbd_templates).getVisibility());
        tapItem(R.id.kbd_templates, 1); // "Good morning!" after "Good night"? the list keeps its order
        assertEquals("Good night!", d.text());
    }

    @Test
    public void fancyFontChangesTypedLettersUntilNormal() {
        d.view.findViewById(R.id.kbd_tab_fonts).performClick();
        tapItem(R.id.kbd_grid, 1);
        d.tap('a');
        d.view.findViewById(R.id.kbd_tab_fonts).performClick();
        tapItem(R.id.kbd_grid, 0);
        d.tap('a');
        assertEquals("\uD835\uDC1Aa", d.text());
    }

    @Test
    public void languagePopupSwitchesLetters() {
        ThemeSettings.selectedLanguages.clear();
        ThemeSettings.selectedLanguages.addAll(Arrays.asList("English.0", "Russian.31"));
        d.view.findViewById(R.id.kbd_tab_lang).performClick();
        tapItem(R.id.kbd_grid, 1);
        d.tap('ж');
        assertEquals("ж", d.text());
    }

    @Test
    public void stickerAndGifGoToTheEditorsApp() throws Exception {
        ShadowPackageManager pm = shadowOf(d.ime.getPackageManager());
        ComponentName share = new ComponentName("com.example.chat", "com.example.chat.Share");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(share, filter);

        d.view.findViewById(R.id.kbd_emoji).performClick();
        File pack = new File(ThemeSettings.storagePath + "/sticker/smiley/happy.png");
        for (int i = 0; i < 100 && !pack.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        d.view.findViewById(R.id.kbd_emoji).performClick();
        grid(R.id.kbd_strip).performItemClick(null, 1, 1); // smiley, after animal
        tapItem(R.id.kbd_grid, 0);
        Intent sent = shadowOf(d.ime.getApplication()).getNextStartedActivity();
        assertEquals("com.example.chat", sent.getPackage());
        assertEquals(Uri.fromFile(pack), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        grid(R.id.kbd_strip).performItemClick(null, 2, 2); // the GIF entry
        tapItem(R.id.kbd_strip, 0);
        sent = shadowOf(d.ime.getApplication()).getNextStartedActivity();
        assertEquals("image/gif", sent.getType());
        assertEquals(Uri.fromFile(new File(ThemeSettings.storagePath + "/gif/hello.gif")),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
