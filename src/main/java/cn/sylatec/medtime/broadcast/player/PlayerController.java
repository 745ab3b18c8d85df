/*
 * Holds the app-wide player singleton built on BasePlayer and routes its events to one
 * PlaybackCallback. buildPlayerConfig supplies the RelationAssist, whose retry and render-view
 * hooks depend on the activity stack and on the callback. addCoverForMode attaches a cover layer
 * and adjusts the gesture cover, while onReceiverEvent and dispatchPlayerEvent turn cover and
 * player event codes into callback calls. release tears the instance down and clears the static
 * reference, so the next getInstance creates a fresh controller whose callback and covers must be
 * set again.
 */
package cn.sylatec.medtime.broadcast.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.sylatec.medtime.broadcast.activity.CoursePlayActivity;
import cn.sylatec.medtime.broadcast.activity.ListPlayActivity;
import cn.sylatec.medtime.broadcast.player.cover.GestureCover;
import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.ApplicationHolder;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.assist.InterEvent;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.SuperContainer;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 全局播放器管理类
 */
public class PlayerController extends BasePlayer {
    private static PlayerController instance;

    /**
     * Held weakly so that this long-lived singleton does not keep the bound activity alive after
     * it finishes.
     */
    private WeakReference<Activity> activityRef;

    private int pendingState = 0;
    private PlaybackCallback callback;

    private PlayerController() {
    }

    /**
     * 当前栈顶是否是广播课播放列表页
     */
    public boolean isListPlayOnTop() {
        LinkedList<Activity> stack = ActivityStack.getActivities();
        // getLast throws NoSuchElementException if the activity stack is empty.
        Activity last = stack.getLast();
        if (last instanceof ListPlayActivity) {
            return true;
        }
        return false;
    }

    /**
     * 栈内是否包含广播课播放列表页
     */
    public boolean isListPlayInStack() {
        LinkedList<Activity> stack = ActivityStack.getActivities();
        Activity last = stack.getLast();
        // 顶层是否是广播课视频播放页
        if (last instanceof CoursePlayActivity) {
            // A course play page on top makes this false even when a list page sits lower in the
            // stack.
            return false;
        } else {
            for (Activity activity : stack) {
                if (activity instanceof ListPlayActivity) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected com.kk.taurus.playerbase.assist.RelationAssist buildPlayerConfig() {
        com.kk.taurus.playerbase.assist.RelationAssist playerAssist = new com.kk.taurus.playerbase.assist.RelationAssist(ApplicationHolder.getApplication());
        playerAssist.setEventAssistHandler(new com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler() {
            @Override
            public void requestRetry(com.kk.taurus.playerbase.assist.AssistPlay dataSource, Bundle extra) {
                // Retries after errors only while the list play page is on top; otherwise the
                // retry request is dropped.
                if (isListPlayOnTop()) {
                    super.requestRetry(dataSource, extra);
                }
            }

            @Override
            public void onSetupRenderView(SuperContainer superContainer, AVPlayer player) {
                if (callback != null) {
                    callback.onSetupRenderView(superContainer, player);
                }
            }
        });
        return playerAssist;
    }

    public void bindActivity(Activity activity) {
        // The previous weak reference is cleared before it is replaced, so only the newest
        // activity is referenced.
        clearActivityRef();
        activityRef = new WeakReference<>(activity);
    }

    private void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    @Override
    public int getCurrentPosition() {
        return assist.getCurrentPosition();
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    public static PlayerController getInstance() {
        if (instance == null) {
            synchronized (PlayerController.class) {
                if (instance == null) {
                    instance = new PlayerController();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onPlayerAttached() {

    }

    @Override
    protected void onDataSourceSet(com.kk.taurus.playerbase.entity.DataSource dataSource) {

    }

    public void addCoverForMode(Context context, int model) {
        // The complete layer is created only once; later calls keep whatever group is already set
        // and only adjust the gesture cover. Mode 2 removes gesture_cover, modes 3 and 4 add a new
        // one under that key, and other modes leave the group unchanged.
        if (getReceiverGroup() == null) {
            ReceiverGroup completeLayer = CoverManager.getInstance().createCompleteLayer(context);
            setReceiverGroup(completeLayer);
        }
        switch (model) {
            case 2:
                removeReceiver("gesture_cover");
                break;
            case 3:
            case 4:
                addReceiver("gesture_cover", new GestureCover(context));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPlayerStateChanged(int state, Bundle bundle) {

    }

    @Override
    protected void onReceiverEvent(int eventCode, Bundle bundle) {
        // Cover event codes map to actions: -100 calls back, -104 toggles the screen, -111 pauses
        // the player directly, and -66098 clears the network_resource flag in the group value.
        switch (eventCode) {
            case -100:
                if (callback != null) {
                    callback.onBack();
                }
                break;
            case -104:
                if (callback != null) {
                    callback.onToggleScreen();
                }
                break;
            case -111:
                pause();
                break;
            case -66098:
                getInstance().getGroupValue().putBoolean("network_resource", false);
                break;
            // A resume request reaches the callback only when its bundle says the pause came from
            // an error; a plain resume is not forwarded.
            case InterEvent.CODE_REQUEST_RESUME:
                boolean hasError = false;
                if (bundle != null) {
                    hasError = bundle.getBoolean("pause_from_error");
                }
                if (hasError) {
                    if (callback != null) {
                        callback.onNetworkContinue();
                    }
                }
        }
    }

    /**
     * Every player event code is logged; prepared, complete, seek, pause and resume are then
     * forwarded to the callback, and other codes are only logged.
     */
    @Override
    protected void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        Logger.logMessage("onCallBackPlayerEvent :" + eventCode);
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED:
                if (callback != null) {
                    callback.onPlayerStart();
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                if (callback != null) {
                    callback.onPlayComplete();
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO:
                if (callback != null) {
                    callback.onSeekBarDrag();
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
                if (callback != null) {
                    callback.onPauseButtonClick();
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                if (callback != null) {
                    callback.onPlayButtonClick();
                }
                break;
        }
    }

    @Override
    public void release() {
        // Afterwards instance is null, so any held reference to this object is detached from
        // getInstance, and the callback is dropped so no further events reach it.
        super.release();
        clearActivityRef();
        instance = null;
        callback = null;
    }
}
