/*
 * Binds favourite-list article rows, each a FavoriteArticleItem wrapping a FavoriteBean, in a
 * multitype RecyclerView. Each holder fills the thumbnail, award badge, title, a source label and
 * the creation time from the bean, and installs click and long-press handlers on the whole row. A
 * click opens a screen or router path chosen by the bean's source and then logs a favourites-page
 * event; a long press goes to the hosting MyFavoriteActivity. The MyFavoriteFragment passed in
 * supplies the current page for news logs.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.MyFavoriteActivity;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.domain.model.FavoriteBean;
import cn.sylatec.medtime.fragment.MyFavoriteFragment;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.video.activity.VideoDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class FavoriteAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Read only when a medical_time row whose type is not 1 is clicked, to tag the news log with
     * the fragment's current page.
     */
    private MyFavoriteFragment host;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts throw ClassCastException for any item that is not a FavoriteArticleItem.
        bindItem((FavoriteHolder) holder, (FavoriteArticleItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public FavoriteAdapter(MyFavoriteFragment host) {
        this.host = host;
    }

    protected FavoriteHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_my_favorite, parent, false);
        return new FavoriteHolder(view);
    }

    protected void bindItem(FavoriteHolder holder, FavoriteArticleItem item) {
        holder.bind(item.bean);
    }

    /**
     * Inner rather than static so that click handling can reach host.
     */
    public class FavoriteHolder extends RecyclerView.ViewHolder {
        View itemRoot;
        ImageView thumbView, awardView;
        TextView titleView, sourceView, timeView;
        /**
         * Taken from the inflated row view; onLongClick casts it to MyFavoriteActivity, and
         * navigation and logging use it.
         */
        private final Context context;

        public FavoriteHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            thumbView = (ImageView) itemView.findViewById(R.id.iv_article);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            sourceView = (TextView) itemView.findViewById(R.id.tv_source);
            timeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            awardView = (ImageView) itemView.findViewById(R.id.iv_prize);
            context = itemView.getContext();
        }

        /**
         * Both listeners are set again on every bind, so a recycled holder acts on its current
         * bean and never on the one it showed before.
         */
        public void bind(final FavoriteBean bean) {
            // 长按交给所在 Activity 处理
            itemView.setOnLongClickListener(v -> onLongClick(bean, v));

            // 特定来源与 pic_style 组合下隐藏缩略图
            if ((bean.source.equals("meeting") && bean.pic_style == 0) ||
                    (bean.source.equals("wisdom") && bean.pic_style == 2)) {
                // Example: source "wisdom" with pic_style 2 hides the thumbnail, while "wisdom"
                // with pic_style 0 shows it and loads bean.thumb.
                thumbView.setVisibility(View.GONE);
            } else {
                thumbView.setVisibility(View.VISIBLE);
                ImageLoader.loadPlaceholderImage(context, bean.thumb, thumbView);
            }
            // Only is_award equal to 1 shows the badge; any other value hides it.
            awardView.setVisibility(bean.is_award == 1 ? View.VISIBLE : View.GONE);
            titleView.setText(bean.title);
            // wisdom and meeting get the same label; an unknown source clears the text, so a
            // recycled row does not keep an old label.
            switch (bean.source) {
                case "topic": //专题
                    sourceView.setText("专题");
                    break;
                case "medical_time": //资讯
                    sourceView.setText("资讯");
                    break;
                case "wisdom": //智慧专区
                    sourceView.setText("示例书苑");
                    break;
                case "meeting": //会议
                    sourceView.setText("示例书苑");
                    break;
                case "broadcast": //直播
                    sourceView.setText("示例讲坛");
                    break;
                default:
                    sourceView.setText("");
            }
            timeView.setText(bean.created_at);

            itemView.setOnClickListener(v -> onItemClick(bean, v));
        }

        private boolean onLongClick(FavoriteBean bean, View v) {
            // The row's context must be a MyFavoriteActivity, or this cast throws.
            MyFavoriteActivity activity = ((MyFavoriteActivity) context);
            // getAdapterPosition is read at press time, so it reflects moves since bind; it is
            // NO_POSITION (-1) while the row is being removed.
            activity.refreshFavorite(bean, getAdapterPosition());
            // Returning true consumes the long press so the click does not also fire.
            return true;
        }

        private void onItemClick(FavoriteBean bean, View v) {
            // tag stays null unless a video row is clicked; clickId stays empty for broadcast,
            // topic, meeting and unknown sources.
            String tag = null, clickId = "";
            if ("medical_time".equals(bean.source)) {
                // bean.type 1 opens the video detail screen with that type and logs classType "1";
                // any other type opens the news detail screen.
                if (bean.type == 1) {
                    VideoDetailActivity.start(context, bean.id, bean.type);
                    tag = "1";
                    clickId = "app_e_click_course_favorite";
                } else {
                    // The log carries the fragment's current page plus fixed codes; after
                    // launching, the id is marked read in AppPrefs.
                    CMSLogBean log = new CMSLogBean(host.getCurrentPage(), "1", "4", null, "");
                    NewsDetailActivity.launch(context, 0, bean.id, 0, log, 5);
                    AppPrefs.markNewsRead(context, bean.id);
                    clickId = "app_e_click_content_favorite";
                }
            } else if ("broadcast".equals(bean.source)) {
                // Example: id 42 gives path "bc_detail/42", with course_type "series" when
                // is_series is 1 and "live" otherwise.
                String path = "bc_detail/" + bean.id;
                Map<String, String> params = RouterHelper.singletonMap("course_type", bean.is_series == 1 ? "series" : "live");
                RouterHelper.openWithParams(context, path, params);
            } else if ("wisdom".equals(bean.source)) {
                ZhiHuiNewsDetailActivity.start(context, bean.id);
                clickId = "app_e_content_list";
            } else if ("topic".equals(bean.source)) {
                // Topics open by their stored url, not by id.
                String url = bean.url;
                RouterHelper.openUrl(context, url);
            } else if ("meeting".equals(bean.source)) {
                // Example: id 7 opens the host path "meetingDetail/7".
                String url = "meetingDetail/"  + bean.id;
                RouterHelper.openHost(context, url);
            }

            // 事件信息上报
            if (tag != null) {
                // Only video clicks reach here; they log with a classType extra.
                Map<String, String> ext = new HashMap<>();
                ext.put("classType", tag);
                EventLogger.logPageEventExtNoType(context, "app_p_my_favourite", clickId,
                        String.valueOf(bean.id), bean.title, ext);
            } else if ("wisdom".equals(bean.source)) {
                // Wisdom clicks log with a content type as well.
                EventLogger.logTypedPageEvent(context, "app_p_my_favourite", clickId,
                        String.valueOf(bean.id), "wisdom_media_content", bean.title);
            } else {
                // Every other source, including one that no branch above handled, logs a plain
                // event, with an empty clickId where none was set.
                EventLogger.logPageEvent(context, "app_p_my_favourite", clickId,
                        String.valueOf(bean.id), bean.title);
            }

        }
    }
}
