/*
 * Applies the config's date font through the shared FontManager cache, whether the view is built
 * from code or inflated from XML.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralvotor.whitelabel.config.AppConstants;

/**
 * Byline and date line of a card, in the config's date font. Without that font the default typeface stays.
 */
public class BylineTextView extends AppCompatTextView {

    public BylineTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public BylineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the XML attributes, so any android:textStyle is already on the
        // current typeface.
        applyFont(context);
    }

    public BylineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (isInEditMode())
            return;
        Typeface typeface = FontManager.getInstance(context).getFont(AppConstants.dateFont);
        // The current style is passed on, so a bold byline stays bold, synthesized if the font
        // file has no bold; with no typeface yet, NORMAL is used.
        if (typeface != null)
            setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }
}
