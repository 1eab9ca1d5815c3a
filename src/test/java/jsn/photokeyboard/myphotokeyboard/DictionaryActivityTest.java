package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;

import jsn.photokeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.DictionaryItem;
import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    private ListView start() {
        DictionaryActivity a = Robolectric.setupActivity(DictionaryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) a.findViewById(R.id.listView1);
    }

    @Test
    public void listsDictionaryFilesAndTapNamesTheTappedOne() throws Exception {
        File dir = new File(ThemeSettings.appFolderPath, "dictionaries");
        dir.mkdirs();
        new File(dir, "English.txt").createNewFile();
        new File(dir, "French.txt").createNewFile();
        ListView list = start();

        assertEquals(2, list.getCount());
        int french = "French".equals(((DictionaryItem) list.getItemAtPosition(0)).name) ? 0 : 1;
        View row = list.getChildAt(french);
        assertTrue(((CheckBox) row.findViewById(R.id.langselection)).isChecked());
        list.performItemClick(row, french, french);
        assertEquals("French Dictionary was already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFolderIsMadeAndListsNothing() {
        assertEquals(0, start().getCount());
        assertTrue(new File(ThemeSettings.appFolderPath, "dictionaries").isDirectory());
    }
}
