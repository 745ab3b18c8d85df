/*
 * Renders NewsBean rows in a multi-type list and handles their taps. The binder picks its
 * analytics path from how it was built: the recommend flag, a positive source id, or neither. The
 * view holder sets title color, award icon, one of three picture layouts, the publisher name and a
 * relative time; since holders are recycled, each bind resets any state it may have changed
 * before. A recommend-mode tap marks the article read and refreshes the adapter so the rebind
 * grays the title.
 */
package cn.sylatec.medtime.article.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

import java.util.Map;

public class NewsItemAdapter extends me.drakeet.multitype.ItemViewBinder<NewsBean, NewsItemAdapter.NewsViewHolder> {

    /**
     * Stays 0 unless the two-argument constructor is used; only a positive value sends taps to the
     * media-tab log.
     */
    private int sourceId;
    private int sourceType;
    /**
     * Turns on read-state coloring and the home-page tap log; false for the other constructors.
     */
    private boolean isRecommend;

    public NewsItemAdapter() {
    }

    public NewsItemAdapter(int sourceId, int sourceType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public NewsItemAdapter(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    @Override
    protected NewsViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected NewsViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_zhihui_news, parent, false);
        return new NewsViewHolder(view, getAdapter());
    }

    @Override
    protected void onBindViewHolder(NewsViewHolder holder, NewsBean news) {
        bindNews(holder, news);
    }

