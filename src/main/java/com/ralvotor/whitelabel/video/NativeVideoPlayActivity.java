/*
 * Plays a video URL in a FullscreenVideoLayout, optionally after IMA video ads, with a bottom
 * banner, a reload button and picture-in-picture. The URL comes from the "video_url" extra or the
 * configured live stream; initViews sets up controls and the IMA ads loader, and onCreate requests
 * ads when the configured access code is enabled. Each onResume reloads the video through
 * resumePlayback, whose prepared callback stores and starts the MediaPlayer that pausePlayback,
 * network callbacks and onStop then act on. IMA events pause and resume the content around ads,
 * and the connectivity receiver, registered in onResume and unregistered in onPause, pauses on
 * loss and restarts on reconnect.
 */
package com.ralvotor.whitelabel.video;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config2.AccessCode;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;

public class NativeVideoPlayActivity extends BaseActivity implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, ConnectivityReceiver.ConnectivityListener {
    private String videoUrl = "";
    /**
     * Set when picture-in-picture ends; finish then closes this task and restarts at
     * MainActivityNewDesign instead of a plain finish.
     */
    boolean leftPip=false;
    private ViewGroup adContainer;
    private NativeVideoPlayActivity selfActivity;
    private FullscreenVideoLayout videoView;
    /**
     * Null until the first onPrepared callback; every use except onStop checks for null first.
     */
    private MediaPlayer mediaPlayer;
    private Drawable pauseIcon;
    private RelativeLayout adLayout;
    /**
     * Written by getScreenOrientation and onConfigurationChanged.
     */
    int orientation;
    private ConnectivityReceiver connectivityReceiver;
    private ImageView reloadButton;
    private ImaSdkFactory imaSdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private AccessCode adConfig;
    /**
     * Set once IMA asks to resume content, so ALL_ADS_COMPLETED does not load the video a second
     * time.
     */
    private boolean contentResumedByAds;
    Bundle extras;
     
