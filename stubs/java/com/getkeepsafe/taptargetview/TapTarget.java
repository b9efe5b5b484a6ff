// Stand-in for TapTargetView's com.getkeepsafe.taptargetview.TapTarget (the served 1.13 takes an
// AndroidX Toolbar; this app's is the support one): what a tap target points at, with its title and
// looks. The TapTargetView stand-in shows none.
package com.getkeepsafe.taptargetview;

import android.support.v7.widget.Toolbar;
import android.view.View;

public class TapTarget {
    final CharSequence title;
    final View view;
    final Toolbar toolbar;
    final int menuItemId;
    private int outerCircleColor;
    private int targetCircleColor;
    private int textColor;
    private int dimColor;
    private int titleTextSize = 20;
    private boolean cancelable = true;
    private boolean drawShadow;
    private boolean tintTarget = true;

    /**
     * There is no null check on title here; TapTargetView's constructor throws
     * IllegalArgumentException for a null title.
     */
    private TapTarget(CharSequence title, View view, Toolbar toolbar, int menuItemId) {
        this.title = title;
        this.view = view;
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
    }

    public static TapTarget forView(View view, CharSequence title) {
        return new TapTarget(title, view, null, 0);
    }

    public static TapTarget forToolbarMenuItem(Toolbar toolbar, int menuItemId, CharSequence title) {
        return new TapTarget(title, null, toolbar, menuItemId);
    }

    public static TapTarget forToolbarOverflow(Toolbar toolbar, CharSequence title) {
        return new TapTarget(title, null, toolbar, 0);
    }

    public TapTarget outerCircleColorInt(int color) {
        this.outerCircleColor = color;
        return this;
    }

    public TapTarget targetCircleColor(int colorRes) {
        this.targetCircleColor = colorRes;
        return this;
    }

    public TapTarget textColor(int colorRes) {
        this.textColor = colorRes;
        return this;
    }

    public TapTarget dimColor(int colorRes) {
        this.dimColor = colorRes;
        return this;
    }

    /**
     * A negative size is kept here; TapTargetView's titleTextSize throws IllegalArgumentException
     * for it.
     */
    public TapTarget titleTextSize(int sp) {
        this.titleTextSize = sp;
        return this;
    }

    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TapTarget drawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        return this;
    }

    public TapTarget tintTarget(boolean tintTarget) {
        this.tintTarget = tintTarget;
        return this;
    }
}
