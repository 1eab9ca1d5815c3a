/*
 * Decides when to ask the user to rate the app, keeping its state in private SharedPreferences
 * named after the package. checkAndShowRate clears the first-launch flag, then shows the dialog
 * unless the user opted out or the interval since the last showing has not passed; each showing
 * stores the current time. In the dialog, the rating bar opens the app's store page through a
 * market URI and sets the opt-out flag, "never" sets only the opt-out flag, and "later" just
 * closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import jsn.photokeyboard.R;

public class RateAppHelper {

	/**
	 * The leading zero factors make this 0, so the time test never holds the dialog back.
	 */
	private static long intervalMillis = 0 * 0 * 5 * 60 * 1000;
	private static String dontShowPrefKey = "dont_show_pref";
	private static String firstLaunchPrefKey = "first_launch_pref";
	private static String defaultPrefsName = AdManager.appName;
	private static String packageName = "";
	private static String lastLaunchPrefKey = "last_launch_pref";	
	
	public static long getLastLaunchTime(Context context) {
		// Milliseconds since the epoch; 0 when never stored, so the first check always passes the
		// time test.
		SharedPreferences settings = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		return settings.getLong(lastLaunchPrefKey,
				0);
	}
	
	public static void setLastLaunchTime(Context context, long time) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		// commit writes synchronously, so the value is stored before the dialog appears.
		settings.edit().putLong(lastLaunchPrefKey,
				time).commit();
	}

	public static void setDontShowAgain(Context context, boolean dontShow) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		settings.edit().putBoolean(dontShowPrefKey,
				dontShow).commit();

	}

	public static boolean isDontShowAgain(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		return settings.getBoolean(dontShowPrefKey,
				false);
	}

	public static void checkAndShowRate(Context screen) {
		
		packageName = screen.getPackageName();

		// The first-launch flag is cleared here but plays no part in whether the dialog shows.
		if(isFirstLaunch(screen)) {
			setFirstLaunch(screen, false);
		}
		
		// Example: last showing at 1,000 plus an interval of 0 means any current time of 1,000 or
		// later shows the dialog again.
		if (isDontShowAgain(screen) || System.currentTimeMillis() < getLastLaunchTime(screen) + intervalMillis) {
			return;
		} else {
			// The time is stored before showing, so the interval runs from when the dialog
			// appeared, whichever button the user then picks.
			setLastLaunchTime(screen, System.currentTimeMillis());
			showRateDialog(screen);
		}

	}

	public static void showRateDialog(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.app_rate);
		final RatingBar ratingBar = (RatingBar) dialog
				.findViewById(R.id.rate_now);
		final TextView never = (TextView) dialog
				.findViewById(R.id.rate_never);
		TextView later = (TextView) dialog
				.findViewById(R.id.rate_later);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// Any rating change, whatever its value, opts the user out before the store is
				// opened.
				setDontShowAgain(context, true);
				
				try {
					Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						context.startActivity(goToMarket);
						// Dismissed only when the store opens; if no activity handles the URI a
						// toast appears and the dialog stays open.
						dialog.dismiss();
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(context, "Unable to find market app", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}

			}
		});

		never.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDontShowAgain(context, true);
				dialog.dismiss();
			}
		});

		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the preferences untouched, so the dialog can appear again on a later
				// check.
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	public static void setFirstLaunch(Context context, boolean firstLaunch) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		settings.edit().putBoolean(firstLaunchPrefKey,
				firstLaunch).commit();
	}
	
	public static boolean isFirstLaunch(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		// Defaults to true until setFirstLaunch has stored false.
		return settings.getBoolean(firstLaunchPrefKey,
				true);
	}
}
