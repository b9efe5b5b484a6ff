/*
 * Builds all of its child views in code: a VideoView filling the layout and a 48 dp control bar
 * pinned to the bottom over it. Play/pause and the seek bar act on the VideoView directly, and the
 * seek bar works in milliseconds, the same unit as the video's position and duration.
 * progressUpdater is a self-reposting task on the view's Handler: it starts from the prepared
 * wrapper set in setOnPreparedListener, pauses while the thumb is dragged, and stops in
 * resetPlayer and on detach. Full-screen switching acts on the Activity's window, so setActivity
 * must be called first or the button does nothing.
 */
package com.ralvotor.whitelabel.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.loksatta.epaper.R;

import java.util.Locale;

/**
 * The video player view of NativeVideoPlayActivity: a VideoView with a control bar below it
 * (play/pause, elapsed time, seek bar, total time, a LIVE label and a full-screen button).
 */
public class FullscreenVideoLayout extends RelativeLayout {

    /**
     * The controls are public fields; liveLabel starts GONE and nothing in this class makes it
     * visible.
     */
    public ImageButton playPauseButton;
    public ImageButton fullscreenButton;
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public TextView liveLabel;

    private VideoView videoView;
    private Activity activity;
    /**
     * Toggle state for the full-screen button; it stays false while no Activity is set, because
     * both switch methods return early then.
     */
    private boolean fullscreen = false;
    /**
     * A Handler made with no Looper binds to the creating thread, the UI thread for a view, so
     * progressUpdater may touch the views.
     */
    private final Handler handler = new Handler();

    /** Moves the seek bar and the elapsed time along while the video plays. */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Milliseconds, the same unit as the seek bar's max set in onPrepared, so the thumb
            // lands in proportion.
            int position = videoView.getCurrentPosition();
            seekBar.setProgress(position);
            currentTimeView.setText(formatTime(position));
            // Keeps rescheduling itself until a removeCallbacks call: at touch start, in
            // resetPlayer, on detach, or just before onPrepared posts it again.
            handler.postDelayed(this, 500);
        }
    };

    public FullscreenVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        // 48 dp converted to pixels, e.g. 96 px at density 2.0; it gives the bar height and the
        // square size of both buttons.
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

        LinearLayout controls = new LinearLayout(context);
        controls.setId(View.generateViewId());
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB with alpha 0xCC (204 of 255), so the bar is about 80% opaque black and the video
        // shows faintly through it.
        controls.setBackgroundColor(0xCC000000);
        LayoutParams controlsParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        controlsParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controls, controlsParams);

        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        // Index 0 puts the video first in drawing order, so the control bar, added earlier, is
        // drawn on top where the two overlap at the bottom.
        addView(videoView, 0, videoParams);

        playPauseButton = new ImageButton(context);
        playPauseButton.setBackgroundResource(R.drawable.play);
        controls.addView(playPauseButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        currentTimeView = newTimeView(context);
        controls.addView(currentTimeView);

        seekBar = new SeekBar(context);
        // Width 0 with weight 1 gives the seek bar all the width the fixed-size buttons and time
        // labels leave over.
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        totalTimeView = newTimeView(context);
        controls.addView(totalTimeView);

        liveLabel = newTimeView(context);
        liveLabel.setText("LIVE");
        liveLabel.setTextColor(Color.RED);
        liveLabel.setVisibility(View.GONE);
        controls.addView(liveLabel);

        fullscreenButton = new ImageButton(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
        controls.addView(fullscreenButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes by the player's real state rather than a flag, so it stays right after
                // playback is started or paused elsewhere; the icon is the button's background.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setBackgroundResource(R.drawable.play);
                } else {
                    videoView.start();
                    playPauseButton.setBackgroundResource(R.drawable.pause);
                }
            }
        });

        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    exitFullscreen();
                } else {
                    enterFullscreen();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress from progressUpdater also calls this with fromUser false; without
                // the check the video would seek to its own position every 500 ms.
                if (fromUser) {
                    videoView.seekTo(progress);
                    currentTimeView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Stops the updater while dragging so it can't pull the thumb back to the playing
                // position.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Resumes the updates once the thumb is released; the seek itself already happened
                // in onProgressChanged.
                handler.post(progressUpdater);
            }
        });

        resetTimes();
    }

    private TextView newTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp, so it looks narrower on dense screens.
        view.setPadding(8, 0, 8, 0);
        return view;
    }

    /** 61500 ms gives "01:01"; an hour or more gives "1:00:00". */
    static String formatTime(int millis) {
        // Negative input, such as the -1 a player may report for an unknown duration, shows as
        // zero. 3725000 ms gives 3725 s, 1 hour, (3725 / 60) % 60 = 2 minutes and 5 seconds, so
        // "1:02:05".
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        // Below an hour the minutes never exceed 59, so two digits always suffice.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void resetTimes() {
        seekBar.setProgress(0);
        currentTimeView.setText(formatTime(0));
        totalTimeView.setText(formatTime(0));
    }

    /**
     * Needed for full screen: without an Activity both enterFullscreen and exitFullscreen return
     * at once.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    /**
     * The given listener runs after the seek bar and total time are set from the prepared video.
     */
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A stream without a known length can report a negative duration; the max is
                // clamped to 0 and the total reads 00:00.
                int duration = mp.getDuration();
                seekBar.setMax(Math.max(duration, 0));
                totalTimeView.setText(formatTime(duration));
                // Removing first keeps a second prepare from starting a second updater chain,
                // which would double the update rate.
                handler.removeCallbacks(progressUpdater);
                handler.post(progressUpdater);
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(listener);
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /** Stops and drops the current video, so a new one can be set. */
    public void resetPlayer() {
        handler.removeCallbacks(progressUpdater);
        // stopPlayback drops the player, so setVideoURI has to be called again before anything
        // plays.
        videoView.stopPlayback();
        // Puts the icon back to play, since nothing is playing after the stop.
        playPauseButton.setBackgroundResource(R.drawable.play);
        resetTimes();
    }

    /** Hides the status bar and navigation so the player takes the whole screen. */
    public void enterFullscreen() {
        if (activity == null) {
            return;
        }
        fullscreen = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky lets a swipe show the bars briefly, after which they hide again without
        // the flags being cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Private, so full screen is left only through the button; enterFullscreen is public.
     */
    private void exitFullscreen() {
        if (activity == null) {
            return;
        }
        fullscreen = false;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE clears the hide and immersive flags set by enterFullscreen.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** Sizes the video to the display, centred. */
    public void fitVideoToScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The display size is read at call time, so after a rotation the method must be called
        // again to match the new size.
        LayoutParams params = new LayoutParams(metrics.widthPixels, metrics.heightPixels);
        params.addRule(CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the updater would keep reposting itself and hold the view after it left the
        // window.
        handler.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
