package cn.sylatec.medtime.broadcast.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.BroadcastResource;
import cn.sylatec.medtime.broadcast.player.PlayerController;

public class CompleteCover extends com.kk.taurus.playerbase.h.b_2 {

    private TextView replayView;
    /**
     * Any click hides the complete screen. Only a click on the replay view also calls d(null)
     * first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == BroadcastResource.id.tv_replay) {
                d(null);
            }
            showComplete(false);
        }
    };

    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    public void i_() {
        super.i_();
        replayView = (TextView) b(BroadcastResource.id.tv_replay);
        replayView.setOnClickListener(clickListener);
    }

    @Override
    protected void b() {
        super.b();
        // If the shared "complete_show" flag is still true when b() runs, the complete screen is
        // shown again.
        if (h().b("complete_show")) {
            showComplete(true);
        }
    }

    @Override
    protected void c() {
        super.c();
        c(View.GONE);
    }

    @Override
    public void d() {
        super.d();
    }

    /**
     * Keeps the visibility and the shared "complete_show" flag in step. GestureCover watches that
     * flag and turns gestures off while it is true.
     */
    private void showComplete(boolean show) {
        c(show ? View.VISIBLE : View.GONE);
        h().a("complete_show", show);
    }

    @Override
    public void a(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99016:
                if (PlayerController.getInstance().isListPlayOnTop()) {//顶置时不显示重播界面
                    return;
                }
                showComplete(true);
                break;
            case -99015:
            case -99001:
                showComplete(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void b(int eventCode, Bundle bundle) {

    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    @Override
    public View a(Context context) {
        return View.inflate(context, BroadcastResource.layout.layout_complete_cover, null);
    }

    @Override
    public int e() {
        return e(20);
    }
}
