/*
 * Hosts two research lists, not yet joined and joined, as fragments in one container. A pair of
 * tab buttons switches between them by hiding one fragment and showing the other. The joined tab
 * requires a login; when the user is logged out, a login is started instead of switching tabs.
 * Sticky EventBus events let other code drive this screen: one starts a login and another forces
 * the joined tab. Registration happens in onCreate and is undone in onDestroy, which also cancels
 * the TimerUtil timer.
 */
package cn.sylatec.medtime.research.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.domain.wrapper.ShowJoinedEvent;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.event.ResearchLoginEvent;
import cn.sylatec.medtime.research.fragment.JoinedResearchFragment;
import cn.sylatec.medtime.research.fragment.UnjoinedResearchFragment;
import cn.sylatec.medtime.research.dialog.ResearchDescriptionDialog;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.AppUtil;
import cn.sylatec.medtime.util.TimerUtil;
import cn.sylatec.medtime.widget.SuperTextView2;
import cn.sylatec.sso.v2.util.LoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResearchListActivity extends SwipeBackActivity {

  private ImageView iv_back;
  private SuperTextView2 stv_wait_join;
  private SuperTextView2 stv_already_join;
  private FrameLayout fl_content;

  /**
   * Set to true when the joined tab is tapped while logged out, and cleared when a
   * ResearchLoginEvent arrives.
   */
  private boolean needLogin;

  private UnjoinedResearchFragment unjoinedFragment;
  private JoinedResearchFragment joinedFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_research_list);
    // Paired with unregister in onDestroy; a sticky event that was posted earlier is delivered to
    // the matching handler as soon as this registration runs.
    EventBus.getDefault().register(this);
    initView();

    AppUtil.setLightStatusBar(this, getWindow().getDecorView());
    // After a configuration change or process restore, the fragment manager already holds the
    // fragments under their class simple names, so they are looked up by tag before anything new
    // is created.
    joinedFragment = (JoinedResearchFragment) getSupportFragmentManager()
        .findFragmentByTag(JoinedResearchFragment.class.getSimpleName());
    unjoinedFragment = (UnjoinedResearchFragment) getSupportFragmentManager()
        .findFragmentByTag(UnjoinedResearchFragment.class.getSimpleName());
    // Setup is skipped only when both fragments are found; if either is missing, fresh instances
    // of both are created and added.
    if (joinedFragment != null && unjoinedFragment != null) {
      return;
    }
    joinedFragment = JoinedResearchFragment.newInstance();
    unjoinedFragment = UnjoinedResearchFragment.newInstance();

    // Both fragments go into the same container, and the joined one is hidden, so the unjoined
    // list shows first. The class simple names used as tags here are what the lookup above depends
    // on.
    getSupportFragmentManager().beginTransaction()
        .add(R.id.research_content, unjoinedFragment,
            UnjoinedResearchFragment.class.getSimpleName())
        .add(R.id.research_content, joinedFragment,
            JoinedResearchFragment.class.getSimpleName())
        .hide(joinedFragment)
        .commit();
  }

  private void initView() {
    iv_back = (ImageView) findViewById(R.id.iv_research_back);
    stv_wait_join = (SuperTextView2) findViewById(R.id.stv_wait_join);
    stv_already_join = (SuperTextView2) findViewById(R.id.stv_already_join);
    fl_content = (FrameLayout) findViewById(R.id.research_content);

    findViewById(R.id.iv_research_back).setOnClickListener(this::onBackClick);
    findViewById(R.id.tv_desc).setOnClickListener(this::onSurveyIntroClick);
    stv_wait_join.setOnClickListener(this::onWaitJoinClick);
    stv_already_join.setOnClickListener(this::onAlreadyJoinClick);
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * 调研说明。
   */
  private void onSurveyIntroClick(View view) {
    showSurveyIntroDialog();
  }

  private void onWaitJoinClick(View view) {
    setTabSelected(true);
    getSupportFragmentManager().beginTransaction()
        .hide(joinedFragment).show(unjoinedFragment).commit();
  }

  /**
   * 显示已参与列表。
   */
  private void onAlreadyJoinClick(View view) {
    // A logged-out user is sent to login instead of the joined list, so the tab does not switch
    // and its colors stay as they were.
    if (!LoginUtil.isLoggedIn(this)) {
      needLogin = true;
      startLogin();
      return;
    }
    showJoinedTab();
  }

  private void showJoinedTab() {
    setTabSelected(false);
    getSupportFragmentManager().beginTransaction()
        .hide(unjoinedFragment).show(joinedFragment).commit();
  }

  private void showSurveyIntroDialog() {
    EventLogger.logPageView(this, "app_p_survey_list", "app_e_click_survey_intro");
    ResearchDescriptionDialog dialog = new ResearchDescriptionDialog(this);
    dialog.show();
  }

  /**
   * Styles the two tabs as a segmented control. The selected tab gets a white fill with dark text,
   * and the other gets a transparent fill with white text. For example, true gives the wait tab
   * the white fill and leaves the joined tab transparent.
   */
  private void setTabSelected(boolean isWaitJoin) {
    int wColor = ContextCompat.getColor(this, R.color.white);
    int cColor = ContextCompat.getColor(this, R.color.color_ff5c596f);

    stv_wait_join.setTextColor(isWaitJoin ? cColor : wColor);
    stv_wait_join.setSolid(isWaitJoin ? wColor : Color.TRANSPARENT);

    stv_already_join.setTextColor(isWaitJoin ? wColor : cColor);
    stv_already_join.setSolid(isWaitJoin ? Color.TRANSPARENT : wColor);
  }

  /**
   * Because the subscription is sticky, a login request posted before this screen registers is
   * still handled. Removing the event afterwards stops it from firing again on a later
   * registration.
   */
  @Subscribe(sticky = true)
  public void onEvent(ResearchLoginEvent event) {
    if (event != null) {
      needLogin = false;
      startLogin();
      EventBus.getDefault().removeStickyEvent(event);
    }
  }

  /**
   * Switches to the joined tab without the login check that onAlreadyJoinClick does, then drops
   * the sticky event so it is handled only once.
   */
  @Subscribe(sticky = true)
  public void onEvent(ShowJoinedEvent holder) {
    if (holder != null) {
      showJoinedTab();
      EventBus.getDefault().removeStickyEvent(holder);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Cancels the timer held by TimerUtil along with the event unregistration when this screen is
    // destroyed.
    TimerUtil.cancelTimer();
  }
}
