/*
 * Tests the language screen. Ticking rows adds entries named like "Arabic.3" (language name and
 * row position) to ThemeSettings.selectedLanguages, and Done finishes the screen. The keyboard's
 * language tab then offers those entries, read back from the preferences. Unticking the last
 * language is refused. The settings popup's four items start the settings, share, rate and
 * Facebook intents. The static selection list is cleared before each test.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jsn.photokeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class LangActivityTest {

    @Before
    public void clearLanguages() {
        ThemeSettings.selectedLanguages.clear();
    }

    private LangActivity start() {
        LangActivity a = Robolectric.setupActivity(LangActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private View row(LangActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listlang);
        // ListView has child views only for rows on screen, so the adapter position is shifted by
        // the first visible position; a row scrolled off gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void tickedLanguagesAreInTheKeyboardsPopupAndDoneLeaves() {
        LangActivity a = start();
        row(a, 3).performClick();
        row(a, 4).performClick();
        a.findViewById(R.id.button1).performClick();
        assertTrue(a.isFinishing());

        // With the static list emptied, the popup can show the choices only if Done saved them to
        // the preferences and the keyboard loaded them from there.
        ThemeSettings.selectedLanguages.clear(); // the keyboard reads them back from the prefs
        ImeDriver d = new ImeDriver().start();
        d.view.findViewById(R.id.kbd_tab_lang).performClick();
        ListAdapter popup = ((GridView) d.view.findViewById(R.id.kbd_grid)).getAdapter();
        List<Object> offered = new ArrayList<Object>();
        for (int i = 0; i < popup.getCount(); i++)
            offered.add(popup.getItem(i));
        // Only inclusion is checked, since the popup may hold other entries; the offered list is
        // printed if the check fails.
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("Arabic.3", "Bulgarian.4")));
    }

    @Test
    public void untickingTheLastLanguageIsRefused() {
        // Preselected so the screen opens with exactly one ticked row, row 0.
        ThemeSettings.selectedLanguages.add("English.0");
        LangActivity a = start();
        row(a, 0).performClick();

        // After the refused click, both the static list and the row's checkbox must still show
        // English.0 as selected.
        assertEquals(Arrays.asList("English.0"), ThemeSettings.selectedLanguages);
        assertTrue(((CheckBox) row(a, 0).findViewById(R.id.langselection)).isChecked());
    }

    private Intent pick(LangActivity a, int item) {
        a.findViewById(R.id.btnkeyboardSetting).performClick();
        // The menu is the latest popup the application shadow recorded, and the item click passes
        // a null view, so only the position and id reach the listener.
        PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView()).performItemClick(null, item, item);
        // Each menu choice must also close the menu.
        assertFalse(menu.isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void menuItemsSendTheirIntents() {
        LangActivity a = start();
        String pkg = a.getPackageName();

        Intent setting = pick(a, 0);
        assertEquals(KeypadSettingActivity.class.getName(), setting.getComponent().getClassName());
        // The read defaults to true, so a false result proves the extra was set to false rather
        // than missing.
        assertFalse(setting.getBooleanExtra("backflg", true));

        // Share arrives as a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the
        // tell_frnd_link string.
        Intent share = pick(a, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.getString(R.string.tell_frnd_link), share.getStringExtra(Intent.EXTRA_TEXT));

        // Item 2 is Rate, which opens the market URI for this package, and item 3 opens
        // ThemeSettings.facebookUrl.
        assertEquals(Uri.parse("market://details?id=" + pkg), pick(a, 2).getData());
        assertEquals(Uri.parse(ThemeSettings.facebookUrl), pick(a, 3).getData());

        // Without a market app, Rate opens the store's web page.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + pkg);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the web page gets a handler; with checkActivities on, starting the market URI
        // throws ActivityNotFoundException, so Rate must fall back to the http link.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(a.getApplication()).checkActivities(true);
        assertEquals(web, pick(a, 2).getData());
    }
}
