/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the live room player. It
   reaches no Gensee server: join reports a failed join, and chat messages are not sent. */
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

public class Player {
    /** Result given to onJoin: the room cannot be reached. */
    private static final int JOIN_CONNECT_FAILED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnChatListener chatListener;
    private OnQaListener qaListener;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private boolean audioClosed;
    private boolean videoClosed;

    public void setOnChatListener(OnChatListener listener) {
        this.chatListener = listener;
    }

    public void setOnQaListener(OnQaListener listener) {
        this.qaListener = listener;
    }

    public void setGSVideoView(GSVideoView view) {
        this.videoView = view;
    }

    public void setGSDocViewGx(GSDocViewGx view) {
        this.docView = view;
    }

    public void join(Context context, InitParam param, final OnPlayListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onJoin(JOIN_CONNECT_FAILED);
                }
            }
        });
    }

    public void leave() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release(Context context) {
        handler.removeCallbacksAndMessages(null);
        chatListener = null;
        qaListener = null;
        videoView = null;
        docView = null;
    }

    public void audioSet(boolean close) {
        this.audioClosed = close;
    }

    public void videoSet(boolean close) {
        this.videoClosed = close;
    }

    public void chatToPublic(ChatMsg msg, OnTaskRet ret) {
        if (ret != null) {
            ret.onTaskRet(false, JOIN_CONNECT_FAILED, "not joined");
        }
    }

    public void question(String title, String content) {
    }
}
