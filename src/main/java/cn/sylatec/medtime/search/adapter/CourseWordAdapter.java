/*
 * Binds a course transcript match to a row showing the matched text wrapped in ellipses and the
 * time at which it starts. A click logs an analytics event first, then requires login, then checks
 * the certification rule and payment before either playing the course or offering a purchase
 * route. The play URL comes from the broadcast module through ModuleLocator, and both handleClick
 * and playCourse tolerate that module being unavailable.
 */
package cn.sylatec.medtime.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.news.SearchAllActivity;
import cn.sylatec.medtime.activity.news.SearchMoreActivity;
import cn.sylatec.medtime.dialog.TipDialog;
import cn.sylatec.medtime.domain.model.CourseWordBean;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.tracking.IndexHolder;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.util.LoginUtil;
import me.drakeet.multitype.ItemViewBinder;
import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class CourseWordAdapter
    extends ItemViewBinder<CourseWordItem, CourseWordAdapter.CourseWordViewHolder> {

  @SuppressLint({ "SimpleDateFormat", "SetTextI18n" })
  @Override protected void onBindViewHolder(CourseWordViewHolder holder, CourseWordItem item) {
    bindItem(holder, item);
  }

  @Override
  protected CourseWordViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  static class CourseWordViewHolder extends RecyclerView.ViewHolder {
    private final TextView wordView;
    private final TextView startTimeView;

    CourseWordViewHolder(View itemView) {
      super(itemView);
      wordView = itemView.findViewById(R.id.tv_word);
      startTimeView = itemView.findViewById(R.id.tv_start_time);
    }
  }

  protected CourseWordViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.adapter_course_related, parent, false);
    return new CourseWordViewHolder(view);
  }

  @SuppressLint({ "SimpleDateFormat", "SetTextI18n" })
  protected void bindItem(CourseWordViewHolder holder, final CourseWordItem item) {
    final Context context = holder.itemView.getContext();
    final CourseWordBean courseWord = item.courseWord;
    // The text is surrounded with "..." to show it is an excerpt, and is then parsed as HTML.
    holder.wordView.setText(HtmlUtils.toSpannedHtml("..." + courseWord.context + "..."));
    // Integer division truncates at each step, and seconds are not zero-padded. For example,
    // start_at 12345 gives time 123, min 2 and second 3, which is shown as 2'3".
    int time = courseWord.start_at / 100;
    int min = time / 60;
    int second = time % 60;
    holder.startTimeView.setText(min + "'" + second + "\"");
    holder.itemView.setOnClickListener(v -> handleClick(courseWord, context, v));
  }

  /**
   * The event is logged before the login check, so taps by logged-out users are recorded as well.
   */
  private void handleClick(CourseWordBean courseWord, Context context, View view) {
    Map<String, String> ext = EventLogger.newSingleParam("p_keywords", SearchAllActivity.getSearchKeyword());
    try {
      // If the broadcast module is missing, the stack trace is printed and the event is still
      // logged, just without e_bc_url.
      ext.put("e_bc_url", buildPlayUrl(courseWord));
    } catch (ModuleNotAssembledException e) {
      e.printStackTrace();
    }
    // The page name depends on whether SearchMoreActivity reports itself open, so the same tap is
    // attributed to a different page from the "more" results screen.
    EventLogger.logPageEventWithExt(context,
        SearchMoreActivity.isOpen() ? "app_p_search_context_result" : "app_p_search_result",
        "app_e_click_course", courseWord.id, "bc_course", "TBD", ext);
    // For logged-out users only an empty IndexHolder is posted, and nothing is played or offered.
    if (!LoginUtil.isLoggedIn(context)) {
      EventBus.getDefault().post(new IndexHolder());
      return;
    }
    // Both branches apply the same payment test, is_free or is_paid equal to 1. A course with
    // hcp_only 1 and hcp_status other than 1 gets the certification tip instead, whatever its
    // payment state.
    if (courseWord.hcp_only == 1) {//仅支持认证可见
      if (courseWord.hcp_status == 1) {//认证医生观看
        if (courseWord.is_free || courseWord.is_paid == 1) {//已付费
          playCourse(context, courseWord);
        } else {//未付费
          showPurchaseDialog(context, courseWord);
        }
      } else {
        DialogUtil.showTipDialog(context, "", "该课程仅支持认证医生观看，请到个人中心完成认证后重试",
            "确认", null, null, null);
      }
    } else {
      if (courseWord.is_free || courseWord.is_paid == 1) {
        playCourse(context, courseWord);
      } else {
        showPurchaseDialog(context, courseWord);
      }
    }
  }

  /**
   * A missing broadcast module surfaces as a toast here, not as a crash.
   */
  private void playCourse(Context context, CourseWordBean courseWord) {
    try {
      RouterHelper.openUrl(context, buildPlayUrl(courseWord));
    } catch (ModuleNotAssembledException e) {
      ToastUtil.showToast("组件不存在！");
      e.printStackTrace();
    }
  }

  /**
   * The URL opened for playback is the one built by the broadcast module's
   * buildCourseWordShareText. Any ModuleNotAssembledException from the lookup reaches the caller.
   */
  private String buildPlayUrl(CourseWordBean courseWord) throws ModuleNotAssembledException {
    return ModuleLocator.getBroadcastModule().buildCourseWordShareText(courseWord);
  }

  /**
   * Only the OK button has a listener. Its route is chosen in this order: bc_detail/id as "series"
   * when is_series is 1, otherwise bc_detail/series_content_id as "series" when that id is
   * non-empty, and otherwise bc_detail/id as "live".
   */
  private void showPurchaseDialog(final Context context, final CourseWordBean courseWord) {
    DialogUtil.showTipDialog(context, "", "购买课程后才可观看视频", "去购买", "取消",
        new TipDialog.OkListener() {
          @Override public void onOKClick() {
            if (courseWord.is_series == 1) {//系列课程
              RouterHelper.openWithParams(context, "bc_detail/" + courseWord.id,
                  RouterHelper.singletonMap("course_type", "series"));
            } else if (!TextUtils.isEmpty(courseWord.series_content_id)) {//系列课程
              RouterHelper.openWithParams(context,
                  "bc_detail/" + courseWord.series_content_id,
                  RouterHelper.singletonMap("course_type", "series"));
            } else {//直播课程
              RouterHelper.openWithParams(context, "bc_detail/" + courseWord.id,
                  RouterHelper.singletonMap("course_type", "live"));
            }
          }
        }, null);
  }
}
