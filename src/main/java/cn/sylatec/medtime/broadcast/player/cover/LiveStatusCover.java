/*
 * Shows a status message over the player for event -99053, taking the text from the event bundle's
 * "unusual_live_status" string. It hides the message again on -99052 and on normal playback
 * events: prepared, render start, seek complete, buffering start or end, and a new data source.
 * Every error event also hides it.
 */
package cn.sylatec.medtime.broadcast.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import cn.sylatec.medtime.R;

public class LiveStatusCover extends com.kk.taurus.playerbase.receiver.BaseCover {

    private TextView statusText;

    public LiveStatusCover(Context context) {
        super(context);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        statusText = (TextView) findViewById(R.id.cover_tv_live_status);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {

            case -99053:
                // This expects a non-null bundle for this event; the string is shown exactly as
                // sent.
                String liveStatus = bundle.getString("unusual_live_status");
                statusText.setText(liveStatus);
                setCoverVisibility(View.VISIBLE);
                break;
            case -99052:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED:
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            // A new buffering phase also clears the message, so it stays visible only until
            // playback activity resumes.
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setCoverVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Every onErrorEvent() event hides the cover, whatever its code.
     */
    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setStatusVisible(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    private void setStatusVisible(boolean visible) {
        // In this class only onErrorEvent() calls this helper; the player-event paths set
        // visibility directly.
        setCoverVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_live_status_cover, null);
    }

    @Override
    public int getCoverLevel() {
        // Same medium level 1 as LoadingCover.
        return levelMedium(1);
    }
}
