/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the default
   handling of the covers' requests on an AssistPlay, and the fork's render view hook. */
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.widget.SuperContainer;

public class OnAssistPlayEventHandler extends BaseEventAssistHandler<AssistPlay> {
    @Override
    public void requestPause(AssistPlay assist, Bundle bundle) {
        if (assist.isInPlaybackState()) {
            assist.pause();
        } else {
            assist.stop();
        }
    }

    @Override
    public void requestResume(AssistPlay assist, Bundle bundle) {
        if (assist.isInPlaybackState()) {
            assist.resume();
        } else {
            requestRetry(assist, bundle);
        }
    }

    @Override
    public void requestSeek(AssistPlay assist, Bundle bundle) {
        int position = bundle != null ? bundle.getInt(EventKey.INT_DATA) : 0;
        assist.seekTo(position);
    }

    @Override
    public void requestStop(AssistPlay assist, Bundle bundle) {
        assist.stop();
    }

    @Override
    public void requestReset(AssistPlay assist, Bundle bundle) {
        assist.reset();
    }

    @Override
    public void requestRetry(AssistPlay assist, Bundle bundle) {
        int position = bundle != null ? bundle.getInt(EventKey.INT_DATA) : 0;
        assist.rePlay(position);
    }

    @Override
    public void requestReplay(AssistPlay assist, Bundle bundle) {
        assist.rePlay(0);
    }

    @Override
    public void requestPlayDataSource(AssistPlay assist, Bundle bundle) {
        DataSource dataSource = bundle != null
                ? (DataSource) bundle.getSerializable(EventKey.SERIALIZABLE_DATA) : null;
        if (dataSource == null) {
            return;
        }
        assist.stop();
        assist.setDataSource(dataSource);
        assist.play();
    }

    /**
     * Called each time the assist sets up rendering for a source, after the source is set on the
     * player. A handler may put its own render view into the container here; if it puts none, the
     * assist uses a TextureView.
     */
    public void onSetupRenderView(SuperContainer container, AVPlayer player) {
    }
}
