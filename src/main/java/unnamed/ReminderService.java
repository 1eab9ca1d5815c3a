/*
 * Each start builds the reminder notification, posts it and stops the service again, so nothing
 * keeps running between alarms.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.ChoosePhotoActivity;

/**
 * Started by the daily alarm: posts the reminder, whose tap opens ChoosePhotoActivity with
 * NotificationFlg so that its back schedules the next reminder.
 */
public class ReminderService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent open = new Intent(this, ChoosePhotoActivity.class);
		open.putExtra("NotificationFlg", true);
		// Required to start an activity from a service, which has no task of its own.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent each day and replaces
		// its extras.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
		// The notification id below is fixed at 1, so a new reminder replaces one that is still
		// showing.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("Set your photo on the keyboard")
				.setContentIntent(pIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
		// Stops only if no later start request has arrived in the meantime.
		stopSelf(startId);
		// Not restarted if the system kills it; the next alarm starts it again.
		return START_NOT_STICKY;
	}
}
