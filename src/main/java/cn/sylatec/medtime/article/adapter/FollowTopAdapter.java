/*
 * Binds the header row of a followed item, showing the publisher's avatar, name and either a time
 * or a follow toggle. Tapping the row opens the publisher's page. Tapping the follow toggle needs
 * a login, then calls FollowActions. On success it flips the flag on this bean and on every
 * ArticleItem in the adapter with the same subscribe_id, redraws the list, and posts a sticky
 * event with the new state.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.FollowActions;
import cn.sylatec.medtime.article.adapter2.ArticleItem;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.tracking.IndexFlagPairC;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.List;

public class FollowTopAdapter extends me.drakeet.multitype.ItemViewBinder<NewsItem, RecyclerView.ViewHolder> {


    /**
     * When true, rows show the time and hide the follow button; when false, the reverse. The value
     * is read at bind time, so changes apply to rows bound afterwards.
     */
    boolean showPublishTime = true;

    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, NewsItem item) {
        bindItem((FollowTopViewHolder) holder, item);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public void setShowPublishTime(boolean showPublishTime) {
        this.showPublishTime = showPublishTime;
    }

    protected FollowTopViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_follow_top_item, parent, false);
        return new FollowTopViewHolder(view);
    }

    protected void bindItem(FollowTopViewHolder holder, NewsItem item) {
        holder.bind(item.newsBean);
    }


    class FollowTopViewHolder extends RecyclerView.ViewHolder {

        private ImageView headView;
        private TextView authorNameView;
        private TextView timeView;
        private TextView followView;
        private final Context context;

        FollowTopViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            headView = (ImageView) view.findViewById(R.id.iv_head);
            authorNameView = (TextView) view.findViewById(R.id.tv_author_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            followView = (TextView) view.findViewById(R.id.tv_follow);
        }

        public void bind(NewsBean news) {
            itemView.setOnClickListener(v -> onItemClick(news, v));
            ImageLoader.loadImage(context, news.pic, headView);
            authorNameView.setText(news.subscribe_name);
            boolean isMeeting = news.content_type == 2;
            // Meetings show their date description in place of a publish time.
            timeView.setText(isMeeting ? news.date_description : news.publish_time);
            if (showPublishTime) {
                timeView.setVisibility(View.VISIBLE);
                followView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.GONE);
                followView.setVisibility(View.VISIBLE);
            }
            updateFollowState(news.isAddedZhiNum);
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login and no follow request is made.
                    if (!LoginUtil.isLoggedIn(context)) {
                        BaseActivity activity = (BaseActivity) context;
                        if (activity != null) {
                            activity.loginFromSource("");
                        }
                        return;
                    }
                    // The state is captured before the request so that the success handler flips
                    // from what the user saw, not from a value that changed in the meantime.
                    final boolean isAddedZhiNum = news.isAddedZhiNum;
                    // Status 1 is sent when the user already follows and 2 when they do not.
                    FollowActions.changeFollowStatus(context,
                        news.subscribe_id,
                        isAddedZhiNum ? 1 : 2, new SafeAction<BaseResponse>() {
                            @Override
                            public void process(BaseResponse response) {
                                news.isAddedZhiNum = !isAddedZhiNum;
                                // Other rows from the same publisher must show the same state, so
                                // the loop updates every ArticleItem in the adapter with a
                                // matching subscribe_id. notifyDataSetChanged then rebinds all
                                // rows, which redraws each follow button.
                                List<?> list = getAdapter().getItems();
                                for (int i = 0; i < list.size(); i++) {
                                    Object object = list.get(i);
                                    if (object != null && object instanceof ArticleItem) {
                                        ArticleItem item = (ArticleItem) object;
                                        if (item.news.subscribe_id == news.subscribe_id) {
                                            item.news.isAddedZhiNum = news.isAddedZhiNum;
                                        }
                                    }
                                }
                                getAdapter().notifyDataSetChanged();
                                // The event is posted sticky, so subscribers that register later
                                // still receive the latest follow state for this publisher.
                                EventBus.getDefault()
                                    .postSticky(new IndexFlagPairC(news.subscribe_id, news.isAddedZhiNum));
                        }
                    });
                }
            });
        }

        private void onItemClick(NewsBean news, View v) {
            // The log call sends the publisher id and the content id as strings, and navigation
            // uses the publisher id, not the article id.
            EventLogger.logMediaClickContent(context, "app_p_follow_page", "" + news.subscribe_id,
                news.subscribe_name, "" + news.id);

            RouterHelper.openHost(context, "wisdomdetail/" + news.subscribe_id);
        }

        /**
         * The selected state drives the button's look, and the label switches between followed and
         * follow.
         */
        private void updateFollowState(boolean isAddedZhiNum) {
            followView.setSelected(isAddedZhiNum);
            followView.setText(isAddedZhiNum ? "已关注" : "关注");
        }
    }
}
