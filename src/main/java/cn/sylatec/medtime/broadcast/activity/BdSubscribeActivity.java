/*
 * Loads the available department tags from the broadcast API, shows them as selectable chips, and
 * saves the chosen set. Selection state lives on each TagBean's isSub field. The adapter reads
 * isSub to preselect a chip, writes it when the chip is toggled, and saveSubscriptions later
 * collects the ids whose isSub is true. Saving needs a logged-in user and at least one selected
 * tag. On success it posts a sticky CourseRefreshEvent and closes the screen.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.event.CourseRefreshEvent;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 广播学院-标签订阅
 */
public class BdSubscribeActivity extends SwipeBackActivity {

  private TagFlowLayout tagList;
  private TextView saveButton;
  /**
   * Null until the categories response arrives; saveSubscriptions treats null as an empty list, so
   * saving early just reports that nothing is selected.
   */
  private List<TagBean> tags;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bd_subscribe);
    // Opens the page-view statistics; onDestroy closes it with the same page key.
    StatisticsUtil.logEventWithType(this, "app_p_bchome_subscription",
        PageParams.bchomeSubscription(this, ""));
    tagList = findViewById(R.id.tag_list);
    saveButton = findViewById(R.id.tv_save);
    saveButton.setOnClickListener(this::onSaveClick);
    loadCategories();
  }

  private void onSaveClick(View v) {
    saveSubscriptions();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtils.onPageEnd(this, "app_p_bchome_subscription");
  }

  private void loadCategories() {
    addSubscription(BroadcastApiProvider.getService(this)
        .getCategories()
        .compose(RxTransformers.unwrapResponse(this, new
            DefaultErrorCallback()))
        .subscribe(this::renderTags));
  }

  /**
   * Old chips are removed before the empty check, so an empty or null response clears the screen
   * rather than leaving stale tags.
   */
  public void renderTags(List<TagBean> data) {
    tags = data;
    tagList.removeAllViews();
    if (data == null || data.isEmpty()) {
      return;
    }
    TagAdapter<TagBean> adapter = new TagAdapter<TagBean>(data) {
      @Override
      public boolean setSelected(int position, TagBean tag) {
        // Preselects each chip from the server-provided isSub flag.
        return tag.isSub;
      }

      @Override
      public void onSelected(int position, View view) {
        // Writes into the same list object held in tags, which is the list saveSubscriptions
        // scans.
        data.get(position).isSub = true;
      }

      @Override
      public void unSelected(int position, View view) {
        data.get(position).isSub = false;
      }

      @Override
      public View getView(FlowLayout parent, int position, TagBean tag) {
        TextView tv = (TextView) LayoutInflater.from(getBaseContext()).inflate(
            R.layout.view_flow_layout_subscribe, parent, false);
        tv.setText(tag.name);
        return tv;
      }
    };
    tagList.setAdapter(adapter);
    tagList.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
      @Override
      public void onSelected(Set<Integer> set) {
        // Rebuilds the chips, and setSelected reads isSub again, so the display matches the model
        // after every toggle.
        adapter.notifyDataChanged();
      }
    });
  }

  private void saveSubscriptions() {
    // Without a login the login flow starts and no request is sent.
    if (!LoginUtil.isLoggedIn(this)) {
      loginFromSource(getString(R.string.login_to_bc_sub));
      return;
    }
    List<Integer> tagIds = new ArrayList<>();
    for (TagBean tag : tags != null ? tags : new ArrayList<TagBean>()) {
      if (tag.isSub) {
        tagIds.add(tag.id);
      }
    }
    if (tagIds.size() <= 0) {
      ToastUtil.showToast("请至少选中一个科室");
      return;
    }
    // The ids are sent as the list's string form; for example ids 3 and 7 become "[3, 7]".
    addSubscription(BroadcastApiProvider.getService(this)
        .saveCategories(tagIds.toString())
        .compose(RxTransformers.<BaseResponse>withDefaultErrorHandling(this))
        .subscribe(this::onSubscriptionsSaved));
  }

  private void onSubscriptionsSaved(BaseResponse r) {
    EventLogger.logPageView(this, "app_p_bchome_subscription", "app_e_click_subscription_save");
    ToastUtil.showToast("保存成功");
    // Sticky, so a subscriber that registers after this screen finishes still receives the
    // refresh.
    EventBus.getDefault().postSticky(new CourseRefreshEvent());
    finish();
  }
}
