/*
 * Checks the contact picker screen against a fake contacts provider. Repeated numbers are merged,
 * typed text narrows the list, and tapping a row sends the number as digits only. The number goes
 * straight to an allowed editor package, or through a chooser for any other package. setUp forces
 * the permission prompt, runs AsyncTask bodies inline and registers the fake provider under the
 * contacts authority. openAndAllow then accepts the prompt and drains the looper before the list
 * is read.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jsn.photokeyboard.R;
import unnamed.Contact;
import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    /** The phone's contacts: two people, Bob's number listed twice in other formats. */
    public static class Phones extends ContentProvider {
        /**
         * Every query ignores its arguments and returns the same three rows with Bob first, so the
         * assertion that Ann is item 0 rests on the activity's own ordering.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE});
            c.addRow(new Object[] {"Bob", "(555) 123-4567", Phone.TYPE_MOBILE});
            c.addRow(new Object[] {"Ann", "555 7654", Phone.TYPE_HOME});
            c.addRow(new Object[] {"Bob", "555-123-4567", Phone.TYPE_MOBILE});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Cleared so every test starts un-granted; openAndAllow then expects an alert dialog whose
        // positive button it can press.
        ThemeSettings.contactPermissionGranted = false;
        // Each AsyncTask body runs synchronously on the submitting thread, so loading is done when
        // execute returns and only its posted result still needs the looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override public void execute(Runnable r) { r.run(); }
        });
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
    }

    private ListView openAndAllow(String pkg) {
        // pkgName decides how a tapped number is sent: the tests compare it with
        // ThemeSettings.shareAllowedPackages.
        Intent i = new Intent().putExtra("pkgName", pkg).putExtra("kbdHeight", 100);
        ContactListActivity a = Robolectric.buildActivity(ContactListActivity.class, i).setup().get();
        // Pressing the positive button grants access, and the idle that follows runs the load's
        // posted result so the adapter is filled before the list is returned.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) a.findViewById(R.id.list);
    }

    private static Intent tapRow(ListView list, int row) {
        // A fresh row view is built and clicked, and the started intent is read from the shadow of
        // the list's context, which must be the ContactListActivity itself or the cast throws.
        list.getAdapter().getView(row, null, list).performClick();
        return shadowOf(ContactListActivity.class.cast(list.getContext())).getNextStartedActivity();
    }

    @Test
    public void listsWithoutRepeatsFiltersAndSharesToEditor() throws Exception {
        // The first allowed package is used so the send is addressed to it directly rather than
        // through a chooser.
        String editor = ThemeSettings.shareAllowedPackages.get(0);
        ListView list = openAndAllow(editor);
        ListAdapter adapter = list.getAdapter();
        // Three provider rows give two entries, because both of Bob's numbers reduce to the same
        // digits 5551234567.
        assertEquals(2, adapter.getCount());
        assertEquals("Ann", ((Contact) adapter.getItem(0)).getName());

        ((EditText) list.getRootView().findViewById(R.id.editText1)).setText("bo");
        // Filtering runs asynchronously, so this polls up to 100 times, 20 ms apart (about two
        // seconds), until one row is left; "bo" has to match "Bob" regardless of case.
        for (int i = 0; i < 100 && adapter.getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getCount());

        Intent sent = tapRow(list, 0);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(editor, sent.getPackage());
        // Spaces, dashes and parentheses are stripped from the number before it is sent.
        assertEquals("5551234567", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherEditorGetsChooser() {
        // Row 1 is Bob because Ann sorts first; for a package not in the allowed list the send
        // intent arrives wrapped in ACTION_CHOOSER under EXTRA_INTENT.
        Intent sent = tapRow(openAndAllow("com.example.notes"), 1);
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent send = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("5551234567", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
