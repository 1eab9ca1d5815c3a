/*
 * Renders one activity of the app in a Robolectric sandbox and saves a picture of its window. It
 * first seeds the default-input-method setting. It then resolves the activity class from the
 * launch intent or the activity system property and builds it through setup. After draining the
 * main looper for a while, it measures, lays out and draws the decor view onto a 480 by 800
 * bitmap. That bitmap is written as a PNG into the folder named by the buildDir property.
 */
package jsn.photokeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the launcher's activity, or the one named by
 * -Dactivity=, in Robolectric and writes a PNG of its window to target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A phone always has a default keyboard: the system's own, until this one is chosen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        // An absent or empty property means the package's launch intent is used; any other value
        // is taken as a fully qualified class name inside this application's package.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // buildActivity needs a Class object, so the class named by the intent's component is
        // loaded reflectively.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Each of the ten rounds sleeps 100 ms of real time, so worker threads can progress, then
        // runs 500 ms of looper time, so their posted results and delayed messages are handled.
        for (int i = 0; i < 10; i++) { // let background loads finish and post their results
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        View root = activity.getWindow().getDecorView();
        // Exact specs fix the window at 480 by 800 whatever the sandbox display is, and the bitmap
        // below has the same size, so nothing is cropped or left blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, with buildDir unset and StartActivity launched, the file is
        // target/screen-StartActivity.png.
        File out = new File(System.getProperty("buildDir", "target"), "screen-" + cls.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + cls.getName() + "; window written to " + out.getAbsolutePath());
    }
}
