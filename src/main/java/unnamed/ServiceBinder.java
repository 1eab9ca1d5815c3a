/*
 * Binds to ThemeService in one of two ways and unbinds once the work is done. bindAndApply
 * connects, asks the service to apply the named theme, and unbinds right away inside
 * onServiceConnected. bindForCallback connects, asks the service for the named theme, and waits
 * for its ApplyCallback, which forwards the result to the InstallCallback given at construction
 * and then unbinds. Both cast the returned binder to ThemeService.ApplyBinder.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceBinder {

    /**
     * Only bindForCallback uses this, so bindAndApply works with a null callback.
     */
    private final ThemeInstaller.InstallCallback callback;

    public ServiceBinder(ThemeInstaller.InstallCallback callback) {
        this.callback = callback;
    }

    public void bindForCallback(final Context context, final String name) {

        final CallbackConnection connection = new CallbackConnection(name);
        // The listener is set before bindService, so it is already in place when
        // onServiceConnected passes it to requestTheme.
        connection.setListener(new ThemeService.ApplyCallback() {

            @Override
            public void onResult(final String themeName) {
                callback.onResult(themeName);
                context.unbindService(connection);
            }
        });

        final Intent intent = new Intent(context, ThemeService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void bindAndApply(final Context context, final String themeName) {

        final Intent intent = new Intent(context, ThemeService.class);
        context.bindService(intent, new ApplyConnection(context, themeName), Context.BIND_AUTO_CREATE);
    }

    class ApplyConnection implements ServiceConnection {

        private final String themeName;
        private final Context context;

        private ApplyConnection(final Context context, final String themeName) {
            this.themeName = themeName;
            this.context = context;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            ((ThemeService.ApplyBinder) service).getService().applyTheme(themeName);
            // Unbinding here ends the binding after a single apply request.
            context.unbindService(this);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }

    class CallbackConnection implements ServiceConnection {

        private final String name;
        private ThemeService.ApplyCallback listener;

        private CallbackConnection(final String name) {

            this.name = name;
        }

        private void setListener(final ThemeService.ApplyCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            ((ThemeService.ApplyBinder) service).getService().requestTheme(this.name, listener);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
        }
    }

}
