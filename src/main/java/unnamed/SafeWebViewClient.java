/*
 * A WebViewClient with no overrides; the Context argument is accepted but not used.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebViewClient;

/** Keeps the pages a WebView opens inside it (WebViewClient's default). */
public class SafeWebViewClient extends WebViewClient {

	public SafeWebViewClient(Context context) {
		super();
	}
}
