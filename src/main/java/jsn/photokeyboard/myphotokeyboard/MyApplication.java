/*
 * Keeps a static reference to the Application and loads ThemeSettings preferences before any
 * activity is created.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.app.Application;

import unnamed.ThemeSettings;

public class MyApplication extends Application {

    private static MyApplication instance;

    public void onCreate() {
        super.onCreate();
        instance = this;
        ThemeSettings.loadPreferences(this);
    }


}
