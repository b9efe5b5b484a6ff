/*
 * Process-wide queue of page numbers waiting for BestFitGenerator, an AsyncTask that is handed the
 * live queue list. Only pages already downloaded by PerPdfDownloaderAsync are queued. The first
 * enqueue registers a receiver for kill, pause and resume broadcasts. processQueue keeps at most
 * one generator of its own running, and a pause blocks new runs until resume. killProcess clears
 * everything and detaches the singleton.
 */
package com.android.viewerlib.cache;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.utility.Logger;

/**
 * Page Queue System for page generation and caching
 */
public class GeneratorQueue {
    /**
     * Created lazily by getInstance and set to null by killProcess, so the next caller gets a
     * fresh queue with no receiver and no pause flag.
     */
    private static GeneratorQueue instance;
    private static String logTag = "com.ralvotor.app.v3.viewer.bestfitgenerator";
    private List<Integer> pageQueue;
    private BestFitGenerator generator;
    private boolean registered = false;
    private Context context;
    private BroadcastReceiver actionReceiver;
    /**
     * The application context is kept so the receiver does not hold an activity, and so
     * unregistering uses the same context it was registered on.
     */
    private Context receiverContext;
    /**
     * Set only by pauseProcess when a generator exists; while true, processQueue starts nothing.
     */
    private boolean paused = false;

    private GeneratorQueue() {

    }

    public static GeneratorQueue getInstance() {
        if (instance == null) {
            instance = new GeneratorQueue();
        }
        return instance;
    }

    /**
     * Also stores the most recent caller's context, which processQueue and retryProcessQueue use
     * to build generators. Registration happens once per instance, guarded by the registered flag.
     */
    private void registerReceivers(Context context) {
        this.context = context;
        if (pageQueue == null) {
            pageQueue = new ArrayList<Integer>();
        }
        if (!registered) {
            registered = true;
            actionReceiver = getInstance().new ActionReceiver();
            receiverContext = context.getApplicationContext();
            // From API 33 a runtime receiver must say whether it is exported; these actions are
            // the app's own.
            IntentFilter filter = new IntentFilter(BroadcastActions.KILL_PROCESS);
            filter.addAction(BroadcastActions.PAUSE_PROCESS);
            filter.addAction(BroadcastActions.RESUME_PROCESS);
            if (Build.VERSION.SDK_INT >= 33) {
                receiverContext.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                receiverContext.registerReceiver(actionReceiver, filter);
            }
        }
    }

    /**
     * Returns false and queues nothing for a page not yet downloaded. Otherwise it appends the
     * page and tries to start processing. Duplicates are not filtered, so enqueuing page 5 twice
     * queues it twice.
     */
    public static boolean enqueue(Context context, int pageNum) {
        Logger.log(logTag + " enqueue :: starts Volume " + AppSettings.getVolumeId() + " pagenum " + pageNum);
        if (!PerPdfDownloaderAsync.isPageDownloaded(context, pageNum)) {
            return false; // return if page not downloaded
        }
        // simple enqueue
        getInstance().registerReceivers(context);
        if (getInstance().pageQueue != null) {
            getInstance().pageQueue.add(pageNum);
            getInstance().processQueue();
        }
        return true;
    }

    /**
     * Inserts just behind the head rather than at it, leaving the first entry in place. For
     * example, [3, 4, 5] plus page 9 gives [3, 9, 4, 5], and an empty queue gives [9].
     */
    public static boolean enqueuePriority(Context context, int pageNum) {

        if (!PerPdfDownloaderAsync.isPageDownloaded(context, pageNum)) {
            return false; // return if page not downloaded
        }
        // enqueue with priority
        getInstance().registerReceivers(context);
        if (getInstance().pageQueue != null) {
            if (getInstance().pageQueue.size() > 0) {
                getInstance().pageQueue.add(1, pageNum);
            } else {
                getInstance().pageQueue.add(0, pageNum);
            }
            getInstance().processQueue();
        }
        return true;
    }


    /**
     * Cancels the running generator with interruption and drops it. With no generator, nothing
     * changes and the paused flag stays false, so later enqueues still start work.
     */
    private void pauseProcess() {
        if (generator != null) {
            if (!paused) {
                Logger.log(logTag + " pauseProcess :: _asyncGenerator cancelling");
                generator.cancel(true);
                paused = true;
                generator = null;
            }

        }
    }

