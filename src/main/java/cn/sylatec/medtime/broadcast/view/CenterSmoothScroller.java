package cn.sylatec.medtime.broadcast.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ag;
import android.support.v7.widget.ak;
import android.view.View;

/**
 * RecyclerView 平滑滚动，使目标 item 居中
 */
public class CenterSmoothScroller extends ag {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected void a(View targetView, RecyclerView.t state, RecyclerView.s.a_2
        action) {
        // Without a layout manager no offset can be computed, and action is left unchanged.
        if(e() == null){
            return;
        }
        int dx = distanceToCenter(e(),targetView,getOrientationHelper
            (e
            ()));
        // When a(dx) is not positive, action is not updated.
        int distance = a(dx);
        if (distance > 0) {
            // The offset goes to one axis only, chosen by e().h(), and the other axis stays 0.
            if(e().h()){
                action.a(0,dx,distance,b);
            }else{
                action.a(dx, 0, distance, b);
            }
        }
    }

    private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView,
        ak helper) {
        final int childCenter = helper.a(targetView) + helper.e(targetView) / 2;
        final int containerCenter;
        if (layoutManager.v()) {
            containerCenter = helper.c() + helper.f() / 2;
        } else {
            containerCenter = helper.e() / 2;
        }
        // For a child center of 350 and a container center of 500, this returns -150.
        return childCenter - containerCenter;
    }

    private ak getOrientationHelper(RecyclerView.LayoutManager manager) {
        if(manager.h()){
            return ak.b(manager);
        }else if(manager.g()){
            return ak.a(manager);
        }
        return null;
    }

}
