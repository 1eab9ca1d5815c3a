package com.facebook.appevents;

import android.app.Activity;

/** Stand-in for the Facebook SDK's app-event logger (an analytics service, not part of this build). */
public class AppEventsLogger {

    /**
     * Does nothing here, while the real activateApp logs an app activation event.
     */
    public static void activateApp(Activity activity) {
    }
}
