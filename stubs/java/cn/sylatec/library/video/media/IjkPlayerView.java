/* Stand-in for IjkPlayerView of the app's video player library (cn.sylatec.library.video, an ijkplayer
   view that is not part of this build): a player view that plays nothing. It keeps its title and video
   path, shows the title, and has no controls, so none of its listeners is ever called. */
package cn.sylatec.library.video.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IjkPlayerView extends FrameLayout {
    private final TextView titleView;
    private PlayerActionListener actionListener;
    private PlayerListener listener;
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
        this.actionListener = listener;
        return this;
    }

    /** Sets up the view with the listener of its playback. */
    public IjkPlayerView init(PlayerListener listener) {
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
        actionListener = null;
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

    /** Clicks on the player's own controls. */
    public interface PlayerActionListener {
        void onStartClick();

        void onOttClick(int currentTime, int duration);

        void onRestartClick(int currentTime);

        void onPauseClick(int currentTime, int duration);

        void onEndClick(boolean isCloseDot, int currentTime);

        void onSwitchChanged(boolean on);

        void onModeChanged(boolean on);

        void onRateSwitch(int currentTime, float speed);
    }

    /** The course of playback and the player's screen modes. */
    public interface PlayerListener {
        void onStart();

        void onProgress(int currentTime, int duration);

        void onRestart(int currentTime);

        void onPause(int currentTime, int duration);

        void onEnd(boolean isCloseDot, int currentTime);

        void onSwitchRate(int currentTime, float rate);

        void onScreenChanged(boolean isFullScreen);

        void onLockChanged(boolean lock);
    }
}
