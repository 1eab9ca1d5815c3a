/*
 * Holds one shared Vibrator service handle behind a lazily filled singleton. The first getInstance
 * call fetches the handle from its context, and later calls reuse it.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class VibratorHelper {

    private static final Method hasVibratorMethod = ThemeSettings.findMethod(Vibrator.class, "hasVibrator");
    private static final VibratorHelper instance = new VibratorHelper();

    private Vibrator vibrator;

    private VibratorHelper() {

    }

    public static VibratorHelper getInstance(Context ctx) {

        if (instance.vibrator == null) {
            instance.vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        }

        return instance;
    }

    public void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }

}
