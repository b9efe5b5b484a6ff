/*
 * Shows a live YouTube stream full screen, with share, a watching-now counter and top and bottom
 * banners. onCreate builds the views and resolves the video id from the "videos" extra or the
 * configured stream URL. The player's initialization callback then loads and plays that id, wires
 * fullscreen tracking and starts polling the live stats URL. Rotation drives fullscreen through
 * onConfigurationChanged, and back first leaves fullscreen in portrait. The isFullscreen and
 * orientation fields are shared between these callbacks, and onDestroy stops the stats polling.
 */
package com.ralvotor.whitelabel.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.RequestManager;

public class LiveVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private TextView watchingNowView;
    private String videoId, statsUrl;
    private YouTubePlayer youTubePlayer;
    private YouTubePlayerView playerView;
    private LiveVideoActivity activity,hostActivity;
    private ImageView shareButton;
    /**
     * Mirrors the player's fullscreen state; written by the fullscreen listener and by
     * onConfigurationChanged, and read by onBackPressed.
     */
    private boolean isFullscreen;
    /**
     * Set only in onConfigurationChanged, so before the first rotation it stays 0, which is
     * ORIENTATION_UNDEFINED, and back then never takes the fullscreen-exit branch.
     */
    private int orientation;
    boolean wasDismissed=false; 
    /**
     * Created with the activity on the main thread, so delayed polls run there and can update the
     * counter view.
     */
    private final Handler handler = new Handler();
    /**
     * Every callback is empty; onInitializationSuccess registers it through
     * setPlaybackEventListener.
     */
    private YouTubePlayer.PlaybackEventListener playerStateListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onSeekTo(int i) {

        }

        @Override
        public void onBuffering(boolean b) {

        }
    };
   

    /**
     * Every callback is empty; onInitializationSuccess registers it through
     * setPlayerStateChangeListener.
     */
    private YouTubePlayer.PlayerStateChangeListener playbackEventListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {

        }
    };

    /**
     * Clears the layout before Helper.setupAd, so each call from onResume leaves only the new ad
     * setup in it; any exception, such as a missing layout, is printed and ignored.
     */
    private void loadBanner(LinearLayout linearLayout,String position) {
        try {
            linearLayout.removeAllViews();
            Helper.setupAd(linearLayout, this,false,position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        hostActivity = this;
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization finishes asynchronously and reports to onInitializationSuccess or
        // onInitializationFailure of this activity.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        watchingNowView = (TextView) findViewById(R.id.watchingnowTV);
        videoId = getIntent().getStringExtra("videos");
        activity = this;
        shareButton = (ImageView) findViewById(R.id.shareIV);
        Drawable shareIcon = new com.joanzapata.android.iconify.IconDrawable(this, Iconify.IconValue.fa_share)
                .colorRes(R.color.white)
                .actionBarSize();
        shareButton.setImageDrawable(shareIcon);

        // With no "videos" extra, the id is cut from the configured stream URL: the 11 characters
        // after "?v=", or for a URL without "?v=" (e.g. https://youtu.be/ID) its last path segment.
        if (videoId==null || TextUtils.isEmpty(videoId)){
            String url=AppConfig.initialize(this).appExtras.videoSettings.liveStream.url;
            // video id length
            int w1= 11;
            // Example: for a URL containing "?v=" at index 24, start is 27 and the id is
            // characters 27 to 37; with no "?v=", indexOf gives -1, start is 2 and the test start
            // > 2 picks the fallback. The URL must hold 11 characters after "?v=".
            int start = url.indexOf("?v=") + 3;
            videoId = start > 2 ? url.substring(start, start + w1) : Helper.youtubeThumbnailId(url);
        }

        Bundle extras = getIntent().getExtras();
        Helper.handleNotificationTap(hostActivity, extras);
    }

    /**
     * Polls the stats URL and writes the reply into the counter. Each success schedules the next
     * poll 3000 ms later, so polling goes on for as long as replies succeed, until onDestroy ends
     * it. One failed request ends the chain, because the error handler schedules nothing.
     */
    private void refreshWatchingNow() {
        try {
            // Method 1 is Volley's POST; the reply text is shown as is, so a reply of 120 reads
            // "120 Watching now".
            StringRequest request = new StringRequest(1, statsUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    watchingNowView.setText(response.toString() + " Watching now");
                    Runnable r = new Runnable() {
                        public void run() {
                            refreshWatchingNow();
                        }
                    };
                    // On the screen's own Handler, so onDestroy can remove the pending poll.
                    handler.postDelayed(r, 3000);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // statsUrl is given with the request; onDestroy passes the same value to cancelAll.
            RequestManager.getInstance(activity).addToRequestQueue(request, statsUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Returns the youtube view as following class to make auto full screen
    private YouTubePlayer.Provider getPlayerView() {
        // Casts the same youtube_view to a Provider; used only to initialize again after the
        // recovery dialog.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Request code 11 ties this dialog to onActivityResult, which calls initialize again
            // when that code comes back, whatever the result code.
            result.getErrorDialog(this, 11).show();
        }
        else {
            Toast.makeText(this, "Error while playing video", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setPlayerStateChangeListener(playbackEventListener);
        player.setPlaybackEventListener(playerStateListener);
        // A restored player skips the cue; loadVideo and play run in both cases.
        if (!wasRestored) {
            player.cueVideo(videoId);
        }
        player.loadVideo(videoId);
        player.play();

        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                // Recorded so onBackPressed can leave fullscreen instead of closing the screen.
                LiveVideoActivity.this.isFullscreen = isFullscreen;
                player.setFullscreen(isFullscreen?true:false);
            }
        });

        // The player is kept only after success, so before that youTubePlayer is null;
        // onConfigurationChanged checks for that, and onBackPressed reaches it only when
        // isFullscreen is true, which is set only while a player exists.
        youTubePlayer = player;
        // Polling starts only once a player exists; if initialization fails, statsUrl stays null
        // and onDestroy skips cancelAll.
        statsUrl = "https://www.youtube.com/live_stats?v=" + videoId;
        refreshWatchingNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            getPlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    //Handling back press for auto full screen mode at start
    @Override
    public void onBackPressed() {
        // In portrait with fullscreen on, back only leaves fullscreen; in landscape or before any
        // rotation it closes the screen.
        if (isFullscreen && orientation == Configuration.ORIENTATION_PORTRAIT) {
            youTubePlayer.setFullscreen(false);
        }
        else {
            super.onBackPressed();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            orientation = newConfig.orientation;
            // Landscape turns fullscreen on and portrait turns it off; any other value only
            // updates orientation.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreen(true);
                    isFullscreen = true;
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreen(false);
                    isFullscreen = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and initViews must follow
        // setContentView because it looks up views by id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_video);
        initViews();
        try {
            AnalyticsHelper.logScreenView("Live Tv", this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            AnalyticsHelper.logEvent("Live TV", "showing", hostActivity.getLocalClassName(), 0l, hostActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text is three lines: the youtu.be link for the id, Helper's download
                // message, and the Play Store URL from AppConfig.
                if (videoId != null && !TextUtils.isEmpty(videoId)) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareText="https://youtu.be/" + videoId + "\n" + Helper.getDownloadMessage(hostActivity) + "\n" + AppConfig.initialize(hostActivity).playStoreUrl;
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name) + " Live TV");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sharingIntent, "Share URL"));
                }
            }
        });

        // videoId can still be empty here when the configured URL yields no id; sharing is then
        // hidden.
        if (videoId==null || TextUtils.isEmpty(videoId)){
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both banners are set up again on every resume; loadBanner clears each layout first.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.linearLayout);
        LinearLayout adLayouttop = (LinearLayout) findViewById(R.id.linearLayout1);
        loadBanner(adLayout,"Banner - bottom");   
        loadBanner(adLayouttop,"Banner - top");
    }

    @Override
    protected void onDestroy() {
        // Ends the stats polling: the pending poll and the request in flight.
        handler.removeCallbacksAndMessages(null);
        if (statsUrl != null)
            RequestManager.getInstance(activity).cancelAll(statsUrl);
        super.onDestroy();
    }
}
