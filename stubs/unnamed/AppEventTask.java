package unnamed;

import android.os.AsyncTask;

/**
 * Stand-in for the app's analytics event ping (event name, package, placement). The analytics
 * service is not part of this build: the task runs and reports nothing.
 */
public class AppEventTask extends AsyncTask<Void, Void, Void> {

    public AppEventTask(String event, String packageName, String placement) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
