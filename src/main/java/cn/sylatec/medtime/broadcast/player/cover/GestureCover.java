/*
 * Turns touch gestures on the player into seek, volume and brightness changes, with on-screen
 * feedback boxes. A gesture starts at onDown(), which takes a snapshot of the music volume. The
 * first onScroll() then fixes the mode from the dominant axis and the side where the touch began.
 * Later scrolls keep updating that one mode. onEndGesture() hides the boxes and, if the gesture
 * ended while seeking, posts the real seek request 300 ms later on the main-thread handler. While
 * scrubbing, the cover turns off the shared "timer_update_enable" flag and sends previews to the
 * "controller_cover" receiver; it also watches "complete_show" to block gestures and "isLandscape"
 * to re-measure its size.
 */
package cn.sylatec.medtime.broadcast.player.cover;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

import cn.sylatec.medtime.R;

public class GestureCover extends com.kk.taurus.playerbase.receiver.BaseCover implements com.kk.taurus.playerbase.touch.OnTouchGestureListener {
    private TextView volumeText, brightnessText, stepTimeText, progressTimeText;
    private View volumeBox, brightnessBox, fastForwardBox;
    private ImageView volumeIcon;
    private SeekBar seekBar;
    /**
     * -1 means no seek is pending; seekDispatch returns without asking the player to seek while
     * the value is negative.
     */
    private int pendingSeekTime = -1;
    /**
     * -1 marks "not read yet": adjustBrightness() reads the window brightness on the first
     * brightness scroll of a gesture, and onEndGesture() sets it back to -1.
     */
    private float startBrightness = -1;

    private boolean gestureEnabled = true;
    /**
     * Used to run the delayed seekDispatch and layoutSync runnables on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };
    /**
     * Wraps pendingSeekTime in a pooled bundle under "int_data" and asks the player to seek there.
     */
    private Runnable seekDispatch = new Runnable() {
        @Override
        public void run() {
            if (pendingSeekTime < 0) {
                return;
            }
            Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
            bundle.putInt("int_data", pendingSeekTime);
            requestSeek(bundle);
        }
    };
    /**
     * 初始化控件宽高
     */
    private Runnable layoutSync = new Runnable() {
        @Override
        public void run() {
            updateScreenSize();
        }
    };

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        volumeBox = findViewById(R.id.cover_player_gesture_operation_volume_box);
        brightnessBox = findViewById(R.id.cover_player_gesture_operation_brightness_box);
        volumeIcon = (ImageView) findViewById(R.id.cover_player_gesture_operation_volume_icon);
        volumeText = (TextView) findViewById(R.id.cover_player_gesture_operation_volume_text);
        brightnessText = (TextView) findViewById(R.id.cover_player_gesture_operation_brightness_text);
        fastForwardBox = findViewById(R.id.cover_player_gesture_operation_fast_forward_box);
        stepTimeText = (TextView) findViewById(R.id.cover_player_gesture_operation_fast_forward_text_view_step_time);
        progressTimeText = (TextView) findViewById(R.id.cover_player_gesture_operation_fast_forward_text_view_progress_time);
        seekBar = (SeekBar) findViewById(R.id.cover_player_gesture_operation_fast_forward_seekbar);
        // One bundle is created here and reused for every seek preview event that seekBy() sends.
        seekArgs = new Bundle();

