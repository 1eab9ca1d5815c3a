/*
 * Runs in this process and hands itself out through ApplyBinder, so a bound caller calls
 * applyTheme directly. applyTheme reads the colours of theme 0 from the package's resources and
 * broadcasts them to OutThemeChangeReceiver, with the package name as both folder and theme.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import jsn.receivers.OutThemeChangeReceiver;

/**
 * Local bound service that applies the first theme of an installed theme package, through
 * OutThemeChangeReceiver as the package itself would.
 */
public class ThemeService extends Service {

    public interface ApplyCallback {
        void onResult(String themeName);
    }

    public class ApplyBinder extends Binder {
        public ThemeService getService() {
            return ThemeService.this;
        }
    }

    private final IBinder binder = new ApplyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void applyTheme(String packageName) {
        Resources resources;
        try {
            // For a package that is not installed, the name is logged and nothing is sent.
            resources = getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("ThemeService", "not installed: " + packageName);
            return;
        }
        Intent intent = new Intent(this, OutThemeChangeReceiver.class);
        intent.putExtra("isOnline", true);
        intent.putExtra("isSelectAll", false);
        intent.putExtra("folderName", packageName);
        intent.putExtra("selectedTheme", packageName);
        intent.putExtra("position", 0);
        // The package must define colorCode0: getIdentifier returns 0 for a missing name, and
        // getInteger then throws Resources.NotFoundException.
        intent.putExtra("textColorCode", resources.getInteger(resources.getIdentifier("colorCode0", "color", packageName)));
        int swipeColorId = resources.getIdentifier("swipeColorCode0", "color", packageName);
        // swipeColorCode0 is optional; without it, -1 is sent.
        intent.putExtra("swipeColorCode", swipeColorId == 0 ? -1 : resources.getInteger(swipeColorId));
        sendBroadcast(intent);
    }

    public void requestTheme(String name, ApplyCallback callback) {
        applyTheme(name);
        // Called synchronously after applyTheme, even when the package was not found.
        callback.onResult(name);
    }
}