    protected void bindNews(NewsViewHolder holder, final NewsBean news) {
        // The listener is replaced on each bind so it always holds this row's bean.
        holder.bind(news, isRecommend);
        final Context context = holder.itemView.getContext();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recommend mode records the id as read, then notifyDataSetChanged makes every
                // visible row rebind so this title turns gray.
                if (isRecommend) {
                    AppPrefs.markWisdomNewsRead(context, news.id);
                    getAdapter().notifyDataSetChanged();// 刷新已读状态

                    Map<String, String> mapExt = EventLogger.newSingleParam("p_category", "推荐");
                    // Picture-style code sent with the event: pic_style 1 logs "3", every other
                    // style logs "1".
                    mapExt.put("e_content_picshow", news.pic_style == 1 ? 3 + "" : 1 + "");
                    EventLogger.logPageEventWithExt(context,
                            "app_p_home_page",
                            "app_e_content_list",
                            String.valueOf(news.id),
                            "wisdom_media_content",
                            news.title, mapExt );
                } else {
                    // Without recommend mode, a positive sourceId logs a media-tab click with that
                    // source; otherwise a user-center list event is logged.
                    if (sourceId > 0) {
                        EventLogger.logMediaTabClick(context, String.valueOf(news.id), news.title,
                                String.valueOf(sourceId), sourceType);
                    } else {
                        EventLogger.logTypedPageEvent(context,
                                "app_p_user_center",
                                "app_e_content_list",
                                String.valueOf(news.id),
                                "wisdom_media_content",
                                news.title);
                    }

                }

                // Navigation runs after logging in every mode: a non-empty url opens through the
                // router with the article id, otherwise the native detail screen opens by id.
                int articleId = news.getArticleId();
                if (!TextUtils.isEmpty(news.url)) {
                    RouterHelper.openNews(context, news.url, articleId);

                } else {
                    ZhiHuiNewsDetailActivity.start(context, articleId);
                }
            }
        });
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Taken from the item view once and used for colors, read-state lookups and image loads.
         */
        private Context context;
        private RecyclerView.Adapter adapter;

        View rootView;
        TextView titleView;
        ImageView docImage;
        ImageView headImage;
        TextView agencyNameView;
        TextView timeView;
        ImageView articleImage;
        ImageView articleImage1;
        ImageView articleImage2;
        ImageView articleImage3;
        ImageView prizeImage;
        View dividerView; // 分割线
        FrameLayout singlePicLayout;
        LinearLayout morePicLayout;

        public NewsViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView);

            this.rootView = itemView;
            this.context = this.rootView.getContext();
            this.singlePicLayout = (FrameLayout) this.rootView.findViewById(R.id.fl_single_pic);
            this.morePicLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_more_pic);
            this.adapter = adapter;

            titleView = (TextView) this.rootView.findViewById(R.id.tv_title);
            headImage = (ImageView) this.rootView.findViewById(R.id.iv_head);
            agencyNameView = (TextView) this.rootView.findViewById(R.id.tv_agency_name);
            timeView = (TextView) this.rootView.findViewById(R.id.tv_time_desc);
            articleImage = (ImageView) this.rootView.findViewById(R.id.iv_article);
            articleImage1 = (ImageView) this.rootView.findViewById(R.id.iv_article1);
            articleImage2 = (ImageView) this.rootView.findViewById(R.id.iv_article2);
            articleImage3 = (ImageView) this.rootView.findViewById(R.id.iv_article3);
            prizeImage = (ImageView) this.rootView.findViewById(R.id.iv_prize);
            dividerView = this.rootView.findViewById(R.id.view_divide);
            docImage = (ImageView) this.rootView.findViewById(R.id.iv_doc);
        }


        public void bind(NewsBean news, boolean isRecommend) {
            // 标题
            titleView.setText(news.title);
            // Gray only for recommend rows already marked read; every other case resets to black
            // so a recycled view never keeps the gray.
            if (isRecommend && AppPrefs.isWisdomNewsRead(context, news.id)) {
                titleView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
            } else {
                titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            // 获奖
            prizeImage.setVisibility(news.is_award == 1 ? View.VISIBLE : View.GONE);
            // The name column narrows from 96dp to 80dp while the prize icon is visible.
            agencyNameView.setMaxWidth(DensityUtil.dp2px(news.is_award == 1 ? 80.0F : 96.0F));

            // 显示配图
            titleView.setMinHeight(0);
            // pic_style 0 shows one picture, 2 shows none, and any other value tries the
            // three-picture row.
            if (news.pic_style == 0) {
                this.singlePicLayout.setVisibility(View.VISIBLE);
                this.morePicLayout.setVisibility(View.GONE);

                titleView.setMinHeight(DensityUtil.dp2px(48.0F));
                // Picture source is imgpath if set, else article_pic, else pic; e.g. empty imgpath
                // and article_pic "a.jpg" gives "a.jpg".
                String imgPath = TextUtils.isEmpty(news.imgpath) ?
                        (TextUtils.isEmpty(news.article_pic) ? news.pic : news.article_pic)
                        : news.imgpath;
                ImageLoader.loadCornerImage(context, imgPath, articleImage,
                        DensityUtil.dp2px(2.0F));
            } else if (news.pic_style == 2) {
                this.singlePicLayout.setVisibility(View.GONE);
                this.morePicLayout.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(news.pic_more)) {
                    String[] urlArray = news.pic_more.split(",");
                    titleView.setMinHeight(0);
                    this.morePicLayout.setVisibility(View.VISIBLE);
                    this.singlePicLayout.setVisibility(View.GONE);
                    // Images load only when at least three comma-separated URLs exist, and only
                    // the first three are used: "a,b,c,d" loads a, b and c.
                    if (urlArray.length > 2) {
                        ImageLoader.loadCornerImage(context, urlArray[0], articleImage1,
                                DensityUtil.dp2px(2.0F));
                        ImageLoader.loadCornerImage(context, urlArray[1], articleImage2,
                                DensityUtil.dp2px(2.0F));
                        ImageLoader.loadCornerImage(context, urlArray[2], articleImage3,
                                DensityUtil.dp2px(2.0F));
                    }
                } else {
                    // An empty pic_more hides both picture layouts.
                    this.singlePicLayout.setVisibility(View.GONE);
                    this.morePicLayout.setVisibility(View.GONE);
                }
            }

            // 设置 doc、name
            docImage.setVisibility(View.VISIBLE);
            // The doc icon was made visible first so a view recycled from a nameless row shows it
            // again; name wins over subscribe_name, and with neither the icon is hidden.
            if (!TextUtils.isEmpty(news.name)) {
                agencyNameView.setText(news.name);
            } else if (!TextUtils.isEmpty(news.subscribe_name)) {
                agencyNameView.setText(news.subscribe_name);
            } else {
                agencyNameView.setText("");
                docImage.setVisibility(View.GONE);
            }
            // A bean with hiddenDriver set hides the row divider.
            dividerView.setVisibility(news.hiddenDriver ? View.GONE : View.VISIBLE);

            // 发布日期
            timeView.setText(DateFormatUtils.formatRelativeDateShort(
                    DateFormatUtils.parseDateTime(news.publish_time), true));
        }
    }
}
