/*
 * Binds one CourseItem into an item_course row of a multi-type RecyclerView list and wires its
 * click. bindCourse works out the live tag, the time or study-count line, the lesson count and a
 * price badge; the badge comes from one of four branches checked in order. A click opens the
 * bc_detail route for the course or its series, then logs an analytics event. sourceType, fixed by
 * the constructor, picks that event. mediaType, tabId, mediaId and source only add fields to some
 * of the events.
 */
package cn.sylatec.medtime.common.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.widget.SuperTextView2;

import me.drakeet.multitype.ItemViewBinder;

import java.util.Map;

public class CourseAdapter extends ItemViewBinder {

  /**
   * Picks the event trackCourseClick logs; the no-argument constructor leaves it 0, which logs the
   * list-click event.
   */
  private int sourceType;

  /**
   * Read only when sourceType is 3; a value of 5 adds the custom media type, tab id and trial flag
   * to that event.
   */
  private int mediaType;
  /**
   * Sent as p_media_id in the sourceType 3 event.
   */
  private String mediaId;
  private int tabId;

  /**
   * Passed to the search-result events (sourceType 1 and 2); stays null until setSource is called.
   */
  private String source;

  @SuppressLint("SetTextI18n")
  @Override protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
    // The casts rely on this binder being registered for CourseItem and on the holder coming from
    // onCreateViewHolder.
    bindCourse((CourseViewHolder) viewHolder, (CourseItem) item);
  }

  @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return inflateHolder(inflater, parent);
  }

  public CourseAdapter(int sourceType) {
    this.sourceType = sourceType;
  }

  public CourseAdapter(int sourceType, int mediaType, int tabId) {
    this.sourceType = sourceType;
    this.mediaType = mediaType;
    this.tabId = tabId;
  }

  public CourseAdapter() {

  }

  /**
   * Protected so a subclass can inflate another layout, which must carry the same view ids that
   * CourseViewHolder looks up.
   */
  protected CourseViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_course, parent, false);

    return new CourseViewHolder(itemView);
  }

  /**
   * Rows are recycled, so any view one branch changes is reset first or set again in the other
   * branches; otherwise a row keeps state such as a struck-through price from the item it showed
   * before.
   */
  @SuppressLint("SetTextI18n")
  protected void bindCourse(final CourseViewHolder holder, final CourseItem item) {
    final Context context = holder.itemView.getContext();
    final String liveStatus = item.live_status;
    final boolean showTime = item.show_time;

    // “直播中”标签是否显示
    boolean showTag = showTime
        && ("ing".equals(liveStatus)
        || "before".equals(liveStatus));

    // 是否直播中（影响“直播中”标签的右边距、对齐方式和播放指示器）
    boolean living = showTag && "ing".equals(liveStatus);

    // Example: show_time true with status "before" shows a centered tag with no padding and no
    // indicator; status "ing" right-aligns the tag with 8dp right padding and shows the playing
    // indicator.
    holder.livingView.setVisibility(showTag ? View.VISIBLE : View.GONE);

    int rightPadding = 0;
    if (living) {
      rightPadding = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F);
    }
    holder.livingView.setPadding(0, 0, rightPadding, 0);
    holder.livingView.setGravity(living ?
        Gravity.RIGHT | Gravity.CENTER_VERTICAL :
        Gravity.CENTER);

    holder.indicatorView.setVisibility(living ? View.VISIBLE : View.GONE);


    ImageLoader.loadDefaultCornerImage(context, item.thumb, holder.coverImage);
    holder.titleView.setText(HtmlUtils.toSpannedHtml(item.theme));
    holder.subtitleView.setText(HtmlUtils.toSpannedHtml(item.subtitle));

    // Defaults restored for every bind; the paid branch enlarges the text to 15 and the
    // group-price branch hides the time view.
    holder.priceStatusView.setTextSize(12);
    holder.pointImage.setVisibility(View.GONE);
    holder.timeOrNumberView.setVisibility(View.VISIBLE);

    // 时间或学习次数显示
    if (item.is_from_content) {
      // Content results keep the view visible but empty.
      holder.timeOrNumberView.setText("");
    } else if (item.show_time) {
      holder.timeOrNumberView.setText(item.leave_time);
    } else {
      holder.pointImage.setVisibility(View.VISIBLE);
      // Example: total_views 120 reads "120次学习".
      holder.timeOrNumberView.setText(item.total_views + "次学习");
    }

    // “xx课时”显示
    if (item.lesson > 0) {
      holder.lessonNumView.setVisibility(View.VISIBLE);
      holder.lessonNumView.setText(item.lesson + "课时");
    } else {
      holder.lessonNumView.setVisibility(View.GONE);
    }
    // Clears any 2dp side padding a recycled row kept from the group-price branch, leaving only
    // the 1dp bottom inset.
    holder.priceStatusView.setPadding(0, 0, 0, DensityUtil.dp2px(1));

    // 重复显示的进行初始化
    holder.groupPriceView.setVisibility(View.GONE);
    holder.originalPriceView.setText("");
    holder.priceStatusView.setTextColor(Color.WHITE);

    // Checked first, so a free course never shows a group or original price, whatever its other
    // flags say.
    if (item.is_free) { // 免费课程
      holder.pointImage.setVisibility(View.GONE);

      holder.priceStatusView.setText("免费");
      holder.priceStatusView.setSolid(Color.WHITE);
      holder.priceStatusView.setSolid(ContextCompat.getColor(context, R.color.color_78bf2d));
      // 使用 INVISIBLE 代替 GONE 以占位
      holder.originalPriceView.setVisibility(View.INVISIBLE);
    } else if (!item.show_time && item.is_group_discount == 1 && !item.isFromRecentBrocats) { // 拼单价
      // Only for non-live listings outside the recent-broadcast list; the group price takes the
      // place of the time or study count.
      holder.priceStatusView.setText("拼单价");

      int dp2px = DensityUtil.dp2px(2);
      holder.priceStatusView.setSolid(ContextCompat.getColor(context, R.color.color_ef5255));
      holder.priceStatusView
          .setPadding(dp2px, 0, dp2px, DensityUtil.dp2px(1));

      holder.pointImage.setVisibility(View.GONE);
      holder.timeOrNumberView.setVisibility(View.GONE);
      holder.groupPriceView.setVisibility(View.VISIBLE);
      holder.groupPriceView.setText(item.getGroupBuyDiscount());
      holder.originalPriceView.setVisibility(View.VISIBLE);
      holder.originalPriceView.setText(item.getPrice());
      // setFlags replaces every paint flag, so anti-aliasing has to be set again next to the
      // strike-through.
      holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    } else if (!item.show_time && !item.is_from_content) { // 付费课程
      // Current price in red on white. The original price is struck through unless it equals the
      // discount: price 99 with discount 99 hides it, and a null price still shows it.
      holder.priceStatusView.setText(item.getDiscount());
      holder.priceStatusView.setTextSize(15);
      holder.priceStatusView.setSolid(Color.WHITE);
      holder.priceStatusView.setTextColor(ContextCompat.getColor(context, R.color.color_ef5255));
      // 如果原价和现价相等，那么就不显示原价了
      if (item.price == null || !item.price.equals(item.discount)) {
        holder.originalPriceView.setVisibility(View.VISIBLE);
        holder.originalPriceView.setText(item.getPrice());
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      } else {
        holder.originalPriceView.setVisibility(View.GONE);
      }
    } else { // 其余情况显示“付费”
      // Reached when show_time is set, or for a content result that is not free.
      holder.priceStatusView.setText("付费");
      holder.priceStatusView.setSolid(ContextCompat.getColor(context, R.color.color_ef5255));
    }
    holder.driverView.setVisibility(item.showDriver ? View.VISIBLE : View.GONE);

    // Rebinding replaces the listener, so a recycled row opens the course it currently shows.
    holder.itemView.setOnClickListener(view -> {
      // 系列课程点击
      if (item.is_series == 1) {
        // The routed id is also the one logged. A series, or a member of a series, opens with
        // course_type series; everything else opens as live.
        RouterHelper.openWithParams(context, "bc_detail/" + item.id, RouterHelper.singletonMap("course_type", "series"));
        trackCourseClick(item, item.id, context);
      } else if (!TextUtils.isEmpty(item.series_content_id)) {
        RouterHelper.openWithParams(context, "bc_detail/" + item.series_content_id, RouterHelper.singletonMap("course_type", "series"));
        trackCourseClick(item, item.series_content_id, context);
      } else {
        RouterHelper.openWithParams(context, "bc_detail/" + item.id, RouterHelper.singletonMap("course_type", "live"));
        trackCourseClick(item, item.id, context);
      }
    });

  }

  private void trackCourseClick(CourseItem item, String id, Context context) {
    // Values outside 0 to 7 log nothing.
    switch (sourceType) {
      case 0:
        EventLogger.logBcListClick(context, item.tagId, item.tagName);
        break;
      case 1:
        EventLogger.logCourseClick(context, "app_p_search_result", id, item.theme, source);
        break;
      case 2: {
        if (item.is_from_content) {
          EventLogger.logCourseClick(context, "app_p_search_context_result", id, item.theme, source);
        } else {
          EventLogger.logCourseClick(context, "app_p_search_course_result", id, item.theme, source);
        }
      }
      break;
      case 3: {
        Map<String, String> ext = EventLogger.newSingleParam("p_media_id", mediaId);
        if (mediaType == 5) {
          ext.put("p_media_type", "custom");
          ext.put("p_tab_id", String.valueOf(tabId));
          ext.put("e_course_trial", "0");
        }
        EventLogger.logPageEventWithExt(context, "app_p_media_detail", "app_e_click_course",
            id, "bc_course", item.theme,
            ext);
      }
      break;
      case 4:
        EventLogger.logBcContentDetail(context, "app_p_user_center", id, item.theme);
        break;
      case 5:
        EventLogger.logBcContentDetail(context, "app_p_task_center", id, item.theme);
        break;
      case 6: {
        EventLogger.logPageEventWithExt(context, "app_p_bc_course", "app_e_bc_course",
            id, "bc_course", item.theme,
            EventLogger.newSingleParam("p_course_id", id));
      }
      break;
      case 7: {
        Map<String, String> map = EventLogger.newSingleParam("p_category", "推荐");
        map.put("e_course_trial", "0");
        map.put("e_course_pos_is_not", "1");
        EventLogger.logPageEventWithExt(context, "app_p_home_page",
            "app_e_click_course",
            id,
            "bc_course",
            item.theme,
            map);
      }
      break;
    }
  }

  /**
   * 设置点击统计的来源
   */
  public void setSource(String source) {
    this.source = source;
  }

  /**
   * Looks each view up once per inflated row, so binding does not repeat findViewById.
   */
  static class CourseViewHolder extends RecyclerView.ViewHolder {

    ImageView coverImage;
    TextView subtitleView;
    TextView titleView;
    TextView timeOrNumberView;
    TextView originalPriceView;
    SuperTextView2 priceStatusView;
    TextView lessonNumView;
    ImageView pointImage;
    TextView groupPriceView;
    /**
     * Live tag and playing indicator, both toggled by bindCourse from live_status.
     */
    TextView livingView;
    View indicatorView;

    View driverView;

    CourseViewHolder(View itemView) {
      super(itemView);

      coverImage = (ImageView) itemView.findViewById(R.id.iv_course);
      subtitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
      titleView = (TextView) itemView.findViewById(R.id.tv_title);
      timeOrNumberView = (TextView) itemView.findViewById(R.id.iv_time_or_number);
      originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
      priceStatusView = (SuperTextView2) itemView.findViewById(R.id.stv_price_status);
      lessonNumView = (TextView) itemView.findViewById(R.id.tv_lesson_num);

      driverView = itemView.findViewById(R.id.driver);

      pointImage = (ImageView) itemView.findViewById(R.id.iv_point);
      groupPriceView = (TextView) itemView.findViewById(R.id.tv_group_price);
    // 正在直播
      livingView = (TextView) itemView.findViewById(R.id.tv_living);
      indicatorView = itemView.findViewById(R.id.indicator_playing);
    }
  }
}
