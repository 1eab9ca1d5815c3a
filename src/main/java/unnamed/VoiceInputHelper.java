/*
 * Finds an enabled input method that offers a "voice" subtype and switches the keyboard to it.
 * isVoiceInputAvailable and switchToVoice both go through findVoiceInputMethod. The switch also
 * picks the first shortcut subtype for that method and uses the token of the keyboard's window, as
 * setInputMethodAndSubtype requires.
 */
package unnamed;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

/**
 * A helper class to try and help initiate voice input.
 */
public class VoiceInputHelper implements VoiceInputCallback {

    private final InputMethodService service;

    public VoiceInputHelper(InputMethodService service) {
        this.service = service;
    }

    private static InputMethodInfo findVoiceInputMethod(InputMethodManager manager) {
        // Returns the first enabled method that has a voice-mode subtype and whose package starts
        // with the checked prefix, or null if none matches.
        for (final InputMethodInfo imi : manager.getEnabledInputMethodList()) {
            for (int i = 0; i < imi.getSubtypeCount(); i++) {
                if ("voice".equals(imi.getSubtypeAt(i).getMode())) {
                    if (imi.getComponent().getPackageName().startsWith("com.google.android")) {
                        return imi;
                    }
                }
            }
        }

        return null;
    }

    private static InputMethodManager getInputMethodManager(InputMethodService service) {
        return (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private InputMethodSubtype findShortcutSubtype(InputMethodManager manager, InputMethodInfo target) {
        final List<InputMethodSubtype> subtypes = manager.getShortcutInputMethodsAndSubtypes().get(target);
        // An empty or missing shortcut list yields null, which is passed on as the subtype.
        return subtypes != null && subtypes.size() > 0 ? subtypes.get(0) : null;
    }

    public static boolean isVoiceInputAvailable(InputMethodService service) {
        // Before API 14 the answer is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final InputMethodManager manager = getInputMethodManager(service);
            final InputMethodInfo info = findVoiceInputMethod(manager);
            if (info != null) {
                // A found method always has at least one subtype, since it was matched through
                // one.
                return info.getSubtypeCount() > 0;
            }
        }
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void switchToVoice(String language) {
        final InputMethodManager manager = getInputMethodManager(service);
        final InputMethodInfo info = findVoiceInputMethod(manager);
        if (info != null) {
            manager.setInputMethodAndSubtype(service.getWindow().getWindow().getAttributes().token, info.getId(), findShortcutSubtype(manager, info));
        }
    }
}