        // This must run before the first onDown(), because saveCurrentVolume() and adjustVolume()
        // use audioManager and maxVolume.
        initAudio(getContext());
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
    }

    private AudioManager audioManager;
    private int maxVolume;

    private void initAudio(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private IReceiverGroup.OnGroupValueUpdateListener dataObserver = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            // Only these two keys reach onValueUpdate().
            return new String[]{"complete_show", "isLandscape"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if ("complete_show".equals(key)) {
                // While the complete screen is showing, "complete_show" is true, so gestures are
                // disabled; the cast expects a Boolean value.
                setGestureEnabled(!(Boolean) value);
            } else if ("isLandscape".equals(key)) {
                // Removing the callback first collapses quick orientation updates into one
                // re-measure, 300 ms after the last update, once the view has laid out at its new
                // size.
                handler.removeCallbacks(layoutSync);
                handler.postDelayed(layoutSync, 300);
            }
        }
    };

    /**
     * Turns off timer updates, stores the target, and replaces any queued dispatch, so only the
     * last target of a burst is sent after 300 ms.
     */
    private void scheduleSeek(int targetMs) {
        getGroupValue().putBoolean("timer_update_enable", false);
        pendingSeekTime = targetMs;
        handler.removeCallbacks(seekDispatch);
        handler.postDelayed(seekDispatch, 300);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // This registration is paired with the unregister in onCoverDetachedToWindow().
        getGroupValue().registerOnGroupValueUpdateListener(dataObserver);
        // The listener removes itself after the first layout, so the size is read once the view
        // has real dimensions; later size changes arrive through "isLandscape".
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateScreenSize();
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * These are the cover view's own dimensions. They stay 0 until the first layout, and
     * onScroll() divides by them.
     */
    private void updateScreenSize() {
        screenWidth = getView().getWidth();
        screenHeight = getView().getHeight();
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        getGroupValue().unregisterOnGroupValueUpdateListener(dataObserver);
    }

    public void setVolumeBoxVisible(boolean show) {
        if (volumeBox != null) {
            volumeBox.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setVolumeIcon(int resId) {
        if (volumeIcon != null) {
            volumeIcon.setImageResource(resId);
        }
    }

    public void setVolumeText(String text) {
        if (volumeText != null) {
            volumeText.setText(text);
        }
    }

    public void setBrightnessBoxVisible(boolean show) {
        if (brightnessBox != null) {
            brightnessBox.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setBrightnessText(String text) {
        if (brightnessText != null) {
            brightnessText.setText(text);
        }
    }

    /**
     * Unlike the public setters, these have no null checks and rely on onReceiverBind() having found the
     * views.
     */
    private void setFastForwardVisible(boolean show) {
        fastForwardBox.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setStepTimeText(String text) {
        stepTimeText.setText(text);
    }

    private void setProgressTimeText(String text) {
        progressTimeText.setText(text);
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // PLAYER_EVENT_ON_VIDEO_RENDER_START turns gestures back on whatever "complete_show" last said.
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START) {
            setGestureEnabled(true);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_gesture_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelLow(0);
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
    }

    /**
     * horizontalScroll and rightHalf are fixed on the first scroll of a gesture. seeking is true
     * only while the latest step was a seek, and seekPosition is the previewed target in ms.
     */
    private int screenWidth, screenHeight;
    private boolean horizontalScroll;
    private boolean seeking;
    private boolean firstScroll;
    private boolean rightHalf;
    private long seekPosition;

    @Override
    public void onDown(MotionEvent e) {
        // Resets the per-gesture state, so the next onScroll() picks a mode again.
        seeking = false;
        firstScroll = true;
        startVolume = saveCurrentVolume();
    }

    private Bundle seekArgs;

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!gestureEnabled) {
            return;
        }
        // Distances are measured from the gesture start (e1), not from the previous event, so
        // every ratio below covers the whole drag. scrollY is positive for an upward drag; a
        // rightward drag makes scrollX negative, so -scrollX gives a forward seek.
        float startX = e1.getX();
        float scrollY = e1.getY() - e2.getY();
        float scrollX = startX - e2.getX();
        if (firstScroll) {
            // Only the first step's distances decide the mode; equal distances count as
            // horizontal.
            horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
            // A start past the horizontal middle controls volume; otherwise the drag controls
            // brightness.
            rightHalf = startX > screenWidth * 0.5f;
            firstScroll = false;
        }
        if (horizontalScroll) {
            seekBy(-scrollX / screenWidth);
        } else {
            // Vertical drags longer than the view's height are ignored.
            if (Math.abs(scrollY) > screenHeight) {
                return;
            }
            if (rightHalf) {
                // Example: on a 1000 px tall view, a 250 px upward drag passes 0.25.
                adjustVolume(scrollY / screenHeight);
            } else {
                adjustBrightness(scrollY / screenHeight);
            }
        }
    }

    private int getTotalTime() {
        PlayerStateGetter data = getPlayerStateGetter();
        // 0 when no state getter is present, which makes seekBy() do nothing.
        return data == null ? 0 : data.getDuration();
    }

    private int getPlayedTime() {
        PlayerStateGetter data = getPlayerStateGetter();
        return data == null ? 0 : data.getCurrentPosition();
    }

    /**
     * Example: duration 600000, position 100000, ratio 0.1 gives min(300000, 500000) = 300000, a
     * delta of 30000 and a target of 130000. A ratio of -0.5 gives a delta of -150000 and a target
     * of -50000; the clamp below then sets the delta to -100000 and the target to 0.
     */
    private void seekBy(float deltaXRatio) {
        int totalTime = getTotalTime();
        if (totalTime <= 0) {
            return;
        }
        seeking = true;
        //如果计时器未关闭，则关闭
        if (getGroupValue().getBoolean("timer_update_enable")) {
            getGroupValue().putBoolean("timer_update_enable", false);
        }
        long currentPosition = getPlayedTime();
        long duration = getTotalTime();
        /**
         * 一次最多滑动总进度的一半
         */
        long delta = (long) (deltaXRatio * Math.min(getTotalTime() / 2, duration - currentPosition));
        seekPosition = currentPosition + delta;

        if (seekPosition > duration) {
            seekPosition = duration;
        } else if (seekPosition <= 0) {
            delta -= seekPosition;
            seekPosition = 0;
        }

        // A move of less than one second in either direction skips the preview, but seekPosition
        // and seeking are already set, so onEndGesture() still seeks there.
        if ((int) delta / 1000 == 0) {
            return;
        }

        // The preview position and the duration go to the "controller_cover" receiver as a private
        // event with code -201.
        seekArgs.putInt("int_arg1", (int) seekPosition);
        seekArgs.putInt("int_arg2", (int) duration);
        notifyReceiverPrivateEvent("controller_cover", -201, seekArgs);

        setFastForwardVisible(true);
        setStepTimeText(com.kk.taurus.playerbase.utils.TimeUtil.getTimeSmartFormat(seekPosition));
        // The bar's maximum is the duration, so its progress is in ms.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) seekPosition);
        setProgressTimeText(com.kk.taurus.playerbase.utils.TimeUtil.getTimeSmartFormat(seekPosition) + "/" + com.kk.taurus.playerbase.utils.TimeUtil.getTimeSmartFormat(duration));
    }

    private int startVolume;

    /**
     * Volume is the snapshot taken at onDown() plus the ratio times maxVolume, clamped to
     * 0..maxVolume. Example: maxVolume 15, start 4, ratio 0.25 gives 4 + 3 = 7, shown as "46%".
     * Flag 0 passes no flags, so no system volume UI is requested.
     */
    private void adjustVolume(float deltaYRatio) {
        seeking = false;
        int targetVolume = (int) (maxVolume * deltaYRatio) + startVolume;
        if (targetVolume > maxVolume) {
            targetVolume = maxVolume;
        } else if (targetVolume < 0) {
            targetVolume = 0;
        }
        //设置歌曲音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        //根据当前音量设置声音图片
        double volumePercent = targetVolume * 1.0 / maxVolume;
        int percent = (int) (100 * volumePercent);
        String percentText = percent + "%";
        // At 0 percent the text reads "OFF" and the off icon is used.
        String icon = percent == 0 ? "OFF" : percentText;
        setVolumeIcon(percent == 0 ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_up_white);
        setBrightnessBoxVisible(false);
        setFastForwardVisible(false);
        setVolumeBoxVisible(true);
        setVolumeText(icon);
    }

    /**
     * Works only when the cover's context is an Activity. A window value of 0 or less (a negative
     * value means no override) starts at 0.5. The result, start plus ratio, is clamped to
     * 0.01..1.0; for example, 0.5 plus 0.3 gives "80%".
     */
    private void adjustBrightness(float deltaYRatio) {
        seeking = false;
        Activity activity = findActivity();
        if (activity == null) {
            return;
        }
        if (startBrightness < 0) {
            startBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0.00f) {
                startBrightness = 0.50f;
            } else if (startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
        }
        setVolumeBoxVisible(false);
        setFastForwardVisible(false);
        setBrightnessBoxVisible(true);
        WindowManager.LayoutParams attributesParams = activity.getWindow().getAttributes();
        attributesParams.screenBrightness = startBrightness + deltaYRatio;
        if (attributesParams.screenBrightness > 1.0f) {
            attributesParams.screenBrightness = 1.0f;
        } else if (attributesParams.screenBrightness < 0.01f) {
            attributesParams.screenBrightness = 0.01f;
        }
        setBrightnessText(((int) (attributesParams.screenBrightness * 100)) + "%");
        activity.getWindow().setAttributes(attributesParams);
    }

    /**
     * Only a context that is itself an Activity counts; a wrapped one returns null, and brightness
     * gestures then do nothing.
     */
    private Activity findActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Sets the field and also returns it; onDown() assigns the same value again.
     */
    private int saveCurrentVolume() {
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (startVolume < 0) {
            startVolume = 0;
        }
        return startVolume;
    }

    /**
     * The -1 resets make the next gesture read its start values again.
     */
    @Override
    public void onEndGesture() {
        startVolume = -1;
        startBrightness = -1;
        setVolumeBoxVisible(false);
        setBrightnessBoxVisible(false);
        setFastForwardVisible(false);
        // seeking is true only when the last scroll step was a seek, so a drag that ended in
        // volume or brightness mode turns timer updates back on instead. When a seek is scheduled,
        // scheduleSeek() leaves the timer flag off.
        if (seekPosition >= 0 && seeking) {
            scheduleSeek((int) seekPosition);
            seekPosition = 0;
        } else {
            getGroupValue().putBoolean("timer_update_enable", true);
        }
        seeking = false;
    }
}
