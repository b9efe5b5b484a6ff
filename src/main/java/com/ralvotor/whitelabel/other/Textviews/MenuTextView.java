/*
 * Gives menu text the config's menu font from FontManager, which caches each font, a missing one
 * included as null, so it is looked up once per name.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralvotor.whitelabel.config.AppConstants;

/**
 * Menu and section header text, in the config's menu font. Without that font the default typeface stays.
 */
public class MenuTextView extends AppCompatTextView {

    public MenuTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called after super so the style set in XML is in place before the font is swapped.
        applyFont(context);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // The layout editor preview has no app config, so the lookup is skipped there.
        if (isInEditMode())
            return;
        Typeface typeface = FontManager.getInstance(context).getFont(AppConstants.menuFont);
        // Keeps the existing style, e.g. bold from XML, and falls back to NORMAL when no typeface
        // is set.
        if (typeface != null)
            setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }
}
