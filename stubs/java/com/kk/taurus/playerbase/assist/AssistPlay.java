/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: a player
   that is not a view and is attached to any container (RelationAssist). */
package com.kk.taurus.playerbase.assist;

import android.view.ViewGroup;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;

public interface AssistPlay {
    void setOnPlayerEventListener(OnPlayerEventListener listener);

    void setOnErrorEventListener(OnErrorEventListener listener);

    void setOnReceiverEventListener(OnReceiverEventListener listener);

    void setReceiverGroup(IReceiverGroup receiverGroup);

    IReceiverGroup getReceiverGroup();

    void attachContainer(ViewGroup userContainer);

    boolean switchDecoder(int decoderPlanId);

    void setVolume(float left, float right);

    void setSpeed(float speed);

    void setDataSource(DataSource dataSource);

    void play();

    void play(boolean updateRender);

    boolean isInPlaybackState();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    int getState();

    void rePlay(int msc);

    void pause();

    void resume();

    void seekTo(int msc);

    void stop();

    void reset();

    void destroy();
}
