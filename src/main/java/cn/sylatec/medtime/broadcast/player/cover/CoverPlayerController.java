/*
 * Draws the player's control overlay as a playerbase cover: the top and bottom bars, two seek
 * bars, two pairs of time labels, a large play icon, the speed controls and a prompt offering to
 * resume from a saved position. Player events, timer ticks, private events and user drags all feed
 * updateProgress, which writes both seek bars and both label pairs at once. Values from the
 * receiver group reach dataListener and change the layout for orientation, the isLimited and
 * isFreeTrial flags, and the gesture and timer gates. Every delayed hide goes through one
 * main-looper Handler, keyed by the MSG_ constants. Views are looked up in onReceiverBind, so
 * every other method relies on bind having run first.
 */
package cn.sylatec.medtime.broadcast.player.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.event.EmptySignal;
import cn.sylatec.medtime.broadcast.player.PlayerController;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.Logger;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.utils.TimeUtil;

/**
 * Click and radio-group callbacks are registered on the cover's own views in onReceiverBind; the
 * gesture and timer-update callbacks arrive through the interfaces implemented here.
 */
public class CoverPlayerController extends com.kk.taurus.playerbase.receiver.BaseCover implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, com.kk.taurus.playerbase.touch.OnTouchGestureListener, com.kk.taurus.playerbase.player.OnTimerUpdateListener {
    /**
     * Faded by fadeTopContainer; when controllerTopEnabled is false it is only ever hidden.
     */
    private View topContainer;

    /**
     * Its visibility doubles as the shown or hidden state of the whole controller, read by
     * isBottomShown.
     */
    private View bottomContainer;
    //顶部返回按钮
    private ImageView backIcon;
    //视频标题
    private TextView titleText;
    //播放状态
    private ImageView playStateIcon;
    //播放下一个
    private ImageView nextIcon;
    //顶部当前播放时间
    private TextView currTimeLandscape;
    //顶部总播放时间
    private TextView totalTimeLandscape;
    //当前播放时间
    private TextView currTimeNormal;
    //总播放时间
    private TextView totalTimeNormal;
    //切换屏幕
    private ImageView switchScreenIcon;
    //进度条
    private SeekBar seekBar;
    //底部进度条
    private SeekBar bottomSeekBar;
    //播放按钮
    private ImageView playIcon;
    //倍速按钮
    private TextView speedText;
    //目录按钮
    private TextView directoryText;
    //计时提示
    private TextView timerDesc;
    /**
     * Its visibility changes only in the "isLandscape" case, and only while isStudyTimeVisible is
     * true.
     */
    private TextView courseStudyTime;

    /**
     * The checked button records the current speed step; changeSpeed reads it to choose the next
     * step.
     */
    private RadioGroup speedRadioGroup;
    private RadioButton speed1Button;
    private RadioButton speed125Button;
    private RadioButton speed15Button;
    private RadioButton speed2Button;
    /**
     * Gets 60 dp of left and right padding in landscape and none in portrait.
     */
    private View rlContainer;

    /**
     * Prompt shown on prepare when the start position is over 10 s; MSG_HIDE_RECORD hides it again
     * after 5 s.
     */
    private View playRecordContainer;
    private TextView playRecordDesc;
    private TextView playRecordTurn;

    /**
     * Pattern from TimeUtil.getFormat(duration) that is passed to every TimeUtil.getTime call;
     * reset to null on each new data source and rebuilt on the next timer tick.
     */
    private String durationFormat;
    /**
     * Both animators are kept so that a new fade can cancel the one still running before it
     * starts.
     */
    private ObjectAnimator topAnimator;
    private ObjectAnimator bottomAnimator;
    /**
     * Last buffer percentage (0 to 100) from onTimerUpdate, scaled to the duration to give the
     * secondary progress; reset to 0 on each new data source.
     */
    private int bufferPercent;
    /**
     * Gate for onTimerUpdate. Cleared by scheduleSeek and by the start of a drag; set again on
     * render start, on seek complete, by the "timer_update_enable" value, and on the list-play
     * path of prepare.
     */
    private boolean isTimerUpdateEnabled;

    /**
     * Cleared by the "hiddenLandscapeIcon" value, and no shown code sets it back, so the resume
     * prompt stays off from then on.
     */
    private boolean playRecordEnabled = true;
    private boolean controllerTopEnabled;
    /**
     * Handle of the running take-off animation; while it runs, animatePlayIcon(false) will not
     * start another.
     */
    private YoYo.YoYoString playStateAnimation;

