/*
 * Runs the app's bottom-tab home screen. Each checked radio button maps to a TAB_ constant, and
 * switchTab hides the current fragment, then shows the target or adds it to main_container, tagged
 * with its class's simple name. Startup builds the unread badge and first-run hints, then runs
 * either the subscription list or the home guide; a later visit to the guide step shows the home
 * popup instead. Other screens steer this activity through sticky EventBus events, which are
 * received only between onStart and onStop, and most handlers remove their event after acting. The
 * badge count comes from the user profile and from SingleIndexHolderB events.
 */
package cn.sylatec.medtime.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.medtime.AppInitializer;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.news.SubscribeListActivity;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.comment.FollowDialog;
import cn.sylatec.medtime.caring.b.PrescriptionStub;
import cn.sylatec.medtime.caring.fragment.TabCaringH5Fragment;
import cn.sylatec.medtime.dialog.GuideDialogFragment;
import cn.sylatec.medtime.dialog.PopDialog;
import cn.sylatec.medtime.domain.model.InviteInfoBean;
import cn.sylatec.medtime.domain.model.MyServiceBean;
import cn.sylatec.medtime.domain.model.PopBean;
import cn.sylatec.medtime.domain.model.WisdomUserInfo;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.BadgeHideEvent;
import cn.sylatec.medtime.domain.wrapper.FlagHolder;
import cn.sylatec.medtime.domain.wrapper.ServiceHolder;
import cn.sylatec.medtime.domain.wrapper.TextCount;
import cn.sylatec.medtime.fragment.tab.BroadcastTabFragment;
import cn.sylatec.medtime.fragment.tab.HomeTabFragment;
import cn.sylatec.medtime.fragment.tab.SubBroadcastTabFragment;
import cn.sylatec.medtime.fragment.tab.UserCenterFragment;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.model.RecommendBean;
import cn.sylatec.medtime.push.PushHandler;
import cn.sylatec.medtime.research.activity.ResearchListActivity;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.tracking.PendingLoginEvent;
import cn.sylatec.medtime.tracking.RefreshEvent;
import cn.sylatec.medtime.tracking.SingleIndexHolderA;
import cn.sylatec.medtime.tracking.SingleIndexHolderB;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.InviteHelper;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PrefsCache;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.TimerUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.video.fragment.VideoH5Fragment;
import cn.sylatec.medtime.widget.BadgeView;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, RecommendView {

  private RadioButton broadcastRadio;
  private RadioButton homeRadio;
  private RadioButton meetingRadio;
  private RadioButton caringRadio;
  private RadioButton mineRadio;

  private BadgeView btnMyBadge;

  /**
   * Starts at 0, so the first back press always falls outside the 2000 ms window and only shows
   * the toast.
   */
  private long lastBackPressTime;

  private FollowDialog articleDialog;

  /**
   * 是否显示过会议导航页
   */
  private String meetingGuideKey;
  private final String homeGuideKey = "show_home_guide";
  private final String mineGuideKey = "show_mine_tab_guide";
  private View mineHintView, meetingHintView;
  /**
   * 是否隐藏会议
   */
  private boolean hideMeetingTab = false;

  /**
   * Starts at 0, which matches no TAB_ constant, so the first switchTab finds no current fragment
   * to hide.
   */
  private int currentTab;

  /**
   * Set by PendingLoginEvent and read in onResume.
   */
  private boolean hasPendingLogin;
  /**
   * Only cleared here, by RefreshEvent; showHomeGuide returns early while it is true.
   */
  private boolean guideDismissed;

  /**
   * Order matters here: the badge must exist before the meeting-tab block moves it, and
   * hideMeetingTab must be read before showTabHints checks it.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ScreenUtil2.setLightStatusBar(this, true);
    homeRadio = ((RadioButton) findViewById(R.id.main_home_rb));
    broadcastRadio = ((RadioButton) findViewById(R.id.main_broadcast_rb));
    caringRadio = (RadioButton) findViewById(R.id.main_caring_rb);
    mineRadio = (RadioButton) findViewById(R.id.main_mine_rb);
    meetingRadio = (RadioButton) findViewById(R.id.main_meeting_rb);
    // The divider view is shown together with the meeting radio when the meeting tab is enabled.
    final View view = findViewById(R.id.view_three_or_four);
    // The tab stays hidden unless "show_meeting_tab" is stored as true; a missing value counts as
    // false.
    hideMeetingTab = !PrefsCache.getBoolean("show_meeting_tab", false);

    // This only builds the unread badge on btn_my. The meeting-tab block below reads the badge, so
    // this call must stay above it.
    initUnreadBadge();

    showTabHints();
    if (!hideMeetingTab) {
      view.setVisibility(View.VISIBLE);
      meetingRadio.setVisibility(View.VISIBLE);
      // With the meeting tab visible, the badge's right margin is set to 10 dp.
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnMyBadge.getLayoutParams();
      params.rightMargin = DensityUtil.dp2px(10.0F);
      btnMyBadge.setLayoutParams(params);
    }
    ((RadioGroup) findViewById(R.id.main_bottom_rg)).setOnCheckedChangeListener(this);
    // Adds the home fragment directly; no radio listener runs for this first tab.
    switchTab(TAB_HOME);
    AppInitializer.initLibraries(this);
    //显示订阅列表
    checkSubscribeList();

    // This fetches the user info that feeds the badge and the stored avatar.
    loadUserProfile();

    // Only the launch intent is checked for push data here; onNewIntent does not call this method.
    handlePushIntent(getIntent());
    showPrivacyScreenIfNeeded();
  }

  private void handlePushIntent(Intent intent) {
    if (intent != null && intent.hasExtra("extraMap")) {
      String json = intent.getStringExtra("extraMap");
      if (!TextUtils.isEmpty(json)) {
        PushHandler.handlePush(this, json);
      }
    }
  }

  private void showPrivacyScreenIfNeeded() {
    final boolean forewarn = AppPrefs.isPrivacyNotifyEnabled(this);
    if (!forewarn) {
      // Opens the privacy screen whenever the privacy-notify flag is not set.
      PrivacyTransActivity.start(this);
    }
  }

  private void initUnreadBadge() {
    Button btnMy = (Button) findViewById(R.id.btn_my);
    btnMyBadge = new BadgeView(this, btnMy);
    // Makes the badge white text, centred, on the red colour_f95355 background, at least 20 dp
    // wide.
    btnMyBadge.setBadgePosition(2);
    btnMyBadge.setTextColor(Color.WHITE);
    btnMyBadge.setGravity(Gravity.CENTER);
    btnMyBadge.setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.color_f95355));
    btnMyBadge.setTextSize(11);
    btnMyBadge.setBadgeMargin(5);
    btnMyBadge.setMinimumWidth(DensityUtil.dp2px(20.0F));
  }

  private void loadUserProfile() {

    // Skipped when logged out, so the badge then stays hidden until an event sets it.
    if (LoginUtil.isLoggedIn(this)) {
      addSubscription(ApiServices.getService(this)
          .fetchUserProfile()
          .compose(RxTransformers.withErrorHandling(this, null))
          .subscribe((response) -> {
            this.applyUserProfile(response);
          }));
    }
  }

  private void applyUserProfile(BaseResponse<WisdomUserInfo> response) {
    // If the request returns no data, neither the badge nor the stored avatar URL changes.
    if (response == null || response.data == null) {
      return;
    }
    updateUnreadBadge(response.data.unread_messages);
    AppPreferences.setUserAvatarUrl(response.data.avatar);
  }

  private void showTabHints() {
    mineHintView = findViewById(R.id.view_mine_hint);
    // The hint stays visible until the mine tab is first opened, and onCheckedChanged then stores
    // the key as true.
    if (!PrefsCache.getBoolean(mineGuideKey, false)) {//需要显示
      mineHintView.setVisibility(View.VISIBLE);
    }
    meetingGuideKey = "show_meeting_tab_guide" + "_" + LoginUtil.getUsername(this);
    meetingHintView = findViewById(R.id.view_bc_hint2);
    // Both conditions must hold: this user has not dismissed the hint, and the meeting tab is
    // enabled.
    if (!PrefsCache.getBoolean(meetingGuideKey, false) && !hideMeetingTab) {//会议tab 需要显示
      meetingHintView.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only intents with isFromNews set return to home; other extras are ignored here.
    final boolean isFromNews = intent.getBooleanExtra("isFromNews", false);
    if (isFromNews) {
      ((RadioButton) findViewById(R.id.main_home_rb)).setChecked(true);
      switchTab(TAB_HOME);
      FlagHolder flagHolder = new FlagHolder();
      flagHolder.flag = true;
      // The sticky FlagHolder lasts until a subscriber removes it.
      EventBus.getDefault().postSticky(flagHolder);
    }
  }

  @Override
  @SuppressLint("MissingSuperCall")
  protected void onSaveInstanceState(Bundle outState) {
  }

  private static final int TAB_VIDEO = 2, TAB_HOME = 1, TAB_MINE = 3, TAB_BROADCAST = 4,
      TAB_CARING = 5, TAB_SUBBROADCAST = 6;

  private void switchTab(int tab) {
    try {
      // Fade animations apply to every hide, show and add in this transaction.
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
      Fragment target = findTabFragment(tab);
      Fragment current = findTabFragment(currentTab);
      if (current != null) transaction.hide(current);
      // An unknown tab value makes createTabFragment return null, so getClass throws; the catch
      // absorbs it and currentTab keeps its old value.
      if (target == null) {
        target = createTabFragment(tab);
        // Tags the fragment with its class's simple name, the same tag findTabFragment looks up,
        // so the next switch reuses it.
        transaction.add(R.id.main_container, target, target.getClass().getSimpleName()).commitAllowingStateLoss();
      } else {
        transaction.show(target).commitAllowingStateLoss();
      }
      // If any step throws, currentTab is not updated and no tab event is posted.
      currentTab = tab;
      // Posted sticky, so a subscriber that registers later still gets the last selected tab.
      EventBus.getDefault().postSticky(new SingleIndexHolderA(tab));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Looks up an existing tab fragment by its class-name tag; returns null for tab 0, for an
   * unknown value, or for a tab whose fragment has not been added.
   */
  private Fragment findTabFragment(int tab) {
    switch (tab) {
      case TAB_HOME:
        return getSupportFragmentManager().findFragmentByTag(HomeTabFragment.class.getSimpleName());
      case TAB_VIDEO:
        return getSupportFragmentManager().findFragmentByTag(VideoH5Fragment.class.getSimpleName());
      case TAB_MINE:
        return getSupportFragmentManager().findFragmentByTag(UserCenterFragment.class.getSimpleName());
      case TAB_BROADCAST:
        return getSupportFragmentManager().findFragmentByTag(BroadcastTabFragment.class.getSimpleName());
      case TAB_CARING:
        return getSupportFragmentManager().findFragmentByTag(TabCaringH5Fragment.class.getSimpleName());
      case TAB_SUBBROADCAST:
        return getSupportFragmentManager().findFragmentByTag(SubBroadcastTabFragment.class.getSimpleName());
    }
    return null;
  }

  private Fragment createTabFragment(int tab) {
    switch (tab) {
      case TAB_HOME:
        return new HomeTabFragment();
      case TAB_VIDEO:
        return new VideoH5Fragment();
      case TAB_MINE:
        return new UserCenterFragment();
      case TAB_BROADCAST:
        return new BroadcastTabFragment();
      case TAB_CARING:
        return new TabCaringH5Fragment();
      case TAB_SUBBROADCAST:
        return new SubBroadcastTabFragment();
    }
    return null;
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    // The numbers passed to logFrameTabClick are log indices, not the TAB_ constants. The meeting radio
    // opens TAB_SUBBROADCAST.
    switch (checkedId) {
      case R.id.main_home_rb:
        ScreenUtil2.setLightStatusBar(this, true);
        EventLogger.logFrameTabClick(this, 0);
        switchTab(TAB_HOME);
        return;
      case R.id.main_open_class_rb:
        EventLogger.logFrameTabClick(this, 1);
        switchTab(TAB_VIDEO);
        return;
      case R.id.main_mine_rb:
        // Opening the tab dismisses the hint for good by storing mineGuideKey as true.
        if (mineHintView.getVisibility() == View.VISIBLE) {
          mineHintView.setVisibility(View.GONE);
          PrefsCache.putBoolean(mineGuideKey, true);
        }
        // Only the mine tab uses a dark status bar; the video tab leaves the status bar as it is.
        ScreenUtil2.setLightStatusBar(this, false);
        EventLogger.logFrameTabClick(this, 2);
        switchTab(TAB_MINE);
        return;
      case R.id.main_broadcast_rb:
        ScreenUtil2.setLightStatusBar(this, true);
        EventLogger.logFrameTabClick(this, 4);
        switchTab(TAB_BROADCAST);
        return;
      case R.id.main_meeting_rb:
        if (meetingHintView.getVisibility() == View.VISIBLE) {
          meetingHintView.setVisibility(View.GONE);
          PrefsCache.putBoolean(meetingGuideKey, true);
        }
        EventLogger.logFrameTabClick(this, 6);
        ScreenUtil2.setLightStatusBar(this, true);
        switchTab(TAB_SUBBROADCAST);
        return;
      case R.id.main_caring_rb:
        ScreenUtil2.setLightStatusBar(this, true);
        EventLogger.logFrameTabClick(this, 5);
        switchTab(TAB_CARING);
        return;
      default:
        return;
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Returning false leaves the up button to any other handler instead of consuming it here.
      return false;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    // Two presses within 2000 ms exit; e.g. a press at 10000 ms sets the time, and one at 11500 ms
    // (1500 ms later) calls super.
    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
      ToastUtils2.showToast(this, R.string.click_to_exit);
      lastBackPressTime = System.currentTimeMillis();
    } else {
      super.onBackPressed();
      return;
    }
  }

  /**
   * Delivered on the next onStart if it was posted while stopped; it is removed after one use so
   * it does not fire again.
   */
  @Subscribe(sticky = true) public void onEvent(ServiceHolder serv) {
    if (null == serv || null == serv.service) return;
    MyServiceBean myServiceBean = serv.service;
    // A service that needs login starts login and is dropped without jumping, so the user must
    // pick it again.
    if (serv.service.is_login && !LoginUtil.isLoggedIn(this)) {//如果需要登陆而且现在未登陆
      loginFromSource("");
      EventBus.getDefault().removeStickyEvent(serv);
      return;
    }
    switch (myServiceBean.jump) {
      case "broadcastIndex":
        broadcastRadio.setChecked(true);
        break;
      case "webUrl":
        RouterHelper.openUrl(this, serv.service.url);
        break;
      case "taskCenter":
        MyTaskActivity.start(this);
        break;
      case "survey":
        startActivity(new Intent(this, ResearchListActivity.class));
        break;
      // Reuses the TextCount handler below: a count of 3 selects the caring tab.
      case "dxyCare":
        EventBus.getDefault().postSticky(new TextCount(3));
        break;
      case "settings":
        SettingActivity.start(this);
        break;
    }
    EventBus.getDefault().removeStickyEvent(serv);
  }

  @Override protected void onStart() {
    super.onStart();
    // Pairs with onStop, so events are handled only while the activity is visible and sticky ones
    // queue until then.
    EventBus.getDefault().register(this);
  }

  @Override protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override public boolean isHomeTabSelected() {
    return homeRadio.isChecked();
  }

  @Override public void showRecommends(ArrayList<RecommendBean> mRecommendList) {
    // The dialog is built once from the first list and reused after that.
    if (articleDialog == null) {
      articleDialog = FollowDialog.newInstance(mRecommendList);
    }
    // Returns early if the dialog is already added and visible, so a second call does not show it
    // twice.
    if (articleDialog.isAdded() && !articleDialog.isHidden()) {
      return;
    }
    articleDialog.show(getSupportFragmentManager(), "dialog");
  }

  @Override public void updateFollowState(int id, int flag) {
    if(articleDialog != null) {
      articleDialog.updateFollowState(id, flag);
    }
  }

  /**
   * Count codes: 0 opens home page 1, 4 opens home page 0, 1 the broadcast tab, 5 the meeting tab,
   * 3 the caring tab with text as the URL; any other count is only removed.
   */
  @Subscribe(sticky = true) public void onEvent(TextCount text) {
    if (text == null) return;
    if (text.count == 0) {
      // Checking a radio runs onCheckedChanged, which switches the tab before the page is set.
      homeRadio.setChecked(true);
      HomeTabFragment homeTab = (HomeTabFragment) findTabFragment(TAB_HOME);
      if (homeTab != null) {
        homeTab.setCurrentPage(1);
      }
    } else if (text.count == 4) {
      homeRadio.setChecked(true);
      HomeTabFragment homeTab = (HomeTabFragment) findTabFragment(TAB_HOME);
      if (homeTab != null) {
        homeTab.setCurrentPage(0);
      }
    } else if (text.count == 1) {
      broadcastRadio.setChecked(true);
    } else if (text.count == 5) {
      meetingRadio.setChecked(true);
    } else if (text.count == 3) {
      caringRadio.setChecked(true);
      // The add from switchTab is committed asynchronously, so the caring fragment may not be
      // found right after setChecked.
      final TabCaringH5Fragment fragment = (TabCaringH5Fragment) findTabFragment(TAB_CARING);
      if (fragment != null && !TextUtils.isEmpty(text.text)) {
        fragment.loadUrl(text.text);
      } else {
        // 创建一个timer 2秒后完成
        TimerUtil.startTimer(2000, new TimerUtil.OnTickListener() {
          @Override public void onTick(long seconds) {
            final TabCaringH5Fragment fragment = (TabCaringH5Fragment) findTabFragment(TAB_CARING);
            if (fragment != null) {
              fragment.loadUrl(text.text);
            }
            TimerUtil.cancelTimer();
          }
        });
      }
    }
    EventBus.getDefault().removeStickyEvent(text);
  }

  @Subscribe(sticky = true) public void onEvent(PrescriptionStub stub) {
    if (stub == null) return;
    startLogin();
    EventBus.getDefault().removeStickyEvent(stub);
  }

  @Subscribe(sticky = true) public void onEvent(SingleIndexHolderB single) {
    if (single == null) return;
    updateUnreadBadge(single.index);
    EventBus.getDefault().removeStickyEvent(single);
  }

  private void updateUnreadBadge(int index) {
    // Zero or a negative count hides the badge; e.g. 7 shows "7" and 150 shows "99+".
    if (index > 0) {
      btnMyBadge.setText(index > 99 ? "99+" : String.valueOf(index));
      btnMyBadge.show();
    } else {
      btnMyBadge.hide();
    }
  }

  @Subscribe(sticky = true) public void onEvent(PendingLoginEvent event) {
    if (event == null) return;
    hasPendingLogin = true;
    EventBus.getDefault().removeStickyEvent(event);
  }

  @Subscribe(sticky = true) public void onEvent(BadgeHideEvent event) {
    if (event == null) return;
    if (btnMyBadge != null) {
      btnMyBadge.hide();
    }
    EventBus.getDefault().removeStickyEvent(event);
  }

  @Subscribe(sticky = true) public void onEvent(RefreshEvent refresh) {
    if (refresh == null) return;
    guideDismissed = false;
    showPopupIfNeeded();
    EventBus.getDefault().removeStickyEvent(refresh);
  }

  @Override protected void onResume() {
    super.onResume();
    // Reruns the guide step on resume only while the user is still logged out.
    if (hasPendingLogin && !LoginUtil.isLoggedIn(this)) {
      checkHomeGuide();
    }
  }

  @Override protected void onLoggedIn() {
    final Activity topActivity = ActivityStack.getTopActivity();
    // After a login, a subscription list left on top of the stack is closed.
    if (topActivity instanceof SubscribeListActivity) {
      topActivity.finish();
    }
  }

  /**
   * 首页弹窗：邀请结果或广告
   */
  private void showPopupIfNeeded() {
    InviteInfoBean inviteInfo = AppPreferences.getInviteInfo();
    // A successful invite takes priority; no ad or server popup is shown on that call.
    if (inviteInfo != null && inviteInfo.invite_succeed) {
      InviteHelper.handleInvite(this, inviteInfo);
      return;
    }
    // Popups appear only while the home tab is selected.
    if (homeRadio.isChecked()) {// 目前在首页
      AdvertisementBean item = AdIds.getTopBannerAd(this);
      if (item != null) {
        // The key joins the ad's material id with today's formatted date, so each ad shows at most
        // once a day.
        String key = item.getMaterial_id() + ((SimpleDateFormat) DateFormatUtils.getDateFormat().get()).format(Calendar.getInstance().getTime());
        if (!AppPreferences.getHomePopAdLastShowTime().equals(key)) {
          PopBean bean = new PopBean();
          bean.type = 2;
          bean.adBean = item;
          try {
            // A non-numeric material id leaves bean.id at its default.
            bean.id = Integer.parseInt(item.getMaterial_id());
          } catch (NumberFormatException e) {

          }
          bean.pic = item.getMaterial_src();
          new PopDialog(this, bean).show();
          AppPreferences.setHomePopAdLastShowTime(key);
        }
      } else {
        addSubscription(ArticleApiProvider.getArticleApi(this)
            .getCurrentPopup()
            .compose(RxTransformers.nonNullFilter())
            .onErrorReturn((e) -> {
              Logger.logMessage(Log.getStackTraceString(e));
              return null;
            })
            .subscribe((data) -> {
              showServerPopup(data);
            }));
      }
    }
  }

  private void showServerPopup(BaseResponse<PopBean> data) {
    // A popup needs a picture and a positive id.
    if (data == null || data.data == null || TextUtils.isEmpty(data.data.pic) || data.data.id <= 0) {
      return;
    }
    final int showedId = PreferenceManager.getDefaultSharedPreferences(this).getInt("home_pop_id", -1);
    // Shown only when the id differs from the stored "home_pop_id", which defaults to -1.
    if (showedId != data.data.id) {
      Map<String, String> ext = new HashMap<>();
      // Type 1 logs the article id; any other type logs the link.
      if (data.data.type == 1) {
        ext.put("p_content_id", String.valueOf(data.data.article_id));
      } else {
        ext.put("e_ext_url", data.data.link);
      }
      EventLogger.logPageEventWithExt(this, "app_p_popup_window", "app_e_popup", String.valueOf(data.data.id), "wisdom_popup", "", ext);
      new PopDialog(this, data.data).show();
    }
  }

  /**
   * 显示订阅列表
   */
  private void checkSubscribeList() {
    final boolean should = AppPrefs.shouldShowSubGuide(this);
    if (should) {
      // The subscription list is shown at most once; once it has been shown, startup goes to the
      // home guide instead.
      SubscribeListActivity.launchFromStartUp(this, true);
      AppPrefs.hideSubGuide(this);
    } else {
      checkHomeGuide();
    }
  }

  /**
   * 检查是否需要在首页显示导航页
   */
  private void checkHomeGuide() {
    // This key has the same value as homeGuideKey; the guide is marked shown as soon as it is
    // opened.
    if (!PrefsCache.getBoolean("show_home_guide", false)) {
      showHomeGuide();
      PrefsCache.putBoolean("show_home_guide", true);
    } else {
      showPopupIfNeeded();
    }
  }

  private void showHomeGuide() {
    if (guideDismissed) return;
    // Five guide pages with the meeting tab and four without it.
    if (!hideMeetingTab) {
      GuideDialogFragment.newInstance(0, 1,
          new int[]{R.drawable.home_guide1, R.drawable.home_guide2, R.drawable.home_guide3, R.drawable.home_guide4, R.drawable.home_guide5})
          .show(getSupportFragmentManager(), "guide");
    } else {
      GuideDialogFragment.newInstance(0, 1,
          new int[]{R.drawable.home_guide_no_meeting1, R.drawable.home_guide_no_meeting2,
          R.drawable.home_guide_no_meeting3,
          R.drawable.home_guide_no_meeting4})
          .show(getSupportFragmentManager(), "guide");
    }
  }
}
