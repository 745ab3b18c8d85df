/*
 * Empty OnPlayListener for live playback, so a subclass overrides only the callbacks it needs,
 * such as onJoin or onErr.
 */
package cn.sylatec.medtime.broadcast.listener;

import com.gensee.player.OnPlayListener;

/**
 * 直播播放回调的空实现，只重写需要的回调
 */
public class PlayListener implements OnPlayListener {

    @Override
    public void onJoin(int result) {
    }

    @Override
    public void onCaching(boolean caching) {
    }

    @Override
    public void onErr(int errCode) {
    }

    @Override
    public void onVideoBegin() {
    }

    @Override
    public void onVideoEnd() {
    }
}
