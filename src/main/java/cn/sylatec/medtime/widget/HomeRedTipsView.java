/*
 * Tab title view for a pager indicator that shows a text label plus a red-dot hint. Callers call
 * showRedHint to reveal the dot, and selecting the tab both recolors the title and hides the dot
 * again. The indicator drives onSelected and onDeselected, while the enter and leave progress
 * callbacks do nothing, so no color blending happens during a swipe.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 首页tab上的“红点”提示
 *
 */
public class HomeRedTipsView extends FrameLayout implements IPagerTitleView {

    private final TextView tabTitle;
    private final View tabRed;

    public HomeRedTipsView(Context context, String title) {
        super(context);
        // inflate attaches the layout to this frame, so the returned view is this and the lookups
        // search its children.
        View view = inflate(context, R.layout.view_home_red_tips, this);
        tabTitle = (TextView) view.findViewById(R.id.tv_tab_title);
        tabRed = view.findViewById(R.id.iv_tab_red);
        tabTitle.setText(title);
    }

    public HomeRedTipsView(Context context) {
        super(context);
        View view = inflate(context, R.layout.view_home_red_tips, this);
        tabTitle = (TextView) view.findViewById(R.id.tv_tab_title);
        tabRed = view.findViewById(R.id.iv_tab_red);
        tabTitle.setText("关注");
    }


    public void showRedHint() {
        tabRed.setVisibility(VISIBLE);
    }


    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        tabTitle.setTextColor(ContextCompat.getColor(getContext(),cn.sylatec.medtime.R.color.color_7c6cd9));
        // Hiding the dot on selection clears the hint once the user opens the tab; onDeselected
        // does not bring it back.
        tabRed.setVisibility(GONE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        tabTitle.setTextColor(ContextCompat.getColor(getContext(),cn.sylatec.medtime.R.color.black));
    }
}
