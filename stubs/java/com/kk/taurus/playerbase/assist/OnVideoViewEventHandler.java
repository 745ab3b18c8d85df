/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the default
   handling of the covers' requests on a BaseVideoView. */
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.widget.BaseVideoView;

public class OnVideoViewEventHandler extends BaseEventAssistHandler<BaseVideoView> {
    @Override
    public void requestPause(BaseVideoView videoView, Bundle bundle) {
        if (videoView.isInPlaybackState()) {
            videoView.pause();
        } else {
            videoView.stop();
        }
    }

    @Override
    public void requestResume(BaseVideoView videoView, Bundle bundle) {
        if (videoView.isInPlaybackState()) {
            videoView.resume();
        } else {
            requestRetry(videoView, bundle);
        }
    }

    @Override
    public void requestSeek(BaseVideoView videoView, Bundle bundle) {
        int position = bundle != null ? bundle.getInt(EventKey.INT_DATA) : 0;
        videoView.seekTo(position);
    }

    @Override
    public void requestStop(BaseVideoView videoView, Bundle bundle) {
        videoView.stop();
    }

    @Override
    public void requestReset(BaseVideoView videoView, Bundle bundle) {
        videoView.stop();
    }

    @Override
    public void requestRetry(BaseVideoView videoView, Bundle bundle) {
        int position = bundle != null ? bundle.getInt(EventKey.INT_DATA) : 0;
        videoView.rePlay(position);
    }

    @Override
    public void requestReplay(BaseVideoView videoView, Bundle bundle) {
        videoView.rePlay(0);
    }

    @Override
    public void requestPlayDataSource(BaseVideoView videoView, Bundle bundle) {
        DataSource dataSource = bundle != null
                ? (DataSource) bundle.getSerializable(EventKey.SERIALIZABLE_DATA) : null;
        if (dataSource == null) {
            return;
        }
        videoView.stop();
        videoView.setDataSource(dataSource);
        videoView.start();
    }
}
