/*
 * Drives a feed of video rows in which at most one row is marked as playing at a time. Actual
 * playback is handed to a `VideoFlowListener`. Position 0 is a header backed by an empty bean
 * added in the constructor, so video rows start at position 1. A row plays when the first row is
 * bound for the first time, when its cover is tapped, or when scrolling stops on a new row.
 * `playVideo` records the new `playingPosition` and asks the adapter to rebind the old row. During
 * that rebind, `OnBindViewHolder` restores the old row's mask and play icon and empties its player
 * container. The constructor needs a RecyclerView that already has a LinearLayoutManager.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.util.ScreenUtil;
import cn.sylatec.medtime.model.VideoFlowBean;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.widget.SuperTextView2;

import java.util.Map;

public class VideoFlowAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<VideoFlowBean> {

    private Context context;
    private RecyclerView recyclerView;
    private int screenWidth;
    private VideoFlowListener listener;
    /**
     * Adapter position of the row marked as playing; -1 means none yet.
     */
    private int playingPosition = -1;
    private int listTopOnScreen;
    private int windowHeight;
    /**
     * Last position chosen by the scroll listener. It stops the same row from being replayed each
     * time scrolling stops on it.
     */
    private int lastChangedPosition = 0;
    /**
     * Set after the first video row auto-plays, so later rebinds of position 1 do not start it
     * again.
     */
    private boolean autoPlayed;

    public VideoFlowAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
        // add header
        add(new VideoFlowBean());
        screenWidth = ScreenUtil.getScreenWidth(context);
        // Needs `recyclerView` to be set, since the listeners are installed on it.
        initListeners();
    }

    private void initListeners() {
        windowHeight = ScreenUtil.getScreenHeight(recyclerView.getContext());

        // Records the list's top edge on screen once layout has happened; the listener removes
        // itself after the first call.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        recyclerView.getLocationOnScreen(location);
                        listTopOnScreen = location[1];
                        // spike ViewTreeObserver导致onGlobalLayout调用多次的情况
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // 监听滚动播放,要在滚动停止时才改变.
        final LinearLayoutManager layoutManager
                = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with the header first visible this targets row 1; with row 3 first
                    // visible it targets row 4.
                    int targetPosition = layoutManager.findFirstVisibleItemPosition() + 1; // skip header
                    if (targetPosition != lastChangedPosition) {
                        lastChangedPosition = targetPosition;
                        Logger.logMessage("changeItemPlay:" + targetPosition);
                        VideoFlowViewHolder holder = getViewHolderAt(targetPosition);
                        // A target not yet laid out returns null and is not played, although
                        // `lastChangedPosition` has already been updated to it.
                        if (holder != null) {
                            playVideo(holder, targetPosition, getItem(targetPosition));
                        }
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setListener(VideoFlowListener listener) {
        this.listener = listener;
    }

    @Override public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Matches getViewType(): view type 0 is a video row and every other type is the header.
        if (viewType == 0) {
            return new VideoFlowViewHolder(parent, R.layout.item_video);
        } else {
            return new com.jude.easyrecyclerview.adapter.BaseViewHolder(parent, R.layout.item_video_flow_header) {
            };
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void OnBindViewHolder(final com.jude.easyrecyclerview.adapter.BaseViewHolder baseHolder, final int position) {

        // The header has no fields to bind.
        if (position == 0) return;

        final VideoFlowViewHolder holder = (VideoFlowViewHolder) baseHolder;
        adjustCoverHeight(holder);
        // The mask can only match the row's height after layout, so it is resized in a one-shot
        // layout listener that removes itself.
        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // 得到新的lp再去修改它的LayoutParams.height
                        final RelativeLayout.LayoutParams lp
                                = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
                        lp.height = holder.itemView.getHeight();

                        holder.maskView.setLayoutParams(lp);
                        holder.itemView
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        // Only the playing row hides its mask; every other row is covered again on rebind.
        holder.maskView.setVisibility(playingPosition == position ? View.GONE : View.VISIBLE);
        holder.maskView.setClickable(true); // 用于拦截点击

        final VideoFlowBean bean = getItem(position);

        ImageLoader.loadImage(getContext(), bean.pic, holder.wisdomPic);
        holder.wisdomName.setText(bean.subscribe_name);
        // `publish_time` is first read as epoch seconds; if parsing throws, it is parsed as a
        // date-time string instead.
        try {
            String time = DateFormatUtils.formatRelativeMillis(
                    Long.parseLong(bean.publish_time) * 1000L, true);
            holder.updateTime.setText(time);
        } catch (Exception e) {
            String time = DateFormatUtils.formatRelativeMillis(
                    DateFormatUtils.parseDateTime(bean.publish_time).getTime(), true);
            holder.updateTime.setText(time);
        }

        holder.followStatus.setText(bean.is_follow_sub ? "已关注" : "关注");
        holder.followStatus.setSolid(android.support.v4.content.ContextCompat.getColor(getContext(),
                bean.is_follow_sub ? R.color.color_999999 : R.color.color_7c6cd9));
        holder.favouriteIcon.setImageResource(
                bean.is_follow ? R.drawable.ic_video_flow_collected : R.drawable.ic_video_flow_collect);
        holder.likeIcon.setImageResource(
                bean.is_like ? R.drawable.ic_video_flow_liked : R.drawable.ic_video_flow_like);
        // Type 2 rows link to course details; other rows show the related title or a default label
        // when it is empty.
        if (bean.type == 2) {
            holder.customUrl.setText("课程详情");
        } else {
            holder.customUrl.setText(!TextUtils.isEmpty(bean.video_relate_title) ? bean.video_relate_title : "原文地址");
        }

        holder.customUrl.setOnClickListener(view -> onCourseOrSourceClick(bean, view));

        // `frame(1500000L)` asks Glide for the frame at 1,500,000 microseconds (1.5 s) of the
        // source. Type 2 rows load `thumb` and others `article_pic`.
        com.bumptech.glide.Glide.with(context)
                .applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().frame(1500000L).centerCrop()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher))
                .load(bean.type == 2 ? bean.thumb : bean.article_pic)
                .into(holder.albumImage);

        // An award row indents its title past the prize icon, while other rows set the plain
        // title.
        if (bean.is_award == 1) {
            holder.prizeIcon.setVisibility(View.VISIBLE);
            VideoFlowAdapter.setLeadingText(holder.prizeIcon, holder.titleView,
                    bean.type == 2 ? bean.course_title : bean.title);
        } else {
            holder.prizeIcon.setVisibility(View.GONE);
            holder.titleView.setText(bean.type == 2 ? bean.course_title : bean.title);
        }

        // Removes a player view that a reused holder may still carry from another row, but keeps
        // the one in the playing row.
        if (playingPosition != position) {
            holder.layoutContainer.removeAllViews();
        }
        holder.playIcon.setVisibility(playingPosition == position ? View.GONE : View.VISIBLE);

        // These handlers are only attached when a listener exists at bind time; rows bound before
        // `setListener` lack them until rebound.
        if (listener != null) {

            holder.albumLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    playVideo(holder, position, bean);
                }
            });

            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onTitleClick(holder, bean, position);
                }
            });

            holder.followStatus.setOnClickListener(view -> onFollowClick(bean, view));
            holder.favouriteIcon.setOnClickListener(view -> onFavouriteClick(bean, position, view));
            holder.likeIcon.setOnClickListener(view -> onLikeClick(bean, position, view));
            holder.shareIcon.setOnClickListener(view -> onShareClick(bean, view));
        }
        holder.commentIcon.setOnClickListener(view -> onCommentClick(bean, view));
        holder.itemView.findViewById(R.id.ll_wisdom_info)
                .setOnClickListener(view -> onSubscribeInfoClick(bean, view));

        // Only types 1 and 2 change these icons; any other type keeps whatever visibility a reused
        // holder last had.
        if (bean.type == 1) {
            holder.commentIcon.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.VISIBLE);
        } else if (bean.type == 2) {
            holder.commentIcon.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.GONE);
        }

        // 第一个 holder 需要自动播放
        if (position == 1 && !autoPlayed) {
            playVideo(holder, position, bean);
            lastChangedPosition = position;
            autoPlayed = true;
        }
    }

    /**
     * Type 2 opens the series course detail and logs a course event; any other type opens
     * `video_relate_content` as a URL and logs a source event.
     */
    private void onCourseOrSourceClick(final VideoFlowBean bean, View view) {
        if (bean.type == 2) {
            RouterHelper.openWithParams(getContext(), "bc_detail/" + bean.course_id,
                    RouterHelper.singletonMap("course_type", "series"));
            EventLogger.logPageEventWithExt(getContext(), "app_p_video_list",
                    "app_e_click_course_details", bean.course_id, "bc_course",
                    bean.course_title, EventLogger.newTypeParam(true));
        } else {
            RouterHelper.openUrl(getContext(), bean.video_relate_content);
            EventLogger.logPageEventWithExt(getContext(), "app_p_video_list", "app_e_source_click",
                    String.valueOf(bean.getVideoId()), "wisdom_media_video", bean.title,
                    EventLogger.newTypeParam(false));
        }
    }

    /**
     * These four handlers call `listener` directly; they are only attached when it was non-null.
     */
    private void onFollowClick(VideoFlowBean bean, View view) {
        this.listener.onFollow(bean);
    }

    private void onFavouriteClick(VideoFlowBean bean, int position, View view) {
        this.listener.onFavourite(bean, position);
    }

    private void onLikeClick(VideoFlowBean bean, int position, View view) {
        this.listener.onLike(bean, position);
    }

    private void onShareClick(VideoFlowBean bean, View view) {
        this.listener.onShare(bean);
    }

    /**
     * Opens the video's detail route with `isVideo` and `goToComment` both set to "true", then
     * logs the click.
     */
    private void onCommentClick(VideoFlowBean bean, View view) {
        Map<String, String> param = RouterHelper.singletonMap("isVideo", "true");
        param.put("goToComment", "true");
        RouterHelper.openWithParams(getContext(), "zhihuinews/" + bean.getVideoId(), param);
        EventLogger.logPageEventWithExt(getContext(), "app_p_video_list", "app_e_click_goto_comment",
                String.valueOf(bean.getVideoId()), "wisdom_media_video", bean.title,
                EventLogger.newTypeParam(false));
    }

    /**
     * Always opens the media detail route, but logs an event only for type 2.
     */
    private void onSubscribeInfoClick(VideoFlowBean bean, View view) {
        RouterHelper.openHost(getContext(), "wisdomdetail/" + bean.subscribe_id);
        if (bean.type == 2) {
            EventLogger.logPageEventWithExt(getContext(), "app_p_video_list", "app_e_click_media",
                    String.valueOf(bean.subscribe_id), "wisdom_media", bean.subscribe_name,
                    EventLogger.newTypeParam(true));
        }
    }

    /**
     * Indents only the first line of `title` by the leading view's width plus 10 dp. For example,
     * a 60 px icon with 10 dp equal to 30 px gives a 90 px indent.
     */
    public static void setLeadingText(View leadingView, TextView textView, String title) {

        // Waits for pre-draw so `leadingView` has been measured; reading its width earlier could
        // give 0.
        leadingView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                SpannableString spanString = new SpannableString(title);
                LeadingMarginSpan.Standard span =
                        new LeadingMarginSpan.Standard(leadingView.getWidth() +
                                DensityUtil.dp2px(10.0F), 0);
                spanString.setSpan(span, 0, spanString.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spanString);
                leadingView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this one draw pass, so the next pass shows the indented
                // text; the listener has already removed itself.
                return false;
            }
        });

    }

    /**
     * Marks `position` as playing and hands the row to the listener. The old row's rebind is
     * queued by `notifyItemChanged` and runs after `playingPosition` has changed. It therefore
     * sees that row as not playing and restores its mask and play icon.
     */
    private void playVideo(VideoFlowViewHolder holder, int position, VideoFlowBean bean) {
        if (playingPosition >= 0) {
            // 暂停上一个视频的播放
            notifyItemChanged(playingPosition);
        }
        holder.playIcon.setVisibility(View.GONE);
        playingPosition = position;
        listener.onPlay(holder, bean, position);
    }

    /**
     * 重新设置封面的显示
     */
    private void adjustCoverHeight(VideoFlowViewHolder holder) {
        // Sizes the cover to the full screen width at 16:9; integer division turns a 1080 px width
        // into a 607 px height.
        ViewGroup.LayoutParams lp = holder.layBox.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth * 9 / 16;
        holder.layBox.setLayoutParams(lp);
    }

    public VideoFlowViewHolder getPlayingHolder() {
        // Returns null when nothing is playing or when the playing row is not currently laid out.
        return playingPosition < 0 ? null : getViewHolderAt(playingPosition);
    }

    public VideoFlowViewHolder getViewHolderAt(int position) {
        // Gives null for positions not laid out and for the header, whose holder is not a
        // `VideoFlowViewHolder`.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof VideoFlowViewHolder) {
            return (VideoFlowViewHolder) holder;
        }
        return null;
    }

    @Override
    public int getViewType(int position) {
        // Position 0 is the header (type 1); every other position is a video row (type 0).
        return position == 0 ? 1 : 0;
    }

    /**
     * Receives the row actions that the adapter does not handle itself; `onPlay` must start
     * playback for the given holder.
     */
    public interface VideoFlowListener {

        void onTitleClick(VideoFlowViewHolder holder, VideoFlowBean bean, int pos);

        void onFollow(VideoFlowBean bean);

        void onFavourite(VideoFlowBean bean, int pos);

        void onPlay(VideoFlowViewHolder holder, VideoFlowBean bean, int pos);

        void onShare(VideoFlowBean bean);

        void onLike(VideoFlowBean bean, int pos);
    }

    /**
     * Views are looked up in field initializers, which run after the base constructor has inflated
     * `itemView`.
     */
    public static class VideoFlowViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<VideoFlowBean> {

        View card = itemView.findViewById(R.id.card);
        //视频列表容器
        public FrameLayout layoutContainer = (FrameLayout) itemView.findViewById(R.id.layoutContainer);
        //视频封面容器
        public RelativeLayout layBox = (RelativeLayout) itemView.findViewById(R.id.layBox);
        // 点击封面的父布局
        View albumLayout = itemView.findViewById(R.id.album_layout);
        // 点击封面的事件对象
        public ImageView albumImage = (ImageView) itemView.findViewById(R.id.albumImage);
        // 在需要播放的 item 中设置 gone
        ImageView playIcon = (ImageView) itemView.findViewById(R.id.playIcon);
        // 专栏文章者的标题
        ImageView prizeIcon = (ImageView) itemView.findViewById(R.id.iv_prize);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
        // 知识媒体
        ImageView wisdomPic = (ImageView) itemView.findViewById(R.id.iv_wisdom_pic);
        TextView wisdomName = (TextView) itemView.findViewById(R.id.tv_wisdom_name);
        TextView updateTime = (TextView) itemView.findViewById(R.id.tv_update_time);
        SuperTextView2 followStatus = (SuperTextView2) itemView.findViewById(R.id.stv_follow_status);
        ImageView favouriteIcon = (ImageView) itemView.findViewById(R.id.iv_video_flow_favourite);
        ImageView commentIcon = (ImageView) itemView.findViewById(R.id.iv_video_flow_comment);
        ImageView likeIcon = (ImageView) itemView.findViewById(R.id.iv_video_flow_like);
        ImageView shareIcon = (ImageView) itemView.findViewById(R.id.iv_video_flow_share);
        TextView customUrl = (TextView) itemView.findViewById(R.id.tv_video_flow_custom_url);
        public View maskView = itemView.findViewById(R.id.view_mask);

        public VideoFlowViewHolder(ViewGroup parent, int res) {
            super(parent, res);
        }
    }
}