    /**
     * Only restarts work if a pause actually took effect.
     */
    private void resumeProcess() {
        if (paused) {
            paused = false;
            getInstance().processQueue();
        }
    }


    /**
     * Returns the live list that the generator also receives, not a copy.
     */
    public List<Integer> getPageQueue() {
        return pageQueue;
    }

    /**
     * After this runs, the old instance is detached: instance is null and a new getInstance()
     * starts empty. The receiver is unregistered from the context it was registered with.
     */
    public void killProcess() {
        Logger.log(logTag + " AsyncGenerator Killprocess :: starts>>>>>>>>>>>>>>>>>>" + " _asyncGenerator === " + generator);
        if (generator != null) {
            // Only a RUNNING generator is cancelled, without interruption, and has destroyCore
            // called on it. A pending or finished generator is left as is.
            if (generator.getStatus() == AsyncTask.Status.RUNNING) {
                Logger.log(logTag + " AsyncGenerator Killprocess :: _asyncGenerator cancelling" + " _asyncGenerator " + generator.getStatus());
                generator.cancel(false);
                generator.destroyCore();
                generator = null;
            }
        }
        if (pageQueue != null) {
            pageQueue.clear();
        }
        registered = false;
        // Detaches the singleton so later getInstance calls build a new one; the receiver is
        // unregistered from the context it was registered with.
        instance = null;
        try {
            Logger.log(logTag + " AsyncGenerator Killprocess :: unregisterReceiver broadCastReceiver>>>>>>>>>>>>>>>>>>");
            if (actionReceiver != null) {
                receiverContext.unregisterReceiver(actionReceiver);
            }
        } catch (IllegalArgumentException e) {
            Logger.log(logTag + " AsyncGenerator Killprocess :: unregisterReceiver IllegalArgumentException>>>>>>>>>>>>>>>>>>" + e.getMessage());
        } catch (Exception e) {
            Logger.log(logTag + " AsyncGenerator Killprocess :: unregisterReceiver Exception>>>>>>>>>>>>>>>>>>" + e.getMessage());
        }
    }


    @SuppressLint("NewApi")
    protected void processQueue() {
        // Nothing starts while paused or while the current generator is still running. Any other
        // state, including a finished generator, gets a new task, because an AsyncTask can run
        // only once.
        if (paused) {
            return; // when paused
        }
        if (generator != null) {
            if (generator.getStatus() == AsyncTask.Status.RUNNING) {
                Logger.log(logTag + " processQueue :: starts returns ");
                return;
            }
        }
        generator = new BestFitGenerator(context);
        if (generator != null) {
            if (generator.getStatus() != AsyncTask.Status.RUNNING) {
                Logger.log(logTag + " processQueue :: AsyncTask.Status.NOT RUNNING ");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Logger.log(logTag + " processQueue :: call executeOnExecutor ");
                    // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel with
                    // the app's other AsyncTasks instead of on the default serial executor.
                    generator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageQueue); // android v 3.0 / api 11
                } else {
                    Logger.log(logTag + " processQueue :: call execute ");
                    generator.execute(pageQueue);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    protected void retryProcessQueue() {
        Logger.log(logTag, "  bestfitgenerator retryProcessQueue starts ");

        if (getInstance().getPageQueue() != null && getInstance().getPageQueue().size() > 0) {
            if (generator != null) {
                if (generator.getStatus() != AsyncTask.Status.RUNNING) {
                    generator = new BestFitGenerator(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        generator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageQueue); // android v 3.0 / api 11
                    } else {
                        generator.execute(pageQueue);
                    }
                }
            }
        }
    }


    /**
     * Bound to the singleton that registered it, so a kill, pause or resume broadcast acts on that
     * instance's queue and generator.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.KILL_PROCESS)) {
                killProcess();
            } else if (intent.getAction().equals(BroadcastActions.PAUSE_PROCESS)) {
                pauseProcess();
            } else if (intent.getAction().equals(BroadcastActions.RESUME_PROCESS)) {
                resumeProcess();
            }
        }
    }
}
