/*
 * Background task that runs ProfileLoader.load with the given context once and always finishes
 * with a null result, so onPostExecute would receive null rather than a success flag.
 */
package com.android.viewerlib.cache;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Profile Loader Async Class
 */
public class AsyncProfileLoader extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private String logTag = "com.android.viewerlib.downloadmanager.AsyncProfileLoader";

    public AsyncProfileLoader(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        new ProfileLoader(context).load();
        return null;
    }
}
