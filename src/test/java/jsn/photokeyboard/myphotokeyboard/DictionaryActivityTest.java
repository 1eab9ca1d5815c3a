/*
 * Checks the dictionary list built from the files in the app folder's dictionaries directory. Each
 * .txt file becomes a ticked row named without its extension, and tapping a row toasts that row's
 * own name. A missing directory is created and gives an empty list. start builds the activity and
 * drains the looper before the list is read.
 */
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

        // The order of the two rows is not asserted, since it follows the file listing, which has
        // no fixed order.
        assertEquals(2, list.getCount());
        // The second row, so a tap read as row 0 shows.
        String second = ((DictionaryItem) list.getItemAtPosition(1)).name;
        assertTrue(second.equals("English") || second.equals("French"));
        // With only two rows both are laid out, so child 1 is adapter position 1.
        View row = list.getChildAt(1);
        // A row whose dictionary file is present shows its checkbox ticked.
        assertTrue(((CheckBox) row.findViewById(R.id.langselection)).isChecked());
        list.performItemClick(row, 1, 1);
        assertEquals(second + " Dictionary was already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFolderIsMadeAndListsNothing() {
        // No files are made beforehand, so the directory check proves the activity created it.
        assertEquals(0, start().getCount());
        assertTrue(new File(ThemeSettings.appFolderPath, "dictionaries").isDirectory());
    }
}
