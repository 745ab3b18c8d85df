/*
 * Binds ResearchItem entries for a multitype list into rows inflated from adapter_research_list,
 * drawing the same two row forms as ResearchListAdapter's holder. Here the score flag travels with
 * each item, so rows of both forms can appear in one list. Tapping a row without score logs an
 * event and then either starts login through the hosting BaseActivity or opens the survey URL.
 */
package cn.sylatec.medtime.research.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.network.ResearchService;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.sso.v2.util.LoginUtil;

import me.drakeet.multitype.ItemViewBinder;

public class SurveyListAdapter extends ItemViewBinder {
    /**
     * The casts require this binder to be registered for ResearchItem and its holders to come from
     * createViewHolder.
     */
    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindViewHolder((SurveyItemViewHolder) holder, (ResearchItem) item);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    /**
     * The inflater and parent come from the multitype adapter; attaching is left to the
     * RecyclerView, hence false.
     */
    protected SurveyItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_research_list, parent, false);
        return new SurveyItemViewHolder(view);
    }

    protected void bindViewHolder(SurveyItemViewHolder holder, ResearchItem item) {
        holder.bind(item);
    }

    public static class SurveyItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeView;
        private final TextView scoreView;
        private final TextView titleView;
        private final TextView joinCountView;

        /**
         * Updated on each bind so the click handler reads the flag of the item currently shown.
         */
        private boolean showScore;
        /**
         * Taken from the inflated view, so it is the context the list was inflated with; the click
         * handler relies on it for logging, login and routing.
         */
        private Context context;

        public SurveyItemViewHolder(View view) {
            super(view);
            context = view.getContext();
            timeView = (TextView) view.findViewById(R.id.tv_time);
            scoreView = (TextView) view.findViewById(R.id.tv_score);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            joinCountView = (TextView) view.findViewById(R.id.tv_number_join);
        }

        public void bind(ResearchItem item) {
            ResearchBean research = item.research;
            // The flag is stored before the null check, so it follows the item even when no survey
            // is bound.
            showScore = item.showScore;
            if(research == null) {
                return;
            }
            int participantCount = research.survey_answer_users_count;
            // Hidden in score form or with no participants; e.g. showScore false and 5
            // participants shows "5" with its suffix.
            joinCountView.setVisibility(showScore || participantCount <= 0 ? View.GONE : View.VISIBLE);
            joinCountView.setText(participantCount + "人已参与");
            titleView.setText(research.title);
            int score;
            // Score form shows points earned and submit time; otherwise points available and
            // estimated minutes.
            if (showScore) {
                score = research.correct_score;
                scoreView.setText("获得" + score + "积分");
                timeView.setText(research.submit_time + "参与");
            } else {
                timeView.setText(research.estimated_time_cost + "分钟");
                score = research.total_score;
                scoreView.setText(score + "积分");
            }
            // A score of 0 or below hides the label, whichever score was chosen.
            scoreView.setVisibility(score <= 0 ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(view -> onItemClick(research, view));
        }

        private void onItemClick(ResearchBean research, View view) {
            if (!showScore) {
                EventLogger.logTypedPageEvent(context, "app_p_survey_list",
                        "app_e_click_survey", research.survey_id,
                        "wisdom_survey", research.title);

                // A logged-out user starts login only when the context is a BaseActivity; in any
                // other context the tap ends after the logged event.
                if (!LoginUtil.isLoggedIn(context)) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).startLogin();
                    }
                } else {
                    String url = ResearchService.getShareHomeUrl() + research.survey_id;
                    RouterHelper.openUrl(context, url);
                }
            }
        }
    }
}
