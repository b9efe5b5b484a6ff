package com.android.viewerlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The viewer's text view (the download list's "clear" size label).
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
