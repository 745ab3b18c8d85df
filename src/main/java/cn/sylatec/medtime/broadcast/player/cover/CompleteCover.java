/*
 * Shows a replay screen over the player when playback completes, and hides it again once a new
 * data source is set or video starts rendering. Visibility is mirrored into the receiver group's
 * shared "complete_show" boolean, which lets the cover restore itself when it is reattached and
 * lets other receivers react; GestureCover turns its gestures off while the flag is true. A tap on
 * the replay view asks the player to replay before the screen is hidden.
 */
package cn.sylatec.medtime.broadcast.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.player.PlayerController;

public class CompleteCover extends com.kk.taurus.playerbase.receiver.BaseCover {

    private TextView replayView;
    /**
     * Any click hides the complete screen. Only a click on the replay view also calls requestReplay(null)
     * first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_replay) {
                requestReplay(null);
            }
            showComplete(false);
        }
    };

    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        replayView = (TextView) findViewById(R.id.tv_replay);
        replayView.setOnClickListener(clickListener);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // If the shared "complete_show" flag is still true when onCoverAttachedToWindow() runs, the complete screen is
        // shown again.
        if (getGroupValue().getBoolean("complete_show")) {
            showComplete(true);
        }
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        // Detaching hides only the view and leaves "complete_show" as it was, which is what lets
        // onCoverAttachedToWindow() bring the screen back later.
        setCoverVisibility(View.GONE);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
    }

    /**
     * Every show or hide goes through here, so the view and the shared flag always change together
     * and listeners of "complete_show" see each change.
     */
    private void showComplete(boolean show) {
        setCoverVisibility(show ? View.VISIBLE : View.GONE);
        getGroupValue().putBoolean("complete_show", show);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // The early return leaves both the view and the flag as they were, so nothing tells
            // GestureCover to disable gestures in that case.
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                if (PlayerController.getInstance().isListPlayOnTop()) {//顶置时不显示重播界面
                    return;
                }
                showComplete(true);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            // A new source or a first rendered frame means playback has restarted, so a stale
            // replay screen from the previous item is cleared.
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                showComplete(false);
                break;
            default:
                break;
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
        return View.inflate(context, R.layout.layout_complete_cover, null);
    }

    @Override
    public int getCoverLevel() {
        // Medium level 20 decides where this cover stacks among the player's covers.
        return levelMedium(20);
    }
}
