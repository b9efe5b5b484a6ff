// Stand-in for TapTargetView's com.getkeepsafe.taptargetview.TapTargetView (the served 1.13 takes an
// AndroidX Toolbar; this app's is the support one). It draws nothing: showFor dismisses the target
// at once, on the main thread, not by the user, so the listener is told it was dismissed and the
// app goes on.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TapTargetView extends View {

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }

        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
        }
    }

    final TapTarget target;
    private final Listener listener;
    private boolean dismissed;

    public TapTargetView(Context context, TapTarget target, Listener listener) {
        super(context);
        this.target = target;
        this.listener = listener == null ? new Listener() : listener;
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        final TapTargetView view = new TapTargetView(activity, target, listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.dismiss(false);
            }
        });
        return view;
    }

    public void dismiss(boolean tappedTarget) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        listener.onTargetDismissed(this, tappedTarget);
    }
}
