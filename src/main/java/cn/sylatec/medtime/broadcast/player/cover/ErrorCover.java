/*
 * Shows a black full-size message over the video whenever the player reports an error. It hides
 * the message when a new source is set, when playback starts or when the user taps it. While the
 * video plays it keeps the last position from timer updates. A tap can then ask the player to
 * retry from where it stopped, even if the player's own position has gone back to zero.
 */
package cn.sylatec.medtime.broadcast.player.cover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

/**
 * 播放出错时盖在画面上的提示，点击后从出错的位置重新播放。
 */
public class ErrorCover extends com.kk.taurus.playerbase.receiver.BaseCover {

    private TextView messageView;

    /**
     * Position from the latest timer update (the bundle's INT_ARG1). It is reset to 0 when a new
     * data source is set, so a retry of a new video starts at its beginning.
     */
    private int lastPosition;

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(Color.BLACK);
        messageView.setText("视频加载失败，点击重试");
        messageView.setVisibility(View.GONE);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        return messageView;
    }

    private void retry() {
        setCoverVisibility(View.GONE);
        Bundle bundle = BundlePool.obtain();
        PlayerStateGetter stateGetter = getPlayerStateGetter();
        // Prefers the player's live position. When that is 0 or lower, for example 0 after the
        // error with 42000 saved, the retry uses 42000.
        int position = stateGetter == null ? 0 : stateGetter.getCurrentPosition();
        bundle.putInt(EventKey.INT_DATA, position > 0 ? position : lastPosition);
        requestRetry(bundle);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET) {
            lastPosition = 0;
        } else if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE && bundle != null) {
            lastPosition = bundle.getInt(EventKey.INT_ARG1);
        }
        // 有了新的视频或开始播放时不再显示错误
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET
                || eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_START) {
            setCoverVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setCoverVisibility(View.VISIBLE);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public int getCoverLevel() {
        return levelHigh(0);
    }
}
