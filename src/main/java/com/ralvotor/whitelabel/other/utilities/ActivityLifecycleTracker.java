/*
 * Registered as lifecycle callbacks, it writes WhitelabelApplication's current-activity slot only
 * on resume, pause and destroy; the other callbacks do nothing, and an application of another type
 * is ignored.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps WhitelabelApplication's current activity: the activity in front is set when it resumes and
 * cleared when it pauses or is destroyed, unless another one has taken its place meanwhile.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private void setCurrent(Activity activity) {
        if (activity.getApplication() instanceof WhitelabelApplication)
            ((WhitelabelApplication) activity.getApplication()).setCurrentActivity(activity);
    }

    private void clearIfCurrent(Activity activity) {
        if (activity.getApplication() instanceof WhitelabelApplication) {
            WhitelabelApplication app = (WhitelabelApplication) activity.getApplication();
            // The identity check keeps a newer activity in place: when A opens B, B resumes before
            // A is destroyed, so A's destroy must not clear B.
            if (app.getCurrentActivity() == activity)
                app.setCurrentActivity(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        clearIfCurrent(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        clearIfCurrent(activity);
    }
}
