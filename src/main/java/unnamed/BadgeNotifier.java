/*
 * An abstract launcher-badge writer. getInstance always returns a TeslaBadgeNotifier, and
 * clearBadge resolves the default home activity, checks its package against getTargetPackages, and
 * only then calls the subclass's updateUnreadCount with 0. Subclasses use getPackageName and
 * getClassName to name the app's launcher component. A BadgeException from the subclass is logged,
 * never rethrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

/**
 * Launcher badge (unread count on the app icon). A subclass writes the count the way its
 * launchers (getTargetPackages) read it; nothing is done under any other launcher.
 */
public abstract class BadgeNotifier {

    protected Context context;

    protected BadgeNotifier(Context context) {
        this.context = context;
    }

    public abstract List<String> getTargetPackages();

    protected abstract void updateUnreadCount(int unreadCount) throws BadgeException;

    public static BadgeNotifier getInstance(Context context) {
        BadgeNotifier notifier = new TeslaBadgeNotifier();
        // Assigned after construction because TeslaBadgeNotifier is built without arguments.
        notifier.context = context;
        return notifier;
    }

    public void clearBadge() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (launcher == null || !getTargetPackages().contains(launcher.activityInfo.packageName)) {
            return;
        }
        try {
            updateUnreadCount(0);
        } catch (BadgeException e) {
            Log.e("BadgeNotifier", e.getMessage());
        }
    }

    protected String getPackageName() {
        return context.getPackageName();
    }

    /** The launcher activity, which carries the icon. */
    protected String getClassName() {
        // Requires the app to declare a launcher activity, because getLaunchIntentForPackage
        // returns null otherwise.
        return context.getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName();
    }
}
