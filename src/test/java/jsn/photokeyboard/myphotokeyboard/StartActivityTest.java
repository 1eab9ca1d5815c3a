/*
 * Checks that the home screen and the settings screen each open the right activity from their
 * buttons. It also checks how the settings screen's back press behaves with the "backflg" extra.
 * Robolectric records started intents instead of launching them, so assertOpens reads the next
 * recorded intent from the same activity.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jsn.photokeyboard.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static void assertOpens(Activity a, int button, Class<?> screen) {
        a.findViewById(button).performClick();
        // Each read consumes one intent, so checks made in a row pair with their clicks in order.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        StartActivity a = Robolectric.setupActivity(StartActivity.class);
        assertOpens(a, R.id.btnPhoto, ChoosePhotoActivity.class);
        assertOpens(a, R.id.btnThemes, ListOnlineThemeActivity.class);
        assertOpens(a, R.id.btnLanguage, LangActivity.class);
        assertOpens(a, R.id.btnDictionary, DictionaryActivity.class);
        assertOpens(a, R.id.btnSetting, KeypadSettingActivity.class);
    }

    private static KeypadSettingActivity settings(boolean backflg) {
        Intent i = new Intent().putExtra("backflg", backflg);
        // The extra is in place before onCreate runs, and setup() takes the activity through
        // create, start and resume.
        return Robolectric.buildActivity(KeypadSettingActivity.class, i).setup().get();
    }

    @Test
    public void settingsReachLanguageDictionaryAndFont() {
        KeypadSettingActivity a = settings(false);
        assertOpens(a, R.id.btnLanguage, LangActivity.class);
        assertOpens(a, R.id.btnDictionary, DictionaryActivity.class);
        assertOpens(a, R.id.btnFont, FontSetActivity.class);
    }

    @Test
    public void backFromMenuJustCloses() {
        KeypadSettingActivity a = settings(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Without the flag, back only finishes and records no intent.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backWithFlagGoesHomeOnFreshTask() {
        KeypadSettingActivity a = settings(true);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // Masking with the two flags ignores any others but requires both, so home starts on a
        // task with an empty back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
