/*
 * Shows ResearchBean items as cards inflated from rn_survey_adapter for a horizontal list. A null
 * item draws a shimmering placeholder instead of content, so the list can render before data
 * arrives. The first card gets a 15dp left margin, and when it is the only card its frame is
 * widened to nearly the screen width. Tapping a loaded card logs an event and then either starts
 * login through the hosting BaseActivity or opens the survey URL.
 */
package cn.sylatec.medtime.research.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.network.ResearchService;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ScreenUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.loopeer.shadow.ShadowView;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class SurveyCardAdapter extends BaseRecyclerAdapter {

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createCardViewHolder.
        bindViewHolder((SurveyCardViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public SurveyCardAdapter(Context context) {
        super(context);
    }

    public SurveyCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        return new SurveyCardViewHolder(parent, R.layout.rn_survey_adapter);
    }

    public void bindViewHolder(SurveyCardViewHolder holder, int position) {
        // Items are stored untyped, so each is cast to ResearchBean; a null entry passes the cast
        // and selects the placeholder below.
        ResearchBean item = (ResearchBean) getItem(position);
        // Only position 0 gets the 15dp left margin; the else branch resets it to 0, because a
        // recycled holder that once showed the first card would otherwise keep it.
        if (position == 0) {
            ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
            ((RecyclerView.LayoutParams) itemParams).leftMargin = DensityUtil.dp2px(15.0F);

            // a single card is stretched to fill the screen width
            if (getItems().size() <= 1) {
                // Width is screen width minus 45dp: at density 3 on a 1080px screen, 1080 - 135 =
                // 945px, leaving room for the 15dp left and right margins.
                ViewGroup.LayoutParams frameParams = holder.contentFrame.getLayoutParams();
                ((ShadowView.LayoutParams) frameParams).rightMargin = DensityUtil.dp2px(15.0F);
                ((ShadowView.LayoutParams) frameParams).width = ScreenUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(45.0F);
            }
        } else {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = 0;
        }

        // A null item is shown as a shimmer placeholder with the content hidden, and the animation
        // is started on each such bind.
        if (item == null) {
            holder.shimmerLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.shimmerLayout.startShimmerAnimation();
        } else {
            holder.shimmerLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.title);
            holder.scoreView.setText(item.total_score + "积分");
            holder.timeView.setText(item.estimated_time_cost + "分钟");
            // Score and participant labels are hidden when their values are 0 or below, e.g.
            // total_score 0 shows no points label.
            holder.scoreView.setVisibility(item.total_score <= 0 ? View.GONE : View.VISIBLE);

            int participantCount = item.survey_answer_users_count;
            holder.joinCountView.setVisibility(participantCount <= 0 ? View.GONE : View.VISIBLE);
            holder.joinCountView.setText(participantCount + "人已参与");
            // The listener is set only for loaded cards, so taps on a placeholder do nothing
            // unless an earlier bind already attached one.
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }
    }

    /**
     * Logs the tap with the survey's id and title before checking login, so logged-out taps are
     * counted too.
     */
    private void onItemClick(ResearchBean item, View view) {
        EventLogger.logTypedPageEvent(getContext(), "app_p_home_page",
                "app_e_survey_detail", item.survey_id,
                "wisdom_survey", item.title);

        // Assumes the adapter's context is a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        if (!LoginUtil.isLoggedIn(getContext())) {
            BaseActivity activity = (BaseActivity) getContext();
            activity.startLogin(activity);
            return;
        }

        // The card opens its survey at the share home URL with the survey id appended.
        RouterHelper.openUrl(context, ResearchService.getShareHomeUrl() + item.survey_id);
    }

    /**
     * Field initializers run after super() has inflated layoutId, so each lookup searches the
     * inflated itemView.
     */
    static class SurveyCardViewHolder extends BaseViewHolder<ResearchBean> {
        View contentView = itemView.findViewById(R.id.ll_survey_content);
        ShimmerLayout shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.shimmer_layout);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_survey_title);
        TextView scoreView = (TextView) itemView.findViewById(R.id.tv_survey_score);
        TextView joinCountView = (TextView) itemView.findViewById(R.id.tv_number_join);
        TextView timeView = (TextView) itemView.findViewById(R.id.tv_survey_time);
        View contentFrame = itemView.findViewById(R.id.fl_survey_content);

        public SurveyCardViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }
}
