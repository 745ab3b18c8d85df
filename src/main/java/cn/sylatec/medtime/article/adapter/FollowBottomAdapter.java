/*
 * Renders the action bar under a followed item, with collect, comment and share buttons that act
 * on the item's NewsBean. The content_type picks the route: 2 means a meeting, 3 a course, and
 * anything else a plain article. Each route goes to a different API, router path or the broadcast
 * module. Collect responses flip the bean's is_follow flag and redraw the star. Share requests end
 * in a single ShareDialog that all holders of this binder share, so opening a new one first
 * dismisses the old one.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.domain.model.FollowBottomItem;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.WisdomArticleShareBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.LoginBlocker;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.widget.DrawableTextView;

import rx.Observable;

public class FollowBottomAdapter extends me.drakeet.multitype.ItemViewBinder<FollowBottomItem, RecyclerView.ViewHolder> {


    /**
     * At most one share dialog is kept for the whole binder; showShareDialog replaces it and
     * dismisses it first if it is still showing.
     */
    private ShareDialog shareDialog;
    /**
     * shareId, sharePicStyle and shareTitle are written each time a share dialog is shown and
     * describe the last item shared.
     */
    private int shareId;
    private int sharePicStyle;
    private String shareTitle;


    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, FollowBottomItem item) {
        bindBottomViewHolder((BottomViewHolder) holder, item);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createBottomViewHolder(inflater, parent);
    }
    protected BottomViewHolder createBottomViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_follow_bootom_item, parent, false);
        return new BottomViewHolder(view);
    }

    protected void bindBottomViewHolder(BottomViewHolder holder, FollowBottomItem item) {
        holder.bind(item);
    }


    class BottomViewHolder extends RecyclerView.ViewHolder {

        public View collectLayout;
        public DrawableTextView collectText;
        public View commentLayout;
        public View shareLayout;
        private final Context context;

        BottomViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            collectLayout = itemView.findViewById(R.id.fl_collect);
            collectText = (DrawableTextView) itemView.findViewById(R.id.tv_collect);
            commentLayout = itemView.findViewById(R.id.fl_comment);
            shareLayout = itemView.findViewById(R.id.fl_share);
        }

        /**
         * Works out the item kind and article id once, and the three click listeners capture them
         * along with the same bean instance.
         */
        public void bind(FollowBottomItem item) {
            NewsBean newsBean = item.newsBean;
            boolean isMeeting = newsBean.content_type == 2;
            boolean isCourse = newsBean.content_type == 3;
            // An id of -1 means the bean has no usable id, as when a course had an empty
            // course_id, so the article id is taken from getArticleId() instead.
            final int articleid =
                newsBean.id != -1 ? newsBean.id : newsBean.getArticleId();

            shareLayout.setOnClickListener(
                v -> onShareClick(newsBean, isMeeting, isCourse, articleid, v));

            // The star must match the bean's current is_follow flag every time the holder is
            // bound, because recycled holders keep the previous item's state.
            updateCollectState(newsBean.is_follow);
            collectLayout.setOnClickListener(
                v -> onCollectClick(articleid, newsBean, isMeeting, isCourse, v));

            // Comments are offered only when the bean allows them; a hidden layout still has its
            // listener set but cannot be tapped.
            commentLayout.setVisibility(newsBean.is_comment_enabled ? View.VISIBLE : View.GONE);
            commentLayout.setOnClickListener(
                v -> onCommentClick(isMeeting, articleid, isCourse, newsBean, v));
        }

        private void onShareClick(NewsBean newsBean, boolean isMeeting, boolean isCourse,
            int articleid, View v) {
            shareNews(newsBean, isMeeting, isCourse, articleid);
        }

        private void onCollectClick(final int articleid, final NewsBean newsBean,
            boolean isMeeting, boolean isCourse, View v) {
            // The pic_style is logged as 1 when it is 0 and as 3 otherwise, and the logged flag is
            // the state the user is moving to.
            EventLogger.logFollowContentFavorite(context, articleid + "",
                newsBean.pic_style == 0 ? 1 : 3, !newsBean.is_follow);

            // The request is sent only when blockWithPrompt returns true; otherwise nothing beyond
            // the log event happens.
            if (LoginBlocker.blockWithPrompt(context)) {
                // Type 2 is sent when the item is already followed and type 1 when it is not; for
                // example, is_follow true gives 2.
                int type = newsBean.is_follow ? 2 : 1;
                // The same action handles all three routes, so meetings, courses and articles all
                // toggle the local flag the same way on success.
                rx.functions.Action1<BaseResponse> action = response -> onFollowResponse(newsBean, response);
                Observable request = null;
                if (isMeeting) {
                    request = ArticleApiProvider.getArticleApi(context).collectMeeting(articleid, type);
                } else if (isCourse) {
                    // Courses go through the broadcast module, which takes the action itself and
                    // leaves request null, so no subscription is added below. If the module is not
                    // present, the click does nothing.
                    try {
                        ModuleLocator.getBroadcastModule().submitBroadcastAction(context, newsBean.id, newsBean.is_follow, action);
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }
                } else {
                    EventLogger.logContentFavorite(context, articleid + "", type == 1);
                    request = ArticleApiProvider.getArticleApi(context).collectArticle(articleid, type);
                }
                // Only meeting and article requests reach this point; their subscription is tied
                // to the hosting activity.
                if (request != null) {
                    ((BaseActivity) context).addSubscription(
                        request.compose(RxTransformers.unwrapResponseDefault(context)).subscribe(action));
                }
            }
        }

        /**
         * The response body is not read: any success flips is_follow, redraws the star and shows
         * the favorite or unfavorite toast.
         */
        private void onFollowResponse(NewsBean newsBean, BaseResponse response) {
            newsBean.is_follow = !newsBean.is_follow;
            updateCollectState(newsBean.is_follow);
            ToastUtil.showToast(newsBean.is_follow ? R.string.favorite_success : R.string.unfavorite_success);
        }

        private void onCommentClick(boolean isMeeting, int articleid, boolean isCourse, NewsBean newsBean,
            View v) {
            // Meetings open their detail page with goToComment set, courses open the series page
            // by bean id, and articles open the detail activity with its comment flag true.
            if (isMeeting) {
                RouterHelper.openWithParams(context
                    , "meetingDetail/" + articleid
                    , RouterHelper.singletonMap("goToComment", "true")
                );
            }
            else if (isCourse) {
                RouterHelper.openWithParams(context
                    , "bc_detail/" + newsBean.id
                    , RouterHelper.singletonMap("course_type", "series")
                );
            } else {
                EventLogger.logFollowContentComment(context, newsBean.getArticleId() + "",
                    newsBean.pic_style == 0 ? 1 : 3);
                ZhiHuiNewsDetailActivity.start(context, articleid, true);
            }
        }

        /**
         * Courses get share info from the broadcast module. Meetings and articles fetch a
         * WisdomArticleShareBean from their own endpoints. Both paths end in showShareDialog.
         */
        void shareNews(NewsBean newsBean, boolean isMeeting, boolean isCourse, int articleid) {
            if (isCourse) {
                try {
                    ModuleLocator.getBroadcastModule().fetchShareInfo(context, newsBean.id, info -> showShareInfo(newsBean, articleid, info));
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                }
            } else {
                // For a meeting, the share data comes from getMeetingShare; for any other
                // non-course item it comes from fetchWeixinShare. Both are keyed by articleid.
                Observable requestObservable =
                    isMeeting ? ArticleApiProvider.getArticleApi(this
                        .context).getMeetingShare(articleid)
                        : ApiServices
                            .getService(context).fetchWeixinShare(articleid);

                // Errors go to DefaultErrorCallback; the subscription is handed to the activity
                // only if the context is a BaseActivity.
                passToActivity(requestObservable
                    .compose(RxTransformers.unwrapResponse(context,
                            new DefaultErrorCallback()))
                    .subscribe((rx.functions.Action1<WisdomArticleShareBean>) share -> showWisdomShare(newsBean, articleid,
                                    share)),
                    this.context);
            }
        }

        private void showShareInfo(NewsBean newsBean, int articleid, ShareInfoBean share) {
            // A null share result shows no dialog.
            if (share == null) {
                return;
            }
            showShareDialog(newsBean, articleid, share.title, share.content, share.pic, share.url);
        }

        private void showWisdomShare(NewsBean newsBean, int articleid, WisdomArticleShareBean share) {
            if (share == null) {
                return;
            }
            // The share bean's description field fills the dialog's description slot, where
            // ShareInfoBean supplies content instead.
            showShareDialog(newsBean, articleid, share.title, share.description, share.pic,
                share.url);
        }

        private void showShareDialog(NewsBean newsBean, int articleid, String title,
            String description, String pic,  String url) {
            // Dismissing a still-visible dialog first keeps two share dialogs from stacking when
            // shares are tapped quickly.
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = new ShareDialog(context, title, description, pic,

                url,
                false);
            shareTitle = title;
            shareId = articleid;
            // This is the same pic_style mapping as the log events: 0 becomes 1, and anything else
            // becomes 3.
            sharePicStyle = newsBean.pic_style == 0 ? 1 : 3;
            shareDialog.setShareId(WisdomArticleAdapter.class.getName());
            shareDialog.show();
        }


        /**
         * A followed item gets the filled star and the collected label; otherwise it gets the
         * blank star and the plain label.
         */
        private void updateCollectState(boolean is_follow) {
            collectText.setCompoundDrawables(is_follow ? ContextCompat.getDrawable(context, R.drawable.star) : ContextCompat.getDrawable(context, R.drawable.star_blank),
                null, null, null);
            collectText.setText(is_follow ? "已收藏" : "收藏");
        }
    }

    /**
     * Subscriptions are dropped without registration when the context is not a BaseActivity.
     */
    public void passToActivity(rx.Subscription subscription, Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addSubscription(subscription);
        }
    }
}