    /**
     * Landscape speed panel; a single tap while it is visible only closes it.
     */
    private View speedContainer;
    private boolean isLandscape;
    /**
     * Copied from dataSource.isLive(). While true, timer ticks are dropped, the time labels are
     * hidden, the seek bar is invisible and the speed button is hidden.
     */
    private boolean isLimited;
    /**
     * Copied from dataSource.isSeries(); the directory and next controls are visible only when
     * this and isLandscape are both true.
     */
    private boolean isFreeTrial;
    private boolean isStudyTimeVisible;

    /**
     * What codes for uiHandler; they must stay distinct, because removeMessages cancels by code.
     */
    private final int MSG_UPDATE_PLAY_ICON = 100;
    private final int MSG_HIDE_CONTROLS = 101;
    private final int MSG_HIDE_RECORD = 102;
    private final int MSG_HIDE_PLAY_ICON = 103;
    private final int MSG_HIDE_TIMER_DESC = 104;

    /**
     * Target of the pending debounced seek, in the same unit as the seek bar progress;
     * seekRunnable ignores any negative value.
     */
    private int pendingSeekPosition = -1;

    public CoverPlayerController(Context context) {
        super(context);
        // Timer ticks start out enabled, so progress is drawn as soon as playback reports it.
        isTimerUpdateEnabled = true;
    }

