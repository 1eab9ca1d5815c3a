/*
 * Watches for newly added packages. When one whose name contains this app's package name arrives
 * while SimpleIME is the default keyboard, it opens AddAppDialogActivity for that package two
 * seconds later.
 */
package jsn.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import jsn.photokeyboard.myphotokeyboard.SimpleIME;

import unnamed.AddAppDialogActivity;

public class ThemeInstallReciever extends BroadcastReceiver {

	String packageName;

	/**
	 * Compares the default input method setting, stored as a flattened component name, with
	 * SimpleIME's component in this app.
	 */
	private boolean isKeyboardSet(Context context) {

		String defaultKeyboard = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

		ComponentName componentName = new ComponentName(context, SimpleIME.class);

		return (componentName.equals(ComponentName.unflattenFromString(defaultKeyboard)));
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			Bundle extras = intent.getExtras();

			packageName = intent.getDataString();
			// Strips everything up to the last colon from the data string: "package:x.y" becomes
			// "x.y"; without a colon, substring(0, 0) is empty and the name is unchanged.
			packageName = packageName.replace(packageName.substring(0, packageName.lastIndexOf(":") + 1), "");
			Log.d("main", "packname: " +packageName + " Replacing: " + extras.getBoolean(Intent.EXTRA_REPLACING) + "   keyboard is set? " + isKeyboardSet(context));
			Log.d("main", "contains key:? " +extras.containsKey(Intent.EXTRA_REPLACING) + " Replacing: : " + extras.getBoolean(Intent.EXTRA_REPLACING) + "   pacj COntains:?  " + packageName.contains(context.getPackageName()));

			// This is a contains test, so any package whose name includes this app's package name
			// passes, such as one that uses it as a prefix.
			if ((packageName.contains(context.getPackageName())) && (isKeyboardSet(context))) {

				// The Handler posts to the looper of the thread running onReceive; the runnable
				// reads the packageName field when it runs.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent dialogIntent = new Intent(context, AddAppDialogActivity.class);
						dialogIntent.putExtra("packName", packageName);
						// NEW_TASK is required to start an activity from a receiver's non-activity
						// context.
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										|Intent.FLAG_ACTIVITY_MULTIPLE_TASK
										|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
										|Intent.FLAG_ACTIVITY_NO_ANIMATION);
						context.startActivity(dialogIntent);
					}

				}, 2000);
			}
		}
	}

}
