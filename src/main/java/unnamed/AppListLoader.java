/*
 * Fetches package names synchronously on the calling thread by calling the task's request method
 * directly rather than running the task.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AppListLoader {

	static StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();

	public String[] fetchPackageNames() {

		// Gives null when the request fails in any of the ways the task catches.
		return new AppListTask().loadPackageNames();
	}

}
