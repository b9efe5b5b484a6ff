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

import com.android.a.a.n;
import com.android.a.p;
import com.android.a.u;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.b_2;
import com.google.android.youtube.player.e_2;
import com.joanzapata.a.a.c_2;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.RequestManager;

/**
 * Full-screen screen that plays a live stream in a YouTube player view and polls a stats URL to
 * show a "Watching now" count.
 */
public class LiveVideoActivity extends b_2 implements e_2.c_2 {
    private TextView watchingNowView;
    private String videoId, statsUrl;
    private e_2 youTubePlayer;
    private YouTubePlayerView playerView;
    private LiveVideoActivity activity,hostActivity;
    private ImageView shareButton;
    private boolean isFullscreen;
    private int orientation;
    boolean wasDismissed=false; 
    private e_2.d_2 playerStateListener = new e_2.d_2() {
        @Override
        public void a() {

        }

        @Override
        public void b() {

        }

        @Override
        public void c() {
        }

        @Override
        public void a(int i) {

        }

        @Override
        public void a(boolean b) {

        }
    };
   

    private e_2.e_3 playbackEventListener = new e_2.e_3() {
        @Override
        public void a() {

        }

        @Override
        public void b() {

        }

        @Override
        public void c() {

        }

        @Override
        public void d() {
        }

        @Override
        public void a(String s) {

        }

        @Override
        public void a(e_2.a_2 reason) {

        }
    };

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
        playerView.a("YOUR_YOUTUBE_API_KEY", this);
        watchingNowView = (TextView) findViewById(R.id.watchingnowTV);
        videoId = getIntent().getStringExtra("videos");
        activity = this;
        shareButton = (ImageView) findViewById(R.id.shareIV);
        Drawable shareIcon = new com.joanzapata.a.a.b_2(this, c_2.a_2.fa_share)
                .d(R.color.white)
                .a();
        shareButton.setImageDrawable(shareIcon);

        // With no "videos" extra, the id is cut from the configured stream URL: the 11 characters
        // after "?v=". If the URL has no "?v=", indexOf gives -1 and start becomes 2, so a wrong
        // id is taken; a URL too short throws.
        if (videoId==null || TextUtils.isEmpty(videoId)){
            String url=AppConfig.initialize(this).appExtras.videoSettings.liveStream.url;
            // video id length
            int w1= 11;
            // Example: for ".../watch?v=ABCDEFGHIJK", indexOf gives the position of "?", and
            // adding 3 skips "?v=" so start lands on "A".
            int start = url.indexOf("?v=") + 3;
            videoId = url.substring(start, start + w1);
        }

        Bundle extras = getIntent().getExtras();
        // Runs after videoId is settled, passing the raw intent extras.
        Helper.handleNotificationTap(hostActivity, extras);
    }

    /**
     * Polls the stats URL and writes the reply into the counter. Each success schedules the next
     * poll 3000 ms later, so polling goes on for as long as replies succeed. One failed request
     * ends the chain, because the error handler schedules nothing.
     */
    private void refreshWatchingNow() {
        try {
            n request = new n(1, statsUrl, new p.b_2<String>() {
                @Override
                public void a(String response) {
                    watchingNowView.setText(response.toString() + " Watching now");
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            refreshWatchingNow();
                        }
                    };
                    // The Handler is created on the thread that runs the callback, and the
                    // Runnable holds the activity, so polling can outlive the screen.
                    handler.postDelayed(r, 3000);
                }
            }, new p.a_2() {
                @Override
                public void a(u error) {
                }
            });
            RequestManager.getInstance(activity).addToRequestQueue(request, statsUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Returns the youtube view as following class to make auto full screen
    private e_2.f_2 getPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    /**
     * Called when player initialisation fails. Result code 11 is paired with the check in
     * onActivityResult, which retries initialisation when the error dialog returns.
     */
    @Override
    public void a(e_2.f_2 provider, com.google.android.youtube.player.c_2 result) {
        if (result.a()) {
            result.a(this, 11).show();
        }
        else {
            Toast.makeText(this, "Error while playing video", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The video id is passed to both player calls whether or not the player was restored. statsUrl
     * is set only here, so refreshWatchingNow must not run before this callback.
     */
    @Override
    public void a(e_2.f_2 provider, e_2 player, boolean wasRestored) {
        player.a(playbackEventListener);
        player.a(playerStateListener);
        if (!wasRestored) {
            player.a(videoId);
        }
        player.b(videoId);
        player.play();

        player.a(new e_2.b_2() {
            @Override
            public void a(boolean isFullscreen) {
                LiveVideoActivity.this.isFullscreen = isFullscreen;
                // Reflects the player's full-screen state back into the player so the two stay
                // aligned.
                player.a(isFullscreen?true:false);
            }
        });

        youTubePlayer = player;
        statsUrl = "https://www.youtube.com/live_stats?v=" + videoId;
        refreshWatchingNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must match the request code given to the error dialog in the init-failure callback.
        if (requestCode == 11) {
            getPlayerView().a("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    //Handling back press for auto full screen mode at start
    @Override
    public void onBackPressed() {
        // In portrait with the player full screen, the first back press only leaves full screen.
        // The orientation field is set only in onConfigurationChanged, so until a rotation happens
        // it stays 0 and this branch is never taken.
        if (isFullscreen && orientation == Configuration.ORIENTATION_PORTRAIT) {
            // youTubePlayer is non-null here, because isFullscreen only becomes true through
            // callbacks that exist once the player is set.
            youTubePlayer.a(false);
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
            // Rotating to landscape forces full screen and portrait leaves it. Both are skipped
            // until the player has initialised.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (youTubePlayer != null) {
                    youTubePlayer.a(true);
                    isFullscreen = true;
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (youTubePlayer != null) {
                    youTubePlayer.a(false);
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
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_video);
        // initViews must run before the share listener below, since it resolves videoId and
        // shareButton.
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

        // With no video id there is nothing to share, so the button is hidden. The click handler
        // checks the id again as well.
        if (videoId==null || TextUtils.isEmpty(videoId)){
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banners are rebuilt on every resume. loadBanner clears the layout first, so ads do not
        // pile up.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.linearLayout);
        LinearLayout adLayouttop = (LinearLayout) findViewById(R.id.linearLayout1);
        loadBanner(adLayout,"Banner - bottom");   
        loadBanner(adLayouttop,"Banner - top");
    }
}
