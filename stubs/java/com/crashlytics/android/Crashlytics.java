// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: the crash-report kit; reports no crash
// anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
