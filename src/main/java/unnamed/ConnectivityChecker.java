/*
 * Reports whether the device has an active network that is both available and connected, through
 * one shared instance.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {

	private static ConnectivityChecker instance = new ConnectivityChecker();
	ConnectivityManager connectivityManager;
	boolean connected = false;
	static Context appContext;

	/**
	 * Overwrites the static context on every call and returns the same instance;
	 * isNetworkAvailable uses its own argument, not this stored context.
	 */
	public static ConnectivityChecker getInstance(Context ctx) {
		appContext = ctx;
		return instance;
	}


	public boolean isNetworkAvailable(Context context) {
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// No active network gives false, as does a network that exists but is not connected.
			connected = networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected();
			return connected;

		} catch (Exception e) {
			System.out
					.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		// Reached only after an exception; returns the last stored result, which starts as false.
		return connected;
	}
}
