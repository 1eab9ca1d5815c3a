/*
 * Walks the setup screen Start_keyboard through its states: not enabled, enabled but not default,
 * and enabled and default. Tests set these through the secure default-input-method setting and the
 * shadow InputMethodManager's enabled list. The screen picks its button from these two facts on
 * creation and whenever its window regains focus. After the enable click, a ThemeSettings timer
 * watches for enabling and brings the screen back, and stopTimer cancels it so it cannot fire
 * during later tests.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;

import jsn.photokeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class StartKeyboardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void setDefaultIme(String id) {
        // Ids take the form "package/class", and the screen compares the default with its own
        // service's id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
    }

    @Before
    public void otherKeyboardIsDefault() {
        // Every test starts with another keyboard as default, so no test begins in the finished
        // state by accident.
        setDefaultIme("com.example.latin/.LatinIME");
    }

    private void enableKeyboard() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), SimpleIME.class.getName(), "Photo", null)));
    }

    @After
    public void stopTimer() {
        ThemeSettings.timer.cancel();
    }

    @Test
    public void enableButtonOpensInputMethodSettingsAndWatchBringsSetupBackOnceEnabled() throws Exception {
        Start_keyboard activity = Robolectric.buildActivity(Start_keyboard.class).setup().get();
        View enable = activity.findViewById(R.id.btn_enable);
        assertEquals(View.VISIBLE, enable.getVisibility());
        enable.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Gives the watch time to check while the keyboard is still not enabled; no intent may
        // appear then.
        Thread.sleep(700);
        assertNull(shadowOf(app).getNextStartedActivity());
        enableKeyboard();
        Intent back = null;
        // Polls the application's record of started intents, giving the watch up to 100 × 50 ms
        // after enabling.
        for (int i = 0; i < 100 && back == null; i++) {
            Thread.sleep(50);
            back = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Start_keyboard.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void enabledAndDefaultGoesOnToStartActivity() {
        enableKeyboard();
        setDefaultIme(app.getPackageName() + "/" + SimpleIME.class.getName());
        Start_keyboard activity = Robolectric.buildActivity(Start_keyboard.class).setup().get();
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Already enabled and default, the screen goes straight to StartActivity and finishes
        // itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enabledShowsSwitchStepThenDefaultShowsFinishThatReachesStartActivity() {
        enableKeyboard();
        Start_keyboard activity = Robolectric.buildActivity(Start_keyboard.class).setup().get();
        // Regaining focus triggers the recheck. The keyboard is enabled but not default, so only
        // the switch step shows and nothing is started.
        activity.onWindowFocusChanged(true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_enable).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_switch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_finish).getVisibility());

        setDefaultIme(app.getPackageName() + "/" + SimpleIME.class.getName());
        // Once the default changes, focus returning to the window is what reveals the finish
        // button.
        activity.onWindowFocusChanged(true);
        View finish = activity.findViewById(R.id.btn_finish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
