/*
 * Shows a loading indicator while the player buffers, seeks, loads a new source or receives event
 * -99050. It hides the indicator once playback is prepared, rendering, done seeking or buffering,
 * stopped, or on -99052, -99053 or any error. On reattach it rebuilds visibility from the player
 * state getter instead of waiting for the next event.
 */
package cn.sylatec.medtime.broadcast.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

import cn.sylatec.medtime.R;

public class LoadingCover extends com.kk.taurus.playerbase.receiver.BaseCover {


    public LoadingCover(Context context) {
        super(context);
    }

    /**
     * For data states STATE_END, STATE_ERROR, STATE_IDLE, STATE_INITIALIZED and STATE_STOPPED the
     * visibility is left untouched. Any other state sets it from data.isBuffering().
     */
    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        PlayerStateGetter data = getPlayerStateGetter();
        // Without a state getter, the cover keeps whatever visibility it had.
        if (data == null) {
            return;
        }
        if (shouldShowLoading(data)) {
            setLoadingVisible(data.isBuffering());
        }
    }

    private boolean shouldShowLoading(PlayerStateGetter data) {
        // Only the five states below return false; every other state code returns true.
        int state = data.getState();
        switch (state) {
            case IPlayer.STATE_END:
            case IPlayer.STATE_ERROR:
            case IPlayer.STATE_IDLE:
            case IPlayer.STATE_INITIALIZED:
            case IPlayer.STATE_STOPPED:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

        switch (eventCode) {
            case -99053:
            case -99052:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED:
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            // Stopping hides the indicator, so a buffer that is cut off by a stop does not leave
            // it showing.
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                setLoadingVisible(false);
                break;

            case -99050:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
            // A new source shows the indicator right away; the prepared or render-start event then
            // hides it.
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setLoadingVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Every onErrorEvent() event hides the loading view, whatever its code.
     */
    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setLoadingVisible(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    /**
     * This is the single place that maps the flag to VISIBLE or GONE for every path in this class.
     */
    private void setLoadingVisible(boolean visible) {
        setCoverVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_loading_cover, null);
    }

    @Override
    public int getCoverLevel() {
        // Medium level 1 decides where this cover stacks among the player's covers.
        return levelMedium(1);
    }

}
