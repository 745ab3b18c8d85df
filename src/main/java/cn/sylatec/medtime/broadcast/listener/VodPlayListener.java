/*
 * Empty OnVodPlayListener for recorded playback. A subclass overrides only the callbacks it uses,
 * such as onInit with the duration and documents, onPosition for progress or onError; the rest do
 * nothing.
 */
package cn.sylatec.medtime.broadcast.listener;

import com.gensee.entity.DocInfo;
import com.gensee.media.VODPlayer;

import java.util.List;

/**
 * 点播播放回调的空实现，只重写需要的回调
 */
public class VodPlayListener implements VODPlayer.OnVodPlayListener {

    @Override
    public void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos) {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayResume() {
    }

    @Override
    public void onPosition(int position) {
    }

    @Override
    public void onSeek(int position) {
    }

    @Override
    public void onCaching(boolean caching) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onError(int errCode) {
    }
}
