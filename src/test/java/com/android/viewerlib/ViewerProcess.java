package com.android.viewerlib;

import com.android.viewerlib.cache.GeneratorQueue;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.model.CurrentVolume;
import com.android.viewerlib.utility.DBHelper;
import com.android.viewerlib.utility.DatabaseManager;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each test runs in a new Application, but the viewer's process-wide singletons survive from the
 * test before (with its database and a page generator whose task never got to finish): this drops
 * them, as a new process starts without them.
 */
public final class ViewerProcess {
    private ViewerProcess() {
    }

    public static void fresh() throws Exception {
        GeneratorQueue.getInstance().killProcess();
        DatabaseManager.resetDownloads();
        DatabaseManager.instance = null;
        Field helper = DBHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        CurrentVolume.setVolumeId(null);
        CurrentVolume.setCurrentPage(1);
        CurrentVolume.viewerActivityOpened = false;
        Helper2.showUpdatePopUp = false;
        // a thread left from the test before can look the external storage up again after
        // Robolectric's reset, under that test's directory and files: it starts empty, as in a new process
        ShadowEnvironment.reset();
    }
}
