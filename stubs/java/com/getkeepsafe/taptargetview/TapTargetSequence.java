// Stand-in for TapTargetView's com.getkeepsafe.taptargetview.TapTargetSequence: shows its targets one
// after another; the TapTargetView stand-in draws none, so start runs through them at once.
package com.getkeepsafe.taptargetview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TapTargetSequence {
    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private boolean active;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(List<TapTarget> targets) {
        this.targets.addAll(targets);
        return this;
    }

    public void start() {
        if (active) {
            return;
        }
        active = true;
        while (!targets.isEmpty()) {
            targets.remove();
        }
        active = false;
    }
}
