package com.android.viewerlib;

import android.content.Context;

import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.lastreads.LastReadsStore;
import com.android.viewerlib.utility.Volume;

import java.util.ArrayList;

/**
 * The PDF viewer's view of the library settings: what the app set in ViewerSettings, read as the
 * viewer's features, ad rules and known volumes.
 */
public class Viewerlib {
    private static Viewerlib instance;
    private Context context;

    public static Viewerlib getInstance() {
        if (instance == null) {
            instance = new Viewerlib();
        }
        return instance;
    }

    /**
     * The instance if one was made, without making it.
     */
    public static Viewerlib peekInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Helper2.loadPackageName(this.context);
        if (ViewerSettings.getContext() == null) {
            ViewerSettings.initialize(this.context);
        }
    }

    /**
     * Base of share links; null when the app set no e-paper url.
     */
    public String getShareBaseUrl() {
        return ViewerSettings.getInstance().getEpaperUrl();
    }

    public boolean isClipsEnabled() {
        return ViewerSettings.getInstance().getClipEnabled();
    }

    public boolean isShelfEnabled() {
        return ViewerSettings.getInstance().getLoginEnabled();
    }

    public boolean isViewerSwitchEnabled() {
        return ViewerSettings.getInstance().getShowHdButton();
    }

    public boolean isSlowNetworkAlertEnabled() {
        return ViewerSettings.getInstance().flagC;
    }

    /**
     * An interstitial may show on every n-th page.
     */
    public int getAdPageInterval() {
        return Math.max(1, ViewerSettings.getInstance().getAdAfterSwipe());
    }

    /**
     * Seconds between two interstitials.
     */
    public int getAdTimeInterval() {
        return ViewerSettings.getInstance().getAdAfterSeconds();
    }

    public int getMaxAdCount() {
        return ViewerSettings.getInstance().getAdPerVolume();
    }

    public Class getLoginActivityClass() {
        return ViewerSettings.getInstance().getLoginClass();
    }

    public String getUserEmail(Context context) {
        return context.getSharedPreferences("viewer_profile_pref", Context.MODE_PRIVATE).getString("email", null);
    }

    /**
     * Volumes already known on this device: the last reads, each with its last page.
     */
    public ArrayList<Volume> getVolumes(Context context) {
        return new LastReadsStore(context).getLastReads();
    }
}
