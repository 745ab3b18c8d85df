/*
 * Defines the events PlayerController passes to the current page: the control-layer buttons, the
 * network prompt, start, completion, seeking and pause or play, and a hook where the page sets up
 * rendering on the container.
 */
package cn.sylatec.medtime.broadcast.player;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.widget.SuperContainer;

/**
 * PlayerController 把播放器和控制层的事件交给当前页面
 */
public interface PlaybackCallback {

    /**
     * 控制层的返回按钮
     */
    void onBack();

    /**
     * 控制层的全屏切换按钮
     */
    void onToggleScreen();

    /**
     * 网络提示后继续播放
     */
    void onNetworkContinue();

    /**
     * 播放器准备好，开始播放
     */
    void onPlayerStart();

    void onPlayComplete();

    /**
     * 拖动进度条后跳转
     */
    void onSeekBarDrag();

    void onPauseButtonClick();

    void onPlayButtonClick();

    /**
     * 播放器接到容器上，页面可以设置渲染的 View
     */
    void onSetupRenderView(SuperContainer container, AVPlayer player);
}
