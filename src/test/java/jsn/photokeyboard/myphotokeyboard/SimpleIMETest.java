/*
 * Drives SimpleIME through ImeDriver to check key handling (shift, delete, enter, mode change) and
 * the mic key's switch to a voice input method. It also checks how the input view takes its look
 * from the preferences file named by ThemeSettings.preferencesName. Preferences written before
 * start() apply when the view is built, and later ones only after onStartInputView runs again.
 * VoiceImm answers the InputMethodManager calls that would otherwise need a system server.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jsn.photokeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class SimpleIMETest {

    @Test
    public void typesWordCapitalDeleteAndEnter() {
        ImeDriver d = new ImeDriver().start();
        // Shift capitalises only the next letter and delete removes 'x'. With no editor action,
        // '\n' inserts a newline, giving "Hi\nok".
        d.tap(Keyboard.KEYCODE_SHIFT, 'h', 'i', 'x', Keyboard.KEYCODE_DELETE, '\n', 'o', 'k');
        assertEquals("Hi\nok", d.text());
    }

    @Test
    public void enterSendsTheEditorsAction() {
        ImeDriver d = new ImeDriver();
        final int[] action = { 0 };
        // start with an action returns the driver, so the listener is attached before any typing.
        d.start(EditorInfo.IME_ACTION_SEARCH).editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action[0] = actionId;
                return true;
            }
        });
        // With an action set, enter fires the editor action instead of inserting a newline, so the
        // text stays "a".
        d.tap('a', '\n');
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
        assertEquals("a", d.text());
    }

    @Test
    public void numbersKeyTypesDigitAndComesBack() {
        ImeDriver d = new ImeDriver().start();
        // The first mode change reaches the digits for '7' and the second returns to letters for
        // 'q'.
        d.tap(Keyboard.KEYCODE_MODE_CHANGE, '7', Keyboard.KEYCODE_MODE_CHANGE, 'q');
        assertEquals("7q", d.text());
    }

    @Test
    public void showsCroppedPhotoThenChosenColourWithTextColourAndFont() throws Exception {
        ImeDriver d = new ImeDriver();
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The width of 40 tells this photo apart from the theme background, which is 120 wide.
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(d.ime.getFilesDir() + "/keyboard_image.png"));
        d.ime.getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE).edit()
                .putInt("textColorCode", 0xFF123456).putInt("CurrFontStyle", 1)
                .putString("allfonts", "[\"Default\",\"fonts/Closeup.ttf\"]").commit();
        d.start();
        assertEquals(40, ((BitmapDrawable) d.view.getBackground()).getBitmap().getWidth());
        TextView key = (TextView) ImeDriver.find(d.view, 'q');
        assertEquals(0xFF123456, key.getCurrentTextColor());
        assertNotEquals(Typeface.DEFAULT, key.getTypeface());
        assertNotNull(d.view.findViewById(R.id.kbd_top).getBackground());

        d.ime.getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE).edit()
                .putBoolean("ispotraitbgcolorchange", true).putInt("defaultBgColor", 0xFF00AA00).commit();
        d.ime.onStartInputView(new EditorInfo(), false);
        assertEquals(0xFF00AA00, ((ColorDrawable) d.view.getBackground()).getColor());
    }

    @Test
    public void freshInstallShowsTheThemeBackground() {
        ImeDriver d = new ImeDriver().start();
        assertEquals(120, ((BitmapDrawable) d.view.getBackground()).getBitmap().getWidth()); // asset background/bg 1.png
    }

    /** Records the switch (the framework's lookups need a system server). */
    @Implements(InputMethodManager.class)
    public static class VoiceImm extends ShadowInputMethodManager {
        static String switchedTo;

        @Implementation
        protected Map<InputMethodInfo, List<InputMethodSubtype>> getShortcutInputMethodsAndSubtypes() {
            return Collections.emptyMap();
        }

        @Implementation
        protected void setInputMethodAndSubtype(IBinder token, String id, InputMethodSubtype subtype) {
            // Kept in a static field so the test can read it after the click. It is never reset
            // between tests.
            switchedTo = id;
        }
    }

    @Test
    @Config(shadows = VoiceImm.class)
    public void micKeySwitchesToTheVoiceInputMethod() {
        ImeDriver d = new ImeDriver().start();
        // The mic is hidden at first because no enabled method offers a voice subtype yet.
        assertEquals(View.GONE, d.view.findViewById(R.id.kbd_mic).getVisibility());
        InputMethodSubtype voice = new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeMode("voice").build();
        InputMethodManager imm = (InputMethodManager) d.ime.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The inner InputMethodInfo gives the package and service, and the outer one attaches the
        // subtype list with mode "voice".
        Shadows.shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(
                new InputMethodInfo(new InputMethodInfo("com.google.android.voicesearch", "a.Ime", "Voice", null),
                        Arrays.asList(voice))));
        // Restarting the input view rereads the enabled methods, so the mic key can act.
        d.ime.onStartInputView(new EditorInfo(), false);
        d.view.findViewById(R.id.kbd_mic).performClick();
        // The recorded id has the form "package/service class".
        assertEquals("com.google.android.voicesearch/a.Ime", VoiceImm.switchedTo);
    }
}
