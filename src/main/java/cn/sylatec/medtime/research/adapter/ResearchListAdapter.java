/*
 * Lists surveys in an EasyRecyclerView RecyclerArrayAdapter, binding each ResearchBean into a row
 * inflated from adapter_research_list. The showScore flag, fixed at construction, switches every
 * row between two forms: earned score with submit time, or total score with estimated minutes and
 * a participant count. Tapping a row in the second form logs a click event and then either posts a
 * ResearchLoginEvent or opens the survey page by URL.
 */
package cn.sylatec.medtime.research.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.event.ResearchLoginEvent;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.research.network.ResearchService;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.greenrobot.eventbus.EventBus;

public class ResearchListAdapter extends RecyclerArrayAdapter<ResearchBean> {
    /**
     * Copied into each holder when it is created, so all rows of this adapter share one display
     * form.
     */
    private boolean showScore;
    private int mode;

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Mode is passed to a holder only in its constructor, so a new value reaches only holders
     * created after this call.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public ResearchListAdapter(Context context, boolean showScore) {
        super(context);
        this.showScore = showScore;
    }

    /**
     * Each holder gets the adapter's current showScore and mode, since the static holder class
     * cannot read adapter fields.
     */
    public ResearchItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ResearchItemViewHolder(parent, R.layout.adapter_research_list, showScore, mode);
    }

    public static class ResearchItemViewHolder extends BaseViewHolder {
        private final TextView timeView;
        private final TextView scoreView;
        private final TextView joinCountView;
        private final TextView titleView;
        private boolean showScore;
        private int mode;

        /**
         * The four TextViews are looked up once here, so adapter_research_list must contain
         * tv_time, tv_score, tv_number_join and tv_title.
         */
        public ResearchItemViewHolder(ViewGroup parent, int layoutId,
                                      boolean showScore, int mode) {
            super(parent, layoutId);
            this.showScore = showScore;
            this.mode = mode;
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            joinCountView = (TextView) itemView.findViewById(R.id.tv_number_join);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void setData(Object o) {
            // The adapter holds only ResearchBean items, so this cast holds for every row it
            // binds.
            bind((ResearchBean) o);
        }

        @SuppressLint("SetTextI18n")
        public void bind(ResearchBean research) {
            titleView.setText(research.title);
            int participantCount = research.survey_answer_users_count;
            // The count is hidden in score form and when nobody has joined: showScore false with
            // 12 participants shows "12" plus the suffix, while 0 hides it.
            joinCountView.setVisibility(showScore || participantCount <= 0 ? View.GONE : View.VISIBLE);
            joinCountView.setText(participantCount + "人已参与");
            int score;
            // Score form shows the points earned and when the survey was submitted; the other form
            // shows the points available and the expected minutes.
            if (showScore) {
                score = research.correct_score;
                scoreView.setText("获得" + score + "积分");
                timeView.setText(research.submit_time + "参与");
            } else {
                timeView.setText(research.estimated_time_cost + "分钟");
                score = research.total_score;
                scoreView.setText(score + "积分");
            }
            // Whichever score was chosen decides visibility, e.g. a correct_score of 0 in score
            // form hides the label.
            scoreView.setVisibility(score <= 0 ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(view -> onItemClick(research, view));
        }

        /**
         * Rows in score form ignore taps; the listener is still set but does nothing.
         */
        private void onItemClick(ResearchBean research, View view) {
            if (!showScore) {
                EventLogger.logTypedPageEvent(getContext(), "app_p_survey_list",
                        "app_e_click_survey", research.survey_id,
                        "wisdom_survey", research.title);

                if (!LoginUtil.isLoggedIn(getContext())) {
                    // A logged-out user gets a ResearchLoginEvent posted instead of the
                    // survey page; the survey list then starts the login.
                    EventBus.getDefault().post(new ResearchLoginEvent());
                } else {
                    // The survey id is appended directly to the share home URL to form the page
                    // address.
                    String url = ResearchService.getShareHomeUrl() + research.survey_id;
                    RouterHelper.openUrl(getContext(), url);
                }
            }
        }
    }
}
