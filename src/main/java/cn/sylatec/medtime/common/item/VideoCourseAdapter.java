/*
 * Binds FeedItem tiles with a title, a cover and a duration badge. Tapping the title opens a
 * detail page. Tapping the cover opens the video flow, or the detail page when sourceType is 4.
 * Both taps then log an analytics event. sourceType and category are fixed at construction.
 * setMediaParams and setFileId set fields that are read only when a tap happens. Throughout, a
 * non-empty courseId marks a course and an empty one marks an article video.
 */
package cn.sylatec.medtime.common.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.PlayUtil;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

import java.util.Map;

public class VideoCourseAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * The shown code uses these sourceType values: 0 (home), 1 (follow), 2 (media detail), and 4,
     * which makes the cover open the detail page.
     */
    private int sourceType;
    private int fileId;
    private int wisdomId; // 媒体库ID
    private int style;
    private int tabId; // 媒体库栏目id
    /**
     * The category defaults to the recommended label unless the two-argument constructor replaces
     * it.
     */
    private String category = "推荐";

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        VideoCourseViewHolder viewHolder = (VideoCourseViewHolder) holder;
        bindItem(viewHolder, (FeedItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public VideoCourseAdapter(int sourceType) {
        this.sourceType = sourceType;
    }

    public VideoCourseAdapter(int sourceType, String category) {
        this.sourceType = sourceType;
        this.category = category;
    }

    public void setMediaParams(int wisdomId, int style, int tabId) {
        this.wisdomId = wisdomId;
        this.style = style;
        this.tabId = tabId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    protected VideoCourseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.item_video_and_course, parent, false);
        return new VideoCourseViewHolder(itemView);
    }

    protected void bindItem(VideoCourseAdapter.VideoCourseViewHolder holder, FeedItem item) {
        final Context context = holder.itemView.getContext();
        holder.titleView.setText(item.title);
        // The badge is hidden for an empty duration or "00:00". Course items get a trial prefix,
        // so courseId "12" with "03:20" shows "试看 03:20".
        if (!TextUtils.isEmpty(item.videoTime) && !item.videoTime.equals("00:00")) {
            String trail = TextUtils.isEmpty(item.courseId) ? "" : "试看 ";
            holder.videoTimeView.setText(trail.concat(item.videoTime));
            holder.videoTimeView.setVisibility(View.VISIBLE);
        } else {
            holder.videoTimeView.setVisibility(View.GONE);
        }
        // Unlike CourseAdapter2, the corner radius here is converted from 4dp to pixels.
        ImageLoader.loadCornerImage(context, item.imageUrl, holder.coverImage, DensityUtil.dp2px(4f));

        // Both listeners are reset on each bind so they capture the tile's current item.
        holder.titleView.setOnClickListener(v -> onTitleClick(item, context, v));
        holder.coverImage.setOnClickListener(v -> onVideoClick(item, context, v));
    }

    /**
     * Navigation happens first, then the event is logged. Course items log a course click with the
     * trial flag, and articles log a video click keyed by articleId.
     */
    private void onTitleClick(FeedItem item, Context context, View view) {
        openDetail(item, context);

        if (!TextUtils.isEmpty(item.courseId)) {
            final Map<String, String> param = EventLogger.newSingleParam("e_course_trial", "1");
            param.put("e_course_pos", item.title);
            // Media-detail pages add the media id. Style 5 counts as a custom media type with a
            // tab id; any other style is default with p_is_tab 2. The home page adds the category
            // instead, and other sources add nothing.
            if (sourceType == 2) {
                param.put("p_media_id", String.valueOf(wisdomId));
                if (style == 5) {
                    param.put("p_media_type", "custom");
                    param.put("p_tab_id", String.valueOf(tabId));
                } else {
                    param.put("p_media_type", "default");
                    param.put("p_is_tab", "2");
                }
            } else if (sourceType == 0) { //首页
                param.put("p_category", category);
                param.put("e_course_pos_is_not", "1");
            }
            EventLogger.logPageEventWithExt(
                    context,
                    getPageName(),
                    "app_e_click_course",
                    String.valueOf(item.courseId),
                    "bc_course",
                    item.title,
                    param
            );
        } else {
            // In the video case, a media-detail source with a style other than 5 adds only the
            // media id, with no media type.
            final Map<String, String> param = EventLogger.newSingleParam("e_video_pos", item.title);
            if (sourceType == 2) {
                param.put("p_media_id", String.valueOf(wisdomId));
                if (style == 5) {
                    param.put("p_media_type", "custom");
                    param.put("p_tab_id", String.valueOf(tabId));
                }
            } else if (sourceType == 0) { //首页
                param.put("p_category", category);
            }
            EventLogger.logPageEventWithExt(
                    context,
                    getPageName(),
                    "app_e_click_video",
                    String.valueOf(item.articleId),
                    "wisdom_media_video",
                    item.title,
                    param
            );
        }
    }

    /**
     * For sourceType 4 the detail page opens. Otherwise the video flow opens only when
     * PlayUtil.canPlay allows it. The logging below runs whichever way this goes, even when
     * nothing opened.
     */
    private void onVideoClick(FeedItem item, Context context, View view) {
        if (sourceType == 4) {
            openDetail(item, context);

        } else if (PlayUtil.canPlay(context)) {
            final Map<String, String> params = RouterHelper.singletonMap("source", String.valueOf(sourceType));
            // This local shadows the field. A field value that is not positive falls back to the
            // item's subscribeId, so field 0 with subscribeId 9 sends "9".
            int wisdomId = this.wisdomId > 0 ? this.wisdomId : item.subscribeId;
            params.put("wisdomId", String.valueOf(wisdomId));
            params.put("style", String.valueOf(style));
            params.put("tabId", String.valueOf(tabId));
            params.put("filedId", String.valueOf(fileId));
            // customId is sent only for style 5; a null customId becomes the text "null" through
            // String.valueOf.
            if (style == 5) {
                params.put("customId", String.valueOf(item.customId));
            }
            String id;
            int type;
            // Type 4 means a course keyed by courseId, and type 3 an article keyed by articleId.
            if (!TextUtils.isEmpty(item.courseId)) {
                id = item.courseId;
                type = 4;
            } else {
                id = String.valueOf(item.articleId);
                type = 3;
            }
            params.put("type", String.valueOf(type));
            params.put("id", id);
            RouterHelper.openWithParams(context, "video_flow", params);
        }

        // This logging matches onTitleClick's, so both tap targets report the same event for a
        // given item.
        if (!TextUtils.isEmpty(item.courseId)) {
            final Map<String, String> param = EventLogger.newSingleParam("e_course_trial", "1");
            param.put("e_course_pos", item.title);
            if (sourceType == 2) {
                param.put("p_media_id", String.valueOf(wisdomId));
                if (style == 5) {
                    param.put("p_media_type", "custom");
                    param.put("p_tab_id", String.valueOf(tabId));
                } else {
                    param.put("p_media_type", "default");
                    param.put("p_is_tab", "2");
                }
            } else if (sourceType == 0) { //首页
                param.put("p_category", category);
                param.put("e_course_pos_is_not", "1");
            }
            EventLogger.logPageEventWithExt(
                    context,
                    getPageName(),
                    "app_e_click_course",
                    String.valueOf(item.courseId),
                    "bc_course",
                    item.title,
                    param
            );
        } else {
            final Map<String, String> param = EventLogger.newSingleParam("e_video_pos", item.title);
            if (sourceType == 2) {
                param.put("p_media_id", String.valueOf(wisdomId));
                if (style == 5) {
                    param.put("p_media_type", "custom");
                    param.put("p_tab_id", String.valueOf(tabId));
                }
            } else if (sourceType == 0) { //首页
                param.put("p_category", category);
            }
            EventLogger.logPageEventWithExt(
                    context,
                    getPageName(),
                    "app_e_click_video",
                    String.valueOf(item.articleId),
                    "wisdom_media_video",
                    item.title,
                    param
            );
        }
    }

    /**
     * Any sourceType outside 0 to 2, including 4, falls back to the home page name.
     */
    private String getPageName() {
        String pageName = "app_p_home_page";
        switch (sourceType) {
            case 0:
                pageName = "app_p_home_page";
                break;
            case 1:
                pageName = "app_p_follow_page";
                break;
            case 2:
                pageName = "app_p_media_detail";
                break;
        }
        return pageName;
    }

    /**
     * Courses open their detail route as a series. Articles open the news route flagged as video.
     */
    private void openDetail(FeedItem item, Context context) {
        if (!TextUtils.isEmpty(item.courseId)) {
            RouterHelper.openWithParams(context, "bc_detail/" + item.courseId,
                    RouterHelper.singletonMap("course_type", "series"));
        } else {
            RouterHelper.openWithParams(context, "zhihuinews/" + item.articleId,
                    RouterHelper.singletonMap("isVideo", "true"));
        }
    }

    /**
     * The holder looks up its three views once, in the constructor, so binds avoid repeated
     * findViewById calls.
     */
    static class VideoCourseViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView coverImage;
        TextView videoTimeView;

        VideoCourseViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_video_img);
            videoTimeView = (TextView) itemView.findViewById(R.id.stv_video_time);
        }
    }
}
