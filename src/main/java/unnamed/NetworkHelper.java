/*
 * A single shared instance answers whether the network is usable by asking ConnectivityChecker;
 * the Context passed to getInstance is not used.
 */
package unnamed;

import android.content.Context;

/** The screens' network check; ConnectivityChecker does the work. */
public class NetworkHelper {

	private static NetworkHelper instance = new NetworkHelper();

	public static NetworkHelper getInstance(Context ctx) {
		return instance;
	}

	public boolean isOnline(Context context) {
		return ConnectivityChecker.getInstance(context).isNetworkAvailable(context);
	}

	public boolean isConnected(Context context) {
		return isOnline(context);
	}
}
