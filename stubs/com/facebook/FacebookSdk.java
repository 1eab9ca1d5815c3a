package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's entry point (an analytics service, not part of this build). */
public final class FacebookSdk {

    /**
     * Does nothing here, while the real sdkInitialize sets the SDK up for the given context.
     */
    public static void sdkInitialize(Context context) {
    }
}
