/*
 * Test helper that hosts SimpleIME the way the system would. start marks the service as running
 * and puts a fresh EditText in a plain activity. It then starts input through the InputMethod
 * interface, builds the input view and calls onStartInputView, in that order. Keys are found in
 * the input view by an Integer tag equal to their key code, and text reads back what the taps
 * committed to the editor.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Drives the keyboard as the system does: created, input view made, started on an editor. */
class ImeDriver {
    /**
     * The service is created once per driver; start can be called again to bind the same service
     * to a new editor.
     */
    final SimpleIME ime = Robolectric.buildService(SimpleIME.class).create().get();
    EditText editor;
    View view;

    ImeDriver start() {
        return start(0);
    }

    /** Binds the keyboard to a fresh editor of package com.example.chat, one-line if it has an action. */
    ImeDriver start(int imeOptions) {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(ime, SimpleIME.class); // Ion loads only for a running service
        // The activity manager's service list is replaced by this single entry.
        Shadows.shadowOf((ActivityManager) ime.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Activity activity = Robolectric.setupActivity(Activity.class);
        editor = new EditText(activity);
        // Any non-zero imeOptions also makes the field single-line, so the editor action applies
        // instead of a newline.
        editor.setSingleLine(imeOptions != 0);
        editor.setImeOptions(imeOptions);
        activity.setContentView(editor);
        EditorInfo info = new EditorInfo();
        info.packageName = "com.example.chat";
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        view = ime.onCreateInputView();
        ime.onStartInputView(info, false);
        return this;
    }

    /** The shown key whose code is code. */
    static View find(View v, int code) {
        // The search is depth-first, so the first visible match in child order wins; a hidden view
        // is skipped together with its whole subtree, and null means no shown key has that code.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        // Integer.valueOf(code).equals(tag) is false for a null or non-Integer tag, so untagged
        // views never match.
        if (Integer.valueOf(code).equals(v.getTag()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), code);
                if (found != null)
                    return found;
            }
        return null;
    }

    void tap(int... codes) {
        // Codes are tapped in the given order; a code with no shown key makes find return null,
        // and the click then throws NullPointerException, failing the test at that tap.
        for (int code : codes)
            find(view, code).performClick();
    }

    String text() {
        return editor.getText().toString();
    }
}
