/*
 * Runs repeatedly on a Timer, and each run asks whether this app's input method is now enabled;
 * until it is, a run does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

import jsn.photokeyboard.myphotokeyboard.Start_keyboard;

/**
 * Polled while the input method settings are open: once this keyboard is enabled it stops and,
 * if bringBack is set, returns the user to Start_keyboard.
 */
public class SettingsWatchTask extends TimerTask {

	Context context;
	boolean bringBack;

	public SettingsWatchTask(Context context, boolean bringBack) {
		this.context = context;
		this.bringBack = bringBack;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Tests whether the text of the enabled list contains the package name, so any listed
		// input method from this package counts.
		if (!imm.getEnabledInputMethodList().toString().contains(context.getPackageName())) {
			return;
		}
		// Cancelling ends later runs of this task only; the Timer itself keeps running.
		cancel();
		if (bringBack) {
			Intent intent = new Intent(context, Start_keyboard.class);
			// NEW_TASK is required when the context is not an activity; REORDER_TO_FRONT brings an
			// existing Start_keyboard forward instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}
	}
}
