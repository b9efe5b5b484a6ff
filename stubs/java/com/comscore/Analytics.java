// Stand-in for comScore's com.comscore.Analytics: keeps the configuration; start sends nothing to
// comScore.
package com.comscore;

import android.content.Context;

public class Analytics {
    private static final Configuration configuration = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
    }
}