    /**
     * Bound to the main looper, so every delayed action touches views on the UI thread and can be
     * cancelled by its what code.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    com.kk.taurus.playerbase.log.PLog.d(getTag().toString(), "msg_delay_hidden...");
                    setControllersShown(false);
                    break;

                case MSG_HIDE_RECORD:
                    playRecordContainer.setVisibility(View.GONE);
                    break;

                case MSG_HIDE_PLAY_ICON:
                    // Stops the take-off before its last frame. If the play-state icon was
                    // selected in the meantime (paused), the large icon is kept visible rather
                    // than hidden.
                    if (playStateAnimation != null) {
                        playStateAnimation.stop();
                    }
                    if (!playStateIcon.isSelected()) {
                        playIcon.setVisibility(View.GONE);
                    }
                    break;

                case MSG_HIDE_TIMER_DESC:
                    timerDesc.setVisibility(View.GONE);
                    break;

                // Sent 1 s after receiver event -66099 while list play is on top.
                case MSG_UPDATE_PLAY_ICON:
                    hidePlayIcon();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Inflated with no parent; the framework attaches the returned view.
     */
    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelHigh(1);
    }

    /**
     * Every view field is assigned here, so no other method may run before bind. It also registers
     * dataListener, which onReceiverUnBind removes again.
     */
    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        topContainer = findViewById(R.id.cover_player_controller_top_container);
        bottomContainer = findViewById(R.id.cover_player_controller_bottom_container);
        backIcon = findViewById(R.id.cover_player_controller_image_view_back_icon);
        titleText = findViewById(R.id.cover_player_controller_text_view_video_title);
        playStateIcon = findViewById(R.id.cover_player_controller_image_view_play_state);
        nextIcon = findViewById(R.id.cover_player_controller_image_view_play_next);
        currTimeLandscape = findViewById(R.id.cover_player_controller_text_view_curr_time);
        totalTimeLandscape = findViewById(R.id.cover_player_controller_text_view_total_time);
        currTimeNormal = findViewById(R.id.cover_player_controller_text_view_curr_time_normal);
        totalTimeNormal = findViewById(R.id.cover_player_controller_text_view_total_time_normal);
        switchScreenIcon = findViewById(R.id.cover_player_controller_image_view_switch_screen);
        seekBar = findViewById(R.id.cover_player_controller_seek_bar);
        bottomSeekBar = findViewById(R.id.cover_bottom_seek_bar);
        playIcon = findViewById(R.id.cover_player_controller_iv_play);
        speedContainer = findViewById(R.id.cover_speed_contain);
        speedText = findViewById(R.id.cover_player_controller_text_view_speed);
        speedRadioGroup = findViewById(R.id.cover_player_controller_radio_group);
        directoryText = findViewById(R.id.cover_player_controller_text_view_directory);
        timerDesc = findViewById(R.id.tv_timer_desc);
        courseStudyTime = findViewById(R.id.tv_course_study_time);
        rlContainer = findViewById(R.id.cover_rl_container);
        speed1Button = findViewById(R.id.rb_speed1);
        speed125Button = findViewById(R.id.rb_speed125);
        speed15Button = findViewById(R.id.rb_speed15);
        speed2Button = findViewById(R.id.rb_speed2);

        playRecordContainer = findViewById(R.id.cover_player_controller_play_record_container);
        playRecordDesc = findViewById(R.id.cover_player_controller_play_record_desc);
        playRecordTurn = findViewById(R.id.cover_player_controller_play_record_turn);

        backIcon.setOnClickListener(this);
        playStateIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        switchScreenIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        speedText.setOnClickListener(this);
        directoryText.setOnClickListener(this);

        speedRadioGroup.setOnCheckedChangeListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // The thin bottom bar only mirrors progress while the controllers are hidden; seeking goes
        // through seekBar alone.
        bottomSeekBar.setClickable(false);
        bottomSeekBar.setEnabled(false);
        getGroupValue().registerOnGroupValueUpdateListener(dataListener);
    }

    /**
     * Reads the values already stored in the group: "data_source", "controller_top_enable"
     * (default false) and "screen_switch_enable" (default true). "screen_switch_enable" is not
     * among dataListener's keys, so it is read only here.
     */
    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        applyDataSource((DataSource) getGroupValue().get("data_source"));
        controllerTopEnabled = getGroupValue().getBoolean("controller_top_enable", false);
        if (!controllerTopEnabled) {
            fadeTopContainer(false);
        }
        setSwitchScreenShown(getGroupValue().getBoolean("screen_switch_enable", true));
    }

    /**
     * Hides both bars at once without a fade and drops the pending auto-hide.
     */
    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        topContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        cancelHideControllers();
    }

    /**
     * Teardown. It stops both fades, passes the same listener registered in onReceiverBind to unregisterOnGroupValueUpdateListener, and drops
     * the pending auto-hide and seek.
     */
    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        cancelTopAnimator();
        cancelBottomAnimator();
        getGroupValue().unregisterOnGroupValueUpdateListener(dataListener);
        cancelHideControllers();
        uiHandler.removeCallbacks(seekRunnable);
    }

    /**
     * Back, next and switch-screen only forward receiver events -100, -102 and -104 to the group.
     * Directory posts a sticky EmptySignal on the default EventBus and then toggles the bars.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cover_player_controller_image_view_back_icon) {
            notifyReceiverEvent(-100, null);
        } else if (id == R.id.cover_player_controller_image_view_play_next) {
            notifyReceiverEvent(-102, null);
        } else if (id == R.id.cover_player_controller_image_view_play_state) {
            // The selected flag and the large play icon move together here, in
            // PLAYER_EVENT_ON_STATUS_CHANGE and in PLAYER_EVENT_ON_PLAY_COMPLETE. Keep them in step
            // when adding paths.
            boolean selected = playStateIcon.isSelected();
            if (selected) {
                requestResume((Bundle) null);
            } else {
                requestPause((Bundle) null);
            }
            playStateIcon.setSelected(!selected);
            animatePlayIcon(!selected);
        } else if (id == R.id.cover_player_controller_iv_play) {
            // The large icon always resumes, whatever the selected state was.
            requestResume((Bundle) null);
            animatePlayIcon(false);
            playStateIcon.setSelected(false);
        } else if (id == R.id.cover_player_controller_image_view_switch_screen) {
            notifyReceiverEvent(-104, null);
        } else if (id == R.id.cover_player_controller_text_view_speed) {
            changeSpeed();
        } else if (id == R.id.cover_player_controller_text_view_directory) {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EmptySignal());
            toggleBottomControllers();
        }
    }


    /**
     * Called for each new "data_source". If speed1Button was not already checked, setChecked also
     * fires onCheckedChanged, which requests 1.0 too, so the speed is sent twice.
     */
    private void resetSpeed() {
        speed1Button.setChecked(true);
        speedText.setText("倍速");
        setSpeed(1.0f);
    }

    /**
     * Debounces seeks: only the last position given within 300 ms is sent. Progress callbacks stay
     * off until PLAYER_EVENT_ON_VIDEO_RENDER_START/PLAYER_EVENT_ON_SEEK_COMPLETE or
     * "timer_update_enable" turns them back on, so the bar is not pulled back to the old position
     * while the seek is pending.
     */
    private void scheduleSeek(int position) {
        isTimerUpdateEnabled = false;
        pendingSeekPosition = position;
        uiHandler.removeCallbacks(seekRunnable);
        uiHandler.postDelayed(seekRunnable, 300);
    }

    /**
     * Sends the pending position through requestSeek under "int_data", using a pooled Bundle.
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingSeekPosition < 0) {
                return;
            }
            Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
            bundle.putInt("int_data", pendingSeekPosition);
            requestSeek(bundle);
        }
    };

    /**
     * A null source is ignored. The title falls back to getData() when getTitle() is empty, and stays unchanged
     * when both are empty.
     */
    private void applyDataSource(DataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        String title = dataSource.getTitle();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            String subtitle = dataSource.getData();
            if (!TextUtils.isEmpty(subtitle)) {
                setTitle(subtitle);
            }
        }
    }

    /**
     * Used only by applyDataSource.
     */
    private void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The inverse of setSwitchScreenShown. The last caller wins: attach sets the icon from
     * "screen_switch_enable", "isLandscape" hides it in landscape, and "hiddenLandscapeIcon" hides
     * it for good.
     */
    private void setSwitchScreenHidden(boolean hidden) {
        switchScreenIcon.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * True shows the top pair and hides the normal pair, false does the opposite, so exactly one
     * pair is visible afterwards.
     */
    private void setTimeVisible(boolean visible) {
        if (visible) {
            currTimeLandscape.setVisibility(View.VISIBLE);
            totalTimeLandscape.setVisibility(View.VISIBLE);
            currTimeNormal.setVisibility(View.GONE);
            totalTimeNormal.setVisibility(View.GONE);
        } else {
            currTimeLandscape.setVisibility(View.GONE);
            totalTimeLandscape.setVisibility(View.GONE);
            currTimeNormal.setVisibility(View.VISIBLE);
            totalTimeNormal.setVisibility(View.VISIBLE);
        }
    }

    private void setSwitchScreenShown(boolean shown) {
        switchScreenIcon.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void setSpeedVisible(boolean visible) {
        speedText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setDirectoryVisible(boolean visible) {
        directoryText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setNextVisible(boolean visible) {
        nextIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A disabled next icon is drawn at 40% opacity rather than hidden.
     */
    private void setNextEnabled(boolean enabled) {
        nextIcon.setEnabled(enabled);
        nextIcon.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * fadeBottomContainer calls this with the opposite of the bars, so the thin bar shows only
     * while the bars are hidden.
     */
    private void setBottomSeekBarVisible(boolean visible) {
        bottomSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否开启手势
     */
    private boolean gestureEnabled = true;

    /**
     * Cleared while "complete_show" is true; onSingleTapUp and onScroll return early when it is
     * false.
     */
    private void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * cancel() runs the old listeners' end callback before they are removed. A hide fade cancelled
     * by a new show therefore still sets GONE, and the new animator's start callback then sets
     * VISIBLE again.
     */
    private void cancelTopAnimator() {
        if (topAnimator != null) {
            topAnimator.cancel();
            topAnimator.removeAllListeners();
            topAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * Fades alpha from 0 to 1 or from 1 to 0 over 300 ms. The view becomes VISIBLE when a show
     * starts and GONE when a hide ends, so it takes touches only while shown. With
     * controllerTopEnabled false it is hidden at once, even for a show request.
     */
    private void fadeTopContainer(final boolean show) {
        if (controllerTopEnabled) {
            topContainer.clearAnimation();
            cancelTopAnimator();
            topAnimator = ObjectAnimator.ofFloat(topContainer, "alpha",
                    show ? 0f : 1f, show ? 1f : 0f).setDuration(300);
            topAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (show) {
                        topContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!show) {
                        topContainer.setVisibility(View.GONE);
                    }
                }
            });
            topAnimator.start();
        } else {
            topContainer.setVisibility(View.GONE);
        }
    }

    private void cancelBottomAnimator() {
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
            bottomAnimator.removeAllListeners();
            bottomAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * The same fade as the top bar, but never suppressed. It also flips the thin bottom seek bar
     * to the opposite state.
     */
    private void fadeBottomContainer(final boolean show) {
        bottomContainer.clearAnimation();
        cancelBottomAnimator();
        bottomAnimator = ObjectAnimator.ofFloat(bottomContainer, "alpha",
                show ? 0f : 1f, show ? 1f : 0f).setDuration(300);
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (show) {
                    bottomContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    bottomContainer.setVisibility(View.GONE);
                }
            }
        });
        bottomAnimator.start();
        setBottomSeekBarVisible(!show);
    }

    /**
     * Showing starts the 5 s auto-hide and hiding cancels it. The root view gets the mask drawable
     * while shown and a transparent color otherwise.
     */
    private void setControllersShown(boolean shown) {
        if (shown) {
            scheduleHideControllers();
        } else {
            cancelHideControllers();
        }
        getView().setBackgroundResource(shown ? R.drawable.bg_course_controll_mask : R.color.transparent);
        fadeTopContainer(shown);
        fadeBottomContainer(shown);
    }

    /**
     * True from the start of a show fade until the end of a hide fade. A tap during a 300 ms hide
     * therefore reads as shown and restarts the hide.
     */
    private boolean isBottomShown() {
        return bottomContainer.getVisibility() == View.VISIBLE;
    }

    private void toggleBottomControllers() {
        if (isBottomShown()) {
            setControllersShown(false);
        } else {
            setControllersShown(true);
        }
    }

    /**
     * Show stops any running take-off and makes the icon visible. Hide plays TakingOff for 1200 ms
     * and posts MSG_HIDE_PLAY_ICON at 1150 ms, just before it ends, so the handler can stop it and
     * remove the icon. A hide is skipped if one is already running or the icon is already GONE.
     */
    private void animatePlayIcon(boolean show) {
        if (show) {
            if (playStateAnimation != null) {
                if (playStateAnimation.isRunning()) {
                    playStateAnimation.stop();
                }
            }
            playIcon.setVisibility(View.VISIBLE);
        } else {
            if ((playStateAnimation != null && playStateAnimation.isRunning())
                    || playIcon.getVisibility() == View.GONE) {
                return;
            }
            playStateAnimation = YoYo.with(Techniques.TakingOff)
                    .duration(1200).repeat(1)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .playOn(playIcon);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_PLAY_ICON, 1150);
        }
    }

    /**
     * Removing the old message first makes each show restart a single 5 s countdown, instead of
     * queueing several hides.
     */
    private void scheduleHideControllers() {
        cancelHideControllers();
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
    }

    private void cancelHideControllers() {
        uiHandler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * Writes both label pairs; setTimeVisible decides which of them is on screen.
     */
    private void updateCurrentTime(int position) {
        currTimeLandscape.setText(TimeUtil.getTime(durationFormat, position));
        currTimeNormal.setText(TimeUtil.getTime(durationFormat, position));
    }

    private void updateTotalTime(int duration) {
        totalTimeLandscape.setText(TimeUtil.getTime(durationFormat, duration));
        totalTimeNormal.setText(TimeUtil.getTime(durationFormat, duration));
    }

    /**
     * The max is the raw duration, so progress and secondary progress share its unit. Example:
     * bufferPercent 40 and duration 600000 give a secondary progress of 240000. The 1.0f keeps the
     * division in floating point, where 40 / 100 in integers would be 0.
     */
    private void updateSeekBar(int position, int duration) {
        seekBar.setMax(duration);
        seekBar.setProgress((int) position);
        setSeekBarBuffer((int) (1.0f * bufferPercent / 100 * duration));
    }

    /**
     * Takes an absolute progress value, not a percentage, despite the parameter name.
     */
    private void setSeekBarBuffer(int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    private void updateBottomSeekBar(int position, int duration) {
        bottomSeekBar.setMax(duration);
        bottomSeekBar.setProgress((int) position);
        float width = 1.0f * bufferPercent / 100 * duration;
        bottomSeekBar.setSecondaryProgress((int) width);
    }

    /**
     * -99053 toggles the bars. The status-change case reads extra without a null check.
     */
    @Override
    public void onPlayerEvent(int state, Bundle extra) {
        switch (state) {
            case -99053:
                toggleBottomControllers();
                break;

            case OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE: {
                int playState = extra.getInt("int_data");
                // STATE_PAUSED selects the play-state icon and shows the large icon, and
                // STATE_STARTED clears both. Other values change nothing.
                if (playState == IPlayer.STATE_PAUSED) {
                    // With list play on top, a positive network state other than NETWORK_WIFI plus a true
                    // "network_resource" flag returns early, leaving both icons untouched.
                    if (PlayerController.getInstance().isListPlayOnTop()) {
                        int networkState = com.kk.taurus.playerbase.utils.NetworkUtils.getNetworkState(getContext());
                        if (networkState > 0 && networkState != com.kk.taurus.playerbase.utils.NetworkUtils.NETWORK_WIFI
                                && PlayerController.getInstance().getGroupValue().getBoolean("network_resource", true)) {
                            return;
                        }
                    }
                    playStateIcon.setSelected(true);
                    animatePlayIcon(true);
                    break;
                }
                if (playState == IPlayer.STATE_STARTED) {
                    playStateIcon.setSelected(false);
                    animatePlayIcon(false);
                }
                break;
            }

            // Selects the play-state icon, shows the large icon, and rewinds both bars and the
            // current-time labels to zero; the total time is left as it was.
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                animatePlayIcon(true);
                playStateIcon.setSelected(true);
                seekBar.setProgress(0);
                bottomSeekBar.setProgress(0);
                currTimeLandscape.setText("00:00");
                currTimeNormal.setText("00:00");
                break;

            case OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED:
                // Only a start position over 10000 ms acts here. Example: 9000 gives neither a
                // prompt nor a seek. Off list play, it shows the bars and a prompt whose turn
                // button seeks to the saved position, and it rearms the prompt's 5 s hide. With
                // list play on top, it seeks straight away.
                if (extra != null) {
                    int startPos = extra.getInt("key_start_position");
                    String timerDesc = extra.getString("key_show_time_desc");
                    if (startPos > 10 * 1000 && playRecordEnabled) {
                        if (!PlayerController.getInstance().isListPlayOnTop()) {
                            toggleBottomControllers();
                            playRecordContainer.setVisibility(View.VISIBLE);
                            playRecordDesc.setText("上次播放到 " + TimeUtil.getTime(durationFormat, startPos));
                            playRecordTurn.setOnClickListener(view -> seekFromRecord(startPos, view));
                            uiHandler.removeMessages(MSG_HIDE_RECORD);
                            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_RECORD, 5000);
                        } else {
                            // Setting the gate back to true right after seekAndHide (whose
                            // scheduleSeek cleared it) lets timer ticks resume before the
                            // debounced seek has even been sent.
                            seekBar.setProgress(0);
                            bottomSeekBar.setProgress(0);
                            seekAndHide(startPos);
                            isTimerUpdateEnabled = true;
                        }
                    }

                    // Also reachable through the "key_show_time_desc" group value, which shows
                    // text the same way.
                    if (!TextUtils.isEmpty(timerDesc)) {
                        showTimerDesc(timerDesc);
                    }
                }
                Logger.logMessage("PLAYER_EVENT_ON_PREPARED PLAYER_EVENT_ON_PREPARED PLAYER_EVENT_ON_PREPARED PLAYER_EVENT_ON_PREPARED ");
                break;

            // Clears the buffer and format, zeroes every progress view and shows the thin bar. It
            // then stores the source under "data_source", a key dataListener filters on, and sets
            // the title from it.
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                bufferPercent = 0;
                durationFormat = null;
                updateProgress(0, 0);
                setBottomSeekBarVisible(true);
                DataSource dataSource =
                        (DataSource) extra.getSerializable("serializable_data");
                getGroupValue().putObject("data_source", dataSource);
                applyDataSource(dataSource);
                break;

            // Either event means the seek or first frame has landed, so timer ticks may move the
            // bars again.
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
                isTimerUpdateEnabled = true;
                break;

            default:
                break;
        }
    }

    /**
     * Click target of the prompt's turn button; it passes the position on to seekAndHide.
     */
    private void seekFromRecord(int position, View view) {
        seekAndHide(position);
    }

    /**
     * Moves the label and the main seek bar to the target at once, so the UI shows it during the
     * 300 ms debounce. The thin bottom bar catches up on the next tick.
     */
    private void seekAndHide(int position) {
        playRecordContainer.setVisibility(View.GONE);
        scheduleSeek(position);
        updateCurrentTime(position);
        seekBar.setProgress(position);
    }

    /**
     * Removing the earlier pending hide gives each new text a full 5 s on screen.
     */
    private void showTimerDesc(String desc) {
        timerDesc.setText(desc);
        timerDesc.setVisibility(View.VISIBLE);
        uiHandler.removeMessages(MSG_HIDE_TIMER_DESC);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TIMER_DESC, 5000);
    }

    public void hidePlayIcon() {
        playIcon.setVisibility(View.GONE);
    }

    @Override
    public void onErrorEvent(int state, Bundle extra) {

    }

    /**
     * Only -66099 with list play on top acts: it sets hasStarted and removes the large play icon 1
     * s later via MSG_UPDATE_PLAY_ICON.
     */
    @Override
    public void onReceiverEvent(int state, Bundle extra) {
        if (state == -66099 && PlayerController.getInstance().isListPlayOnTop()) {
            hasStarted = true;
            uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_ICON, 1000);
        }
    }

    /**
     * -201 carries the position in "int_arg1" and the duration in "int_arg2". It updates the views
     * directly, bypassing both the timer gate and the format rebuild. Nothing is returned to the
     * sender.
     */
    @Override
    public Bundle onPrivateEvent(int state, Bundle bundle) {
        if (state == -201 && bundle != null) {
            int currPosition = bundle.getInt("int_arg1");
            int duration = bundle.getInt("int_arg2");
            updateProgress(currPosition, duration);
        }
        return null;
    }

    @Override
    public void onTimerUpdate(int currentTime, int duration, int bufferPercent) {
        if (!isTimerUpdateEnabled || isLimited) {
            return;
        }
        // While the large play icon is visible (paused or completed), ticks are dropped, so the
        // bars stay frozen.
        if (playIcon.getVisibility() == View.VISIBLE) {
            return;
        }
        // Compares with the seek bar max before updateProgress replaces it. A new duration, or the
        // null set on PLAYER_EVENT_ON_DATA_SOURCE_SET, rebuilds the time format.
        if (durationFormat == null || duration != seekBar.getMax()) {
            durationFormat = TimeUtil.getFormat(duration);
        }
        // Stored before updateProgress so that updateSeekBar and updateBottomSeekBar scale this
        // tick's buffer value.
        this.bufferPercent = bufferPercent;
        updateProgress(currentTime, duration);
    }

    /**
     * The one path that keeps both bars and both label pairs in step. Timer ticks, private event
     * -201, user drags and the reset on a new data source all use it.
     */
    private void updateProgress(int currentTime, int duration) {
        updateSeekBar(currentTime, duration);
        updateBottomSeekBar(currentTime, duration);
        updateCurrentTime(currentTime);
        updateTotalTime(duration);
    }

    private boolean hasStarted;

    /**
     * An open speed panel takes the first tap, which closes it without toggling the bars.
     */
    @Override
    public void onSingleTapUp(MotionEvent e) {
        if (!gestureEnabled) return;
        if (speedContainer.getVisibility() == View.VISIBLE) {
            speedContainer.setVisibility(View.GONE);
        } else {
            toggleBottomControllers();
        }
    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!gestureEnabled) return;
    }

    @Override
    public void onEndGesture() {

    }

    /**
     * In landscape it opens the speed panel and toggles the bars. In portrait it cycles 1 → 1.25 →
     * 1.5 → 2 → 1 by the checked radio. Each setChecked also fires onCheckedChanged, which
     * requests the same speed and rewrites the same text.
     */
    private void changeSpeed() {
        float nextSpeed = 0;
        if (isLandscape) {
            speedContainer.setVisibility(View.VISIBLE);
            toggleBottomControllers();
        } else {
            if (speed1Button.isChecked()) {
                speed125Button.setChecked(true);
                speedText.setText("1.25x");
                nextSpeed = 1.25f;
            } else if (speed125Button.isChecked()) {
                speed15Button.setChecked(true);
                speedText.setText("1.5x");
                nextSpeed = 1.5f;
            } else if (speed15Button.isChecked()) {
                speed2Button.setChecked(true);
                speedText.setText("2.0x");
                nextSpeed = 2.0f;
            } else if (speed2Button.isChecked()) {
                speed1Button.setChecked(true);
                speedText.setText("倍速");
                nextSpeed = 1.0f;
            }
            setSpeed(nextSpeed);
        }
    }

    /**
     * Maps the checked id to a speed. Calling setChecked on the button already checked changes
     * nothing, so no recursive callback follows.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        float nextSpeed = 0;
        if (resId == R.id.rb_speed1) {
            speed1Button.setChecked(true);
            nextSpeed = 1.0f;
        } else if (resId == R.id.rb_speed125) {
            speed125Button.setChecked(true);
            nextSpeed = 1.25f;
        } else if (resId == R.id.rb_speed15) {
            speed15Button.setChecked(true);
            nextSpeed = 1.5f;
        } else if (resId == R.id.rb_speed2) {
            speed2Button.setChecked(true);
            nextSpeed = 2.0f;
        }
        // 1.0 shows the plain label; other speeds show the float plus "x", so 1.25f gives "1.25x"
        // and 2.0f gives "2.0x".
        speedText.setText(nextSpeed == 1.0f ? "倍速" : nextSpeed + "x");
        setSpeed(nextSpeed);
    }


    /**
     * Sends the speed under "float_data" through requestSpeed in a pooled Bundle.
     */
    private void setSpeed(float speed) {
        Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
        bundle.putFloat("float_data", speed);
        requestSpeed(bundle);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Program-driven progress changes are ignored. A user drag updates the labels and the
            // thin bar live without seeking.
            if (fromUser) {
                updateProgress(progress, seekBar.getMax());
            }
        }

        // Stops ticks from pulling the thumb back during a drag; the gate reopens only through the
        // paths listed at isTimerUpdateEnabled.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTimerUpdateEnabled = false;
        }

        // Example: release at 125000 sets the labels to that value at once, and the seek is sent
        // 300 ms later unless another release replaces it.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scheduleSeek(seekBar.getProgress());
        }
    };

    private IReceiverGroup.OnGroupValueUpdateListener dataListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            // Only these group keys reach onValueUpdate.
            return new String[]{
                    "complete_show",
                    "isNextCourseEnable",
                    "timer_update_enable",
                    "data_source",
                    "hiddenLandscapeIcon",
                    "isLandscape",
                    "key_show_time_desc",
                    "controller_top_enable",
            };
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            switch (key) {
                // True hides the bars and disables gestures. False only re-enables gestures and
                // leaves the bars hidden.
                case "complete_show":
                    if ((boolean) value) {
                        setControllersShown(false);
                    }
                    setGestureEnabled(!(boolean) value);
                    break;
                // Turning it off hides the top bar at once; turning it on shows nothing until the
                // next fade.
                case "controller_top_enable":
                    controllerTopEnabled = (boolean) value;
                    if (!controllerTopEnabled) {
                        fadeTopContainer(false);
                    }
                    break;

                // The value is not read, so any update hides the switch icon, sets the total-time
                // margin to 66 dp, sets the speed margin to 10 dp and disables the resume prompt.
                case "hiddenLandscapeIcon":
                    setSwitchScreenHidden(true);
                    // This cast needs totalTimeNormal's parent to be a FrameLayout in the layout,
                    // just as the next cast needs speedText inside a LinearLayout.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) totalTimeNormal.getLayoutParams();
                    lp.rightMargin = DensityUtil.dp2px(38f + 28f);
                    totalTimeNormal.setLayoutParams(lp);


                    LinearLayout.LayoutParams speedLp = (LinearLayout.LayoutParams) speedText.getLayoutParams();
                    speedLp.rightMargin = DensityUtil.dp2px(10f);
                    speedText.setLayoutParams(speedLp);
                    playRecordEnabled = false;
                    break;
                case "isNextCourseEnable":
                    setNextEnabled((boolean) value);
                    break;
                case "isLandscape":
                    isLandscape = (boolean) value;
                    //竖屏切换屏幕图标   横屏隐藏
                    setSwitchScreenHidden(isLandscape);
                    // Study time is shown only in portrait, and only when the flag allows it.
                    if (isStudyTimeVisible) {
                        courseStudyTime.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
                    }

                    // With isLimited set, only the top pair is forced hidden here; the normal pair
                    // was already hidden by the "data_source" case.
                    if (!isLimited) {
                        //横屏状态 显示顶部时间
                        setTimeVisible(isLandscape);
                    } else {
                        currTimeLandscape.setVisibility(View.GONE);
                        totalTimeLandscape.setVisibility(View.GONE);
                    }

                    rlContainer.setPadding(isLandscape ? DensityUtil.dp2px(60) : 0, 0, isLandscape ? DensityUtil.dp2px(60) : 0, 0);

                    //调整提示记忆播放位置布局
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) playRecordContainer.getLayoutParams();
                    // The prompt sits 69 dp above the bottom in landscape and 50 dp in portrait.
                    rlParams.bottomMargin = DensityUtil.dp2px(isLandscape ? 69f : 50f);
                    playRecordContainer.setLayoutParams(rlParams);

                    // Directory and next need both landscape and isFreeTrial; in portrait they are
                    // always hidden.
                    setDirectoryVisible(isLandscape && isFreeTrial);
                    setNextVisible(isLandscape && isFreeTrial);
                    break;

                case "timer_update_enable":
                    isTimerUpdateEnabled = (boolean) value;
                    break;

                // An empty string is ignored and leaves the current text as it is.
                case "key_show_time_desc":
                    String desc = (String) value;
                    if (!TextUtils.isEmpty(desc)) {
                        showTimerDesc(desc);
                    }
                    break;

                // The value must be non-null, because isLive() and isSeries() are called on it without a
                // check.
                case "data_source":
                    DataSource dataSource = (DataSource) value;
                    applyDataSource(dataSource);
                    // These two flags persist until the next "data_source" and steer the
                    // "isLandscape" case and onTimerUpdate.
                    isLimited = dataSource.isLive();
                    isFreeTrial = dataSource.isSeries();

                    currTimeNormal.setVisibility(isLimited ? View.GONE : View.VISIBLE);
                    totalTimeNormal.setVisibility(isLimited ? View.GONE : View.VISIBLE);
                    seekBar.setVisibility(isLimited ? View.INVISIBLE : View.VISIBLE);
                    // Each new source starts at 1.0 speed.
                    resetSpeed();
                    boolean isPlayOnTop = PlayerController.getInstance().isListPlayOnTop();
                    // The speed button shows only when isLimited is false and list play is not on
                    // top.
                    setSpeedVisible(isLimited || isPlayOnTop ? false : true);
                    // With list play on top, the total-time label moves to a 46 dp right margin.
                    if (isPlayOnTop) {
                        FrameLayout.LayoutParams totalTimeParams = (FrameLayout.LayoutParams) totalTimeNormal.getLayoutParams();
                        totalTimeParams.rightMargin = DensityUtil.dp2px(38f + 8f);
                        totalTimeNormal.setLayoutParams(totalTimeParams);
                    }
                    break;
            }
        }
    };
}