    /**
     * Clears the layout before Helper.setupAd, so repeated onResume calls leave only the newest ad
     * setup; exceptions are printed and ignored.
     */
    private void loadBanner(LinearLayout linearLayout,String position) {
        try {
            linearLayout.removeAllViews();
            Helper.setupAd(linearLayout, this,false,position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request video ads from the given VAST, VPAID, or VMAP ad tag url.
     * Assumes the video player has been instantiated.
     */
    private void requestAds(String adTagUrl) {
        // Create the container for the ad
        AdDisplayContainer adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(adContainer);

        // Build the ads request.
        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        // IMA polls this provider to time ads against the content; until the view exists and
        // reports a positive duration it answers VIDEO_TIME_NOT_READY, otherwise the current
        // position and duration.
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                if (videoView == null || videoView.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(videoView.getCurrentPosition(),
                        videoView.getDuration());
            }
        });

        // The result arrives later: the AdsLoadedListener from initViews on success, or onAdError
        // on failure.
        adsLoader.requestAds(request);
    }

    private void initViews() {
        // The activity is the receiver's listener; onResume registers the receiver and onPause
        // unregisters it.
        connectivityReceiver = new ConnectivityReceiver(selfActivity);
        videoView = (FullscreenVideoLayout) findViewById(R.id.myVideoView);
        videoView.setActivity(this);
        reloadButton = (ImageView) findViewById(R.id.reloadIV);
        videoView.liveLabel.setVisibility(View.VISIBLE);

        adLayout = (RelativeLayout) findViewById(R.id.adrelativeLayout);
        int i=getResources().getColor(R.color.media_color);
        pauseIcon = getResources().getDrawable(R.drawable.pause);
        // mutate gives this drawable its own state, so the tint does not spread to other uses of
        // the pause drawable.
        pauseIcon.mutate().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);

        Drawable refreshIcon=new com.joanzapata.android.iconify.IconDrawable(this,Iconify.IconValue.fa_refresh)
                .color(android.support.v4.content.ContextCompat.getColor(selfActivity,R.color.white))
                .actionBarSize();
        reloadButton.setImageDrawable(refreshIcon);

        videoUrl = getIntent().getStringExtra("video_url");

        if (videoUrl==null || TextUtils.isEmpty(videoUrl)){
            videoUrl = AppConfig.initialize(this).appExtras.videoSettings.liveStream.url;
        }
        // finish does not return from initViews, so the rest of the setup still runs after it.
        if (videoUrl==null || TextUtils.isEmpty(videoUrl)){
            finish();
        }

        extras = getIntent().getExtras();
        Helper.handleNotificationTap(selfActivity, extras);
        
        String videoType=extras!=null ? extras.getString("videoType") : null;
        // Only a "screen" extra changes the layout: a "live" videoType in any case hides the seek
        // bar and times, anything else shows them, and both force landscape; without it the live
        // label set above stays.
        if (extras!=null) {
            if (extras.containsKey("screen")) {
                if (videoType!=null && videoType.equalsIgnoreCase("live")){
                    videoView.seekBar.setVisibility(View.GONE);
                    videoView.currentTimeView.setVisibility(View.GONE);
                    videoView.totalTimeView.setVisibility(View.GONE);
                    videoView.liveLabel.setVisibility(View.VISIBLE);
                }else {
                    videoView.seekBar.setVisibility(View.VISIBLE);
                    videoView.liveLabel.setVisibility(View.GONE);
                    videoView.currentTimeView.setVisibility(View.VISIBLE);
                    videoView.totalTimeView.setVisibility(View.VISIBLE);
                }
                // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; 1, used by the fullscreen
                // button, is SCREEN_ORIENTATION_PORTRAIT.
                selfActivity.setRequestedOrientation(0);
            }
        }

        // Initialize the ads, set up the UI, and request ads.
        adContainer = (ViewGroup) findViewById(R.id.videoPlayerWithAdPlayback);

        imaSdkFactory = ImaSdkFactory.getInstance();

        // Create an AdsLoader from the SDK factory.
        adsLoader = imaSdkFactory.createAdsLoader(selfActivity);
        // Add listeners for when ads are loaded and for errors.
        adsLoader.addAdErrorListener(this);
        // The manager gets this activity as its event and error listener before init, so the
        // LOADED event that follows reaches onAdEvent and starts the ads.
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            // An event from the SDK indicates that the AdsManager is loaded and ready.
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
                // events for ad playback and errors.
                adsManager = adsManagerLoadedEvent.getAdsManager();

                // Attach event and error listeners.
                adsManager.addAdErrorListener(selfActivity);
                adsManager.addAdEventListener(selfActivity);

                // Initialize the ads manager.
                adsManager.init();
            }
        });
    }

    private void loadVideo() {
        Uri videoUri = Uri.parse(videoUrl);
        try {
            // Exceptions are printed, not passed on.
            videoView.setVideoURI(videoUri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void pausePlayback() {
        // Keeps the MediaPlayer for later start calls; before the first prepare it does nothing.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resumePlayback() {
        // Resets the layout's player and sets the URI again, so each resume prepares playback
        // anew; the prepared callback then stores and starts the new MediaPlayer.
        videoView.resetPlayer();

        loadVideo();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mediaPlayer.start();
   
                //Setting video to screen size
                if (extras!=null && extras.containsKey("screen")) {
                    // Only a screen opened with the "screen" extra enters fullscreen and fits the
                    // video.
                    videoView.enterFullscreen();
                    videoView.fitVideoToScreen();
                }
                videoView.playPauseButton.setBackground(pauseIcon);
            }
        });

        // To get Landscape or Potrait
        videoView.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a 1080 by 1920 display gives 1 (portrait), so landscape is requested;
                // landscape or a square display requests portrait.
                int screenOrientation=getScreenOrientation();
                if (screenOrientation==1)
                    selfActivity.setRequestedOrientation(0);
                else
                    selfActivity.setRequestedOrientation(1);
            }
        });
    }

    @Override
    public void onNetworkConnected() {
        try {
            // Restarts the existing player without reloading the URI; before the first prepare
            // there is nothing to start.
            if (mediaPlayer != null){
                mediaPlayer.start();
                videoView.playPauseButton.setBackground(pauseIcon);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNetworkDisconnected() {
        try {
            pausePlayback();
            int i=getResources().getColor(R.color.media_color);
            // Duration 0 is Snackbar.LENGTH_LONG. The play icon gets the same media_color tint as
            // the pause icon.
            Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", 0).show();
            Drawable drawable=getResources().getDrawable(R.drawable.play);
            drawable.mutate().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
            videoView.playPauseButton.setBackground(drawable);
        } catch (Exception ex) {
            // If any step above throws, a long Toast still tells the user the connection is gone.
            Toast.makeText(selfActivity, "No internet connection", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        orientation = Configuration.ORIENTATION_UNDEFINED;
        // Compares the default display's width and height; equal sides give ORIENTATION_SQUARE,
        // and the result is also stored in the orientation field.
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    public void finish() {
        if (leftPip){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // finishAndRemoveTask, available from API 21, closes this screen with its task;
                // makeRestartActivityTask then starts MainActivityNewDesign as the root of a fresh
                // task.
                finishAndRemoveTask();
            }
            startActivity(Intent.makeRestartActivityTask(new ComponentName(this, MainActivityNewDesign.class)));
        }else {
            super.finish();
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Any ad error, from the loader or the manager, falls back to loading the content
        // directly.
        loadVideo();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // These are the suggested event types to handle. For full list of all ad event
        // types, see the documentation for AdEvent.AdEventType.
        switch (adEvent.getType()) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback. This method is ignored for VMAP or
                // ad rules playlists, as the SDK will automatically start executing the
                // playlist.
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                pausePlayback();
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                // and you should start playing your content.
                contentResumedByAds = true;
                resumePlayback();
                break;
            case ALL_ADS_COMPLETED:
                // The manager is destroyed and dropped once the ads are done; content is loaded
                // here only if no ad asked for it to resume, and the case then falls through to
                // default.
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                }
                if (!contentResumedByAds) {
                    loadVideo();
                }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            orientation = newConfig.orientation;
            // Landscape hides the ad layout and portrait shows it again; other values leave it as
            // is.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adLayout.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                adLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video_play);
        selfActivity=NativeVideoPlayActivity.this;
        // Without a network the screen finishes, but setup below still runs.
        if (!Helper.isNetworkAvailable(NativeVideoPlayActivity.this)){
            Toast.makeText(selfActivity, "No Network Found.", Toast.LENGTH_SHORT).show();
            finish();
        }
        initViews();
        
        try {
            // adConfig stays null if the config chain throws; then, or when disabled, no ads are
            // requested and playback starts only through onResume.
            adConfig= AppConfig.getInstance().appExtras.getAccessCode();
        }catch (Exception ex){ex.printStackTrace();}

        if (adConfig!=null && adConfig.getEnabled()){
            requestAds(adConfig.getCode());
        }  
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                pausePlayback();
                // Pausing keeps the MediaPlayer for a later reload or reconnect; true tells the
                // caller the error is handled.
                return true;//consumed callback
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the URI again without resetting the player first.
                loadVideo();
            }
        });

        //Analytics
        try {
            AnalyticsHelper.logScreenView("Live Tv", NativeVideoPlayActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            AnalyticsHelper.logEvent("Live TV", "showing", selfActivity.getLocalClassName(), 0l, selfActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // From API 26 onPause also comes when entering picture-in-picture; then playback is
        // reloaded to keep going in the small window, otherwise it pauses. The receiver is
        // unregistered in both cases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && isInPictureInPictureMode()){
            resumePlayback();
        }else {
            pausePlayback();
        }
        selfActivity.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Any exit from picture-in-picture, expanding or closing, sets leftPip.
        if (isInPictureInPictureMode){
            //In PIP        
        }else {
            // On user left PIP mode
            leftPip=true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Every resume reloads the video and sets up the banner again, then registers the receiver
        // that onPause unregisters.
        resumePlayback();

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.linearLayout);
        loadBanner(adLayout,"Banner - bottom");

        selfActivity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Stops and releases only a player that is playing; with no prepared player the call
            // on null throws and is printed.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving by the home button on API 26 or later moves the video into picture-in-picture
        // instead of stopping it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
            enterPictureInPictureMode();
        }
    }
}
