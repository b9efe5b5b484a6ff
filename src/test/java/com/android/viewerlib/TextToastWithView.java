package com.android.viewerlib;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's text toasts have no view; on a device, an app targeting SDK 29 (as the manifest
 * does) gets a text toast with its message view, which the viewers ask whether it is shown.
 */
@Implements(Toast.class)
public class TextToastWithView extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
