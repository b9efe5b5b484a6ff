package com.android.viewerlib.utility;

import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionException;

public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * If the executor refuses the task, it runs synchronously on the calling thread; on the main
	 * thread that blocks the UI until doInBackground ends.
	 */
	public void executeSafely(Params... params) {
        try {
            execute(params);
        } catch (final RejectedExecutionException rejection) {
            // The executor rejected the task, so run it on the current thread instead.
            onPreExecute();
            if(isCancelled()) {
                onCancelled();
            } else {
                final Result r = doInBackground(params);
                onPostExecute(r);
            }
        }
}
}
