/*
 * Drives the search screen through its real layout under Robolectric. search() types a query and
 * clicks the button, then each test checks what the activity did: the URL loaded into the static
 * SearchActivity.webView, which of the two layouts is showing, a toast, or whether it finished.
 * Since webView is static, each check reads whatever the latest search() call left there.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jsn.photokeyboard.R;

import unnamed.SafeWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Builds a fresh activity through create, start and resume on every call, so each query in a
     * loop starts from the form and not from the previous page.
     */
    private SearchActivity search(String query) {
        SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) a.findViewById(R.id.editText1)).setText(query);
        a.findViewById(R.id.button1).performClick();
        return a;
    }

    @Test
    public void queryLoadsSearchPageWithTheWholeTextAsQ() {
        // The first query holds "&" and spaces; if it went into the URL unencoded,
        // getQueryParameter("q") would return only "rock " and the equality check would fail.
        for (String query : new String[] { "rock & roll", "photo keyboard" }) {
            SearchActivity a = search(query);
            String url = shadowOf(SearchActivity.webView).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q="));
            assertEquals(url, query, Uri.parse(url).getQueryParameter("q"));
            assertTrue(shadowOf(SearchActivity.webView).getWebViewClient() instanceof SafeWebViewClient);
            assertEquals(View.GONE, a.findViewById(R.id.searchLay).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.navigationLay).getVisibility());
        }
    }

    @Test
    public void offlineShowsToastAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report no connection for the
        // rest of this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchActivity a = search("photo keyboard");
        assertEquals("Please Connect to Internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SearchActivity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchLay).getVisibility());
    }

    @Test
    public void previousWithoutHistoryReturnsToFormAndCloseFinishes() {
        SearchActivity a = search("cats");
        // With no page history behind the first result, "previous" brings back the form instead of
        // stepping back inside the WebView.
        a.findViewById(R.id.btnprevious).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchLay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.navigationLay).getVisibility());
        a.findViewById(R.id.btnclose).performClick();
        assertTrue(a.isFinishing());
    }
}
