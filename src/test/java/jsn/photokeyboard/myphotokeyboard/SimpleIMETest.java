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
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.FileOutputStream;

import jsn.photokeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleIMETest {

    @Test
    public void typesWordCapitalDeleteAndEnter() {
        ImeDriver d = new ImeDriver().start();
        d.tap(Keyboard.KEYCODE_SHIFT, 'h', 'i', 'x', Keyboard.KEYCODE_DELETE, '\n', 'o', 'k');
        assertEquals("Hi\nok", d.text());
    }

    @Test
    public void numbersKeyTypesDigitAndComesBack() {
        ImeDriver d = new ImeDriver().start();
        d.tap(Keyboard.KEYCODE_MODE_CHANGE, '7', Keyboard.KEYCODE_MODE_CHANGE, 'q');
        assertEquals("7q", d.text());
    }

    @Test
    public void secondLanguageTypesItsLetters() {
        ImeDriver d = new ImeDriver().start();
        ThemeSettings.currentLang = 31; // Russian in LangActivity's list
        d.ime.reloadLanguage();
        d.tap('ж', 'у');
        assertEquals("жу", d.text());
    }

    @Test
    public void showsCroppedPhotoThenChosenColourWithTextColourAndFont() throws Exception {
        ImeDriver d = new ImeDriver();
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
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
}
