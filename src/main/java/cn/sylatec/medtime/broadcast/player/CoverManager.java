/*
 * Builds the playerbase receiver groups (cover layers) that sit over the video view, through a
 * lazily created process-wide singleton. Each builder adds its covers under fixed string keys.
 * Other code, such as PlayerController.addCoverForMode, later adds or removes covers by those same
 * keys, so renaming a key here breaks those lookups. The one-argument forms pass a null GroupValue
 * to the two-argument forms.
 */
package cn.sylatec.medtime.broadcast.player;

import android.content.Context;

import cn.sylatec.medtime.broadcast.player.cover.CompleteCover;
import cn.sylatec.medtime.broadcast.player.cover.CoverPlayerController;
import cn.sylatec.medtime.broadcast.player.cover.ErrorCover;
import cn.sylatec.medtime.broadcast.player.cover.GestureCover;
import cn.sylatec.medtime.broadcast.player.cover.LiveStatusCover;
import cn.sylatec.medtime.broadcast.player.cover.LoadingCover;

import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

/**
 * Cover管理
 */
public class CoverManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CoverManager instance;

    private CoverManager() {
    }

    public static CoverManager getInstance() {
        if (instance == null) {
            synchronized (CoverManager.class) {
                if (instance == null) {
                    instance = new CoverManager();
                }
            }
        }
        return instance;
    }


    /**
     * 创建默认的ReceiverGroup
     */
    public ReceiverGroup createDefaultLayer(Context context) {
        return createDefaultLayer(context, null);
    }

    public ReceiverGroup createDefaultLayer(Context context, GroupValue group) {
        // This is the default layer: controller, gesture, error, loading and live-status covers,
        // with no completion cover.
        ReceiverGroup receiverGroup = new ReceiverGroup(group);
        //添加控制栏。
        receiverGroup.addReceiver("controller_cover", new CoverPlayerController(context));
        //添加手势控制。
        receiverGroup.addReceiver("gesture_cover", new GestureCover(context));
        //添加错误提示。
        receiverGroup.addReceiver("error_cover", new ErrorCover(context));
        //添加缓冲圈。
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        //添加直播状态
        receiverGroup.addReceiver("live_status_cover", new LiveStatusCover(context));
        return receiverGroup;
    }


    /**
     * 创建带播放完成提示的ReceiverGroup
     */
    public ReceiverGroup createCompleteLayer(Context context) {
        return createCompleteLayer(context, null);
    }

    public ReceiverGroup createCompleteLayer(Context context, GroupValue group) {
        // This playback layer has a completion cover and no gesture or live-status covers;
        // PlayerController adds gesture_cover to it afterwards for modes 3 and 4.
        ReceiverGroup receiverGroup = new ReceiverGroup(group);
        //添加缓冲圈。
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        //添加控制栏。
        receiverGroup.addReceiver("controller_cover", new CoverPlayerController(context));
        //添加播放完成时的信息展示
        receiverGroup.addReceiver("complete_cover", new CompleteCover(context));
        //添加错误提示。
        receiverGroup.addReceiver("error_cover", new ErrorCover(context));
        return receiverGroup;
    }
}
