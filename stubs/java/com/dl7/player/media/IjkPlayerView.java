/* Stand-in for IjkPlayerView (com.dl7.player:ijkplayerview, the app's fork), which no registry serves: a
   player view that plays nothing. It keeps its title and video path, shows the title, and has no controls. */
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IjkPlayerView extends FrameLayout {
    private final TextView titleView;
    private PlayerActionListener listener;
    private String videoPath;
    private boolean alwaysFullScreen;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets up the view with the listener of its play controls. */
    public IjkPlayerView init(PlayerActionListener listener) {
        this.listener = listener;
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public IjkPlayerView alwaysFullScreen() {
        alwaysFullScreen = true;
        return this;
    }

    public IjkPlayerView setVideoPath(String path) {
        this.videoPath = path;
        return this;
    }

    /** Changes the video of a view that is already playing. */
    public IjkPlayerView changeSource(String path) {
        return setVideoPath(path);
    }

    /** Nothing can be decoded here, so playback never starts. */
    public void start() {
    }

    public boolean isPlaying() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
        videoPath = null;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /** The view changes no volume itself, so the key is left to the activity. */
    public boolean handleVolumeKey(int keyCode) {
        return false;
    }

    /** The view never leaves a full screen mode of its own, so it never takes the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** Clicks on the player's own controls (start, ott, restart, pause) and the end of play. */
    public interface PlayerActionListener {
        void onStartClick();

        void onOttClick(int currentTime);

        void onRestartClick(int currentTime);

        void onPauseClick(int currentTime, int duration);

        void onEndClick(boolean isCloseDot, int currentTime);
    }
}
