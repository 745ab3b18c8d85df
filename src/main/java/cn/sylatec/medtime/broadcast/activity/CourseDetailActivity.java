/*
 * Shows one course page. The course id and type come from the launching intent. Share info loads
 * on its own, while course detail and the user profile load together and are merged into one
 * CourseDetailBean. The loaded bean drives the collapsing header, the content tabs, the normal or
 * group-buy purchase bar, the start and expiry countdowns, the coupon hint and the trial player.
 * The courseDetail field is the state most handlers read. It stays null until a load succeeds, and
 * sign-up, payment, login, consent and sticky bus events reload it through loadCourseDetail.
 * Clicks pass through login, phone and eligibility gates before a payment screen opens with
 * request code 101.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.dialog.AgreeCollectInfoDialog;
import cn.sylatec.medtime.broadcast.dialog.SignUpDialog;
import cn.sylatec.medtime.broadcast.event.BooleanWrapper;
import cn.sylatec.medtime.broadcast.event.EmptyEvent;
import cn.sylatec.medtime.broadcast.event.EmptyHolder;
import cn.sylatec.medtime.broadcast.event.EmptyTrigger;
import cn.sylatec.medtime.broadcast.event.StringIntPair;
import cn.sylatec.medtime.broadcast.event.TextHolder;
import cn.sylatec.medtime.broadcast.fragment.CourseContentFragment;
import cn.sylatec.medtime.broadcast.fragment.CourseListFragment;
import cn.sylatec.medtime.broadcast.player.CoverManager;
import cn.sylatec.medtime.broadcast.player.GenseePlayer;
import cn.sylatec.medtime.broadcast.player.PlaySourceHelper;
import cn.sylatec.medtime.broadcast.player.TencentPlayer;
import cn.sylatec.medtime.broadcast.status.CourseStatus;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.domain.wrapper.CodeNameHolder;
import cn.sylatec.medtime.domain.wrapper.RefreshEvent;
import cn.sylatec.medtime.domain.wrapper.ReloadEvent;
import cn.sylatec.medtime.domain.model.BdUserBean;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.model.BdCouponBean;
import cn.sylatec.medtime.model.CourseDetailBean;
import cn.sylatec.medtime.model.CourseDirectorBean;
import cn.sylatec.medtime.tracking.IndexFlagPairB;
import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.medtime.util.CountdownUtil;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.LoginBlocker;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.ScreenUtil;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.gensee.view.GSVideoView;
import com.kk.taurus.playerbase.assist.InterEvent;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/** 直播主页 **/
public class CourseDetailActivity extends SwipeBackActivity
    implements View.OnClickListener {


  /**
   * Returns the last merged detail, which stays null until onCourseLoaded has received a non-null
   * bean; each later reload replaces the instance returned here.
   */
  public CourseDetailBean getCourseDetail() {
    return courseDetail;
  }

  private ImageView backButton;

  /**
   * Hidden while the header is expanded and shown once the app bar has scrolled at least 45dp, as
   * set by the offset listener in bindViews.
   */
  private TextView courseTitleText;
  private AppBarLayout appBarLayout;
  private ImageView courseBgImage;
  private TextView studyCount;
  private ImageView headImage1;
  private ImageView headImage2;
  private ImageView headImage3;
  /**
   * The collect and share buttons have twins in the group-buy bar; refreshCollectIcons and onClick
   * treat each pair as one control.
   */
  private ImageView collectButton;
  private ImageView shareButton;
  private ViewPager viewPager;
  private MagicIndicator tabIndicator;

  /**
   * Always created, because the first pager page always exists; catalogFragment is created only
   * for series courses and stays null otherwise.
   */
  private CourseContentFragment materialFragment;
  private CourseListFragment catalogFragment;

  /**
   * Parsed from a string extra; if parsing fails or the extra is absent, the activity is finished
   * and the value keeps its default of 0.
   */
  private int courseId;
  /**
   * The value "series" marks a series course, which has two tabs, a catalogue and a trial button;
   * any other non-null value is treated as a single live course.
   */
  private String courseType;
  /**
   * Stays null until loadShareInfo succeeds; until then, taps on either share button do nothing.
   */
  private ShareInfoBean shareInfo;
  /**
   * The coupon with the largest discount from the latest coupon response; a null or empty response
   * leaves the previous value in place.
   */
  private BdCouponBean bestCoupon;
  private SignUpDialog buyDialog;
  private CourseDetailBean courseDetail;
  /**
   * Hosts the trial player for series courses; it is stopped on pause and again on destroy.
   */
  private BaseVideoView videoView;

  /**
   * The first entry of content_list, set only for series courses with a non-empty list; it stays
   * null otherwise, and showTrialPlayer then returns early.
   */
  private CourseDirectorBean trialDirector;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // setContentView must run before initPage, because bindViews looks every view up by id.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_course_detail);
    ScreenUtil2.setLightStatusBar(this, statusBarTransparent);
    initPage();
    // Logged after initPage so that courseId has already been parsed from the intent.
    StatisticsUtil.logEventWithType(this, "app_p_bc_course",
            PageParams.bcCourse(this, courseId + "", ""));
  }

  private void initPage() {
    // Extras are read first because bindViews builds the fragments from courseType and courseId,
    // and initViewPager needs those fragments before the adapter is set.
    readIntentExtras();
    bindViews();

    adjustTitleMargin();
    initViewPager();
    initIndicator();

    // Both requests are asynchronous and start last, after every view they update has been bound.
    loadShareInfo();
    loadCourseDetail();


  }

  private void readIntentExtras() {
    courseType = getIntent().getStringExtra("course_type");
    String course_id = getIntent().getStringExtra("course_id");
    // A missing id finishes the activity; finish only schedules teardown, so initPage still
    // continues with courseId 0.
    if (course_id != null) {
      try {
        courseId = Integer.parseInt(course_id);
      } catch (Exception e) {
        ToastUtil.showToast("加载课程错误！");
        finish();
      }
    } else {
      finish();
    }
  }

  private void bindViews() {
    // Casts assume the layout's widget types; a mismatched layout fails here with
    // ClassCastException.
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    tabIndicator = (MagicIndicator) findViewById(R.id.tabs);
    backButton = (ImageView) findViewById(R.id.iv_course_back);
    menuButton = (ImageView) findViewById(R.id.iv_course_menu);
    courseBgImage = (ImageView) findViewById(R.id.iv_course_bg);
    headImage1 = (ImageView) findViewById(R.id.iv_user_head1);
    headImage2 = (ImageView) findViewById(R.id.iv_user_head2);
    headImage3 = (ImageView) findViewById(R.id.iv_user_head3);
    studyCount = (TextView) findViewById(R.id.stv_study_count);
    collectButton = (ImageView) findViewById(R.id.iv_course_collect);
    groupBuyCollectButton = (ImageView) findViewById(R.id.iv_course_collect_group_buy);
    shareButton = (ImageView) findViewById(R.id.iv_course_share);
    groupBuyShareButton = (ImageView) findViewById(R.id.iv_course_share_group_buy);
    optionText = (TextView) findViewById(R.id.tv_option);
    optionLayout = findViewById(R.id.ll_option);
    offerHintText = (TextView) findViewById(R.id.tv_offer_hint);
    appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    courseTitleText = (TextView) findViewById(R.id.tv_course_title);
    buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
    groupBuyLayout = (LinearLayout) findViewById(R.id.ll_group_buy);
    originalPriceText = (TextView) findViewById(R.id.tv_original_price);
    groupPriceText = (TextView) findViewById(R.id.tv_group_price);
    buyGroupLayout = findViewById(R.id.ll_buy_group);
    buySingleLayout = findViewById(R.id.ll_buy_single);
    inviteGroupLayout = findViewById(R.id.ll_invite_group_buy);
    countdownText = (TextView) findViewById(R.id.tv_countdown);
    watchNowText = (TextView) findViewById(R.id.tv_watch_now);

    tryAndSeeLayout = findViewById(R.id.ll_try_and_see);
    videoView = (BaseVideoView) findViewById(R.id.videoView);
    tryAndSee = (TextView) findViewById(R.id.tv_try_and_see);

    // Every listener set here is this activity, so all taps route through onClick and are told
    // apart by view id.
    buyGroupLayout.setOnClickListener(this);
    buySingleLayout.setOnClickListener(this);
    backButton.setOnClickListener(this);
    collectButton.setOnClickListener(this);
    groupBuyCollectButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);
    groupBuyShareButton.setOnClickListener(this);
    optionLayout.setOnClickListener(this);
    tryAndSee.setOnClickListener(this);

    materialFragment = CourseContentFragment.newInstance(courseType, courseId);
    // A live course gets no catalogue fragment; the adapter's count of 1 keeps page index 1 out of
    // reach in that case.
    if (isSeriesCourse()) {
      catalogFragment = new CourseListFragment();
    }
    // verticalOffset is zero or negative while collapsing. For example, at 3x density 45dp is
    // 135px, so an offset of -150 switches to the dark back icon and shows the title, while -100
    // keeps the light icon and hides the title.
    appBarLayout.addOnOffsetChangedListener(
        (AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
          if (Math.abs(verticalOffset) >= DensityUtil.dp2px(45)) {
            backButton.setImageResource(R.drawable.actionbar_back);
            // The visibility checks avoid redundant calls, since the listener fires on every
            // scroll frame.
            if (courseTitleText.getVisibility() == View.GONE) {
              courseTitleText.setVisibility(View.VISIBLE);
            }
          } else {
            backButton.setImageResource(R.drawable.boka_share_back);
            if (courseTitleText.getVisibility() == View.VISIBLE) {
              courseTitleText.setVisibility(View.GONE);
            }
          }
        });
  }

  private void adjustTitleMargin() {
    // The toolbar is pushed down by the status bar height so that it sits below the status bar
    // instead of under it.
    int statusHeight = ScreenUtil2.getStatusBarHeight(this);
    CollapsingToolbarLayout.LayoutParams layoutParams =
        (CollapsingToolbarLayout.LayoutParams) findViewById(R.id.toolbar)
            .getLayoutParams();
    layoutParams.topMargin = statusHeight;
    findViewById(R.id.toolbar).setLayoutParams(layoutParams);
  }

  /**
   * Changes the scroll flags of the app bar's first child. Passing false sets scroll together with
   * exit-until-collapsed, so the header collapses as the content scrolls. Passing true clears all
   * flags, which pins that child. showTrialPlayer passes true and onPause passes false.
   */
  private void setScrollEnabled(boolean enabled) {
    View toolbar = appBarLayout.getChildAt(0);
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
    if (!enabled) {
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
          | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    } else {
      params.setScrollFlags(0);
    }
    // The layout params are set again so that the new scroll flags take effect.
    toolbar.setLayoutParams(params);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Content Tabs
  ///////////////////////////////////////////////////////////////////////////

  private String[] tabTitles = {"课程资料", "课程目录"};

  /**
   * The adapter reads the fields assigned in bindViews. For a live course getCount is 1, so
   * getItem is only ever asked for position 0.
   */
  private void initViewPager() {
    FragmentPagerAdapter adapter = new FragmentPagerAdapter(
        getSupportFragmentManager()) {
      @Override
      public android.support.v4.app.Fragment getItem(int position) {
        return position == 0 ? materialFragment : catalogFragment;
      }

      @Override
      public int getCount() {
        return isSeriesCourse() ? 2 : 1;
      }

      @Override
      public CharSequence getPageTitle(int position) {
        // Titles are hardcoded here rather than read from tabTitles, so the two sources must be
        // kept in step by hand.
        return position == 0 ? "课程资料" : "课程目录";
      }
    };
    viewPager.setAdapter(adapter);
  }

  private void initIndicator() {
    // 当前是系列课时才初始化，直播课不可能有两个页面
    if (isSeriesCourse()) {
      tabIndicator.setNavigator(createNavigator());
      // Binds the indicator to the pager so that swipes move the indicator line and selection
      // callbacks fire.
      ViewPagerHelper.bind(tabIndicator, viewPager);
    } else {
      // A single-page live course has nothing to switch between, so the tab strip is removed from
      // the layout.
      tabIndicator.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the two-tab strip used only for series courses. getCount is fixed at 2 to match
   * tabTitles, so the adapter and tabTitles must stay the same length.
   */
  private CommonNavigator createNavigator() {
    CommonNavigator commonNavigator = new CommonNavigator(this);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(CourseDetailActivity.this);
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        commonPagerTitleView.setContentView(colorTransitionPagerTitleView);
        colorTransitionPagerTitleView.setText(tabTitles[index]);
        colorTransitionPagerTitleView.setTextSize(17);
        // Each title takes half the screen width, so the two tabs together span the full width.
        colorTransitionPagerTitleView.setWidth(ScreenUtil.getScreenWidth(CourseDetailActivity.this) / 2);
        // Both the inner text view and its wrapper switch pages on tap; either helper just selects
        // the page index.
        colorTransitionPagerTitleView.setOnClickListener(v -> selectPageFromTitle(index, v));
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

          @Override
          public void onSelected(int index, int totalCount) {
            // The selected tab is bold and dark, and onDeselected restores the regular weight and
            // a lighter grey.
            colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            colorTransitionPagerTitleView.setTextColor(ContextCompat.getColor(CourseDetailActivity.this, R.color.color_444444));
            // The catalogue tab is recognised by its displayed text, so renaming the title in
            // tabTitles would silently stop this analytics event.
            if ("课程目录".equals(colorTransitionPagerTitleView.getText().toString())) {
              EventLogger.logBcCourseView(CourseDetailActivity.this, "app_e_bc_click_courselist", courseId);
            }

          }

          @Override
          public void onDeselected(int index, int totalCount) {
            colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT);
            colorTransitionPagerTitleView.setTextColor(ContextCompat.getColor(CourseDetailActivity.this, R.color.color_666666));
          }

          @Override
          public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

          }

          @Override
          public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
          }
        });
        commonPagerTitleView.setOnClickListener(v -> selectPageFromTitleView(index, v));
        return commonPagerTitleView;
      }

      private void selectPageFromTitle(int index, View v) {
        viewPager.setCurrentItem(index);
      }

      private void selectPageFromTitleView(int index, View v) {
        viewPager.setCurrentItem(index);
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // With MODE_EXACTLY the underline keeps a fixed 24dp width rather than stretching to the
        // title width.
        linePagerIndicator.setLineWidth(DensityUtil.dp2px(24));
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        return linePagerIndicator;
      }

      @Override
      public int getCount() {
        return 2;
      }
    });
    return commonNavigator;
  }

  ///////////////////////////////////////////////////////////////////////////
  // API : Coupons
  ///////////////////////////////////////////////////////////////////////////

  private void loadCoupons() {
    final Observable observable;
    // Reads courseDetail, so it must be called only after a detail has loaded. Group-discount
    // courses ask for the user's own coupons, and other courses ask for the course's coupons.
    if (courseDetail.is_group_discount == 1) {
      observable = BroadcastApiProvider.getService(this).getUserCoupons(courseId);
    } else {
      observable = BroadcastApiProvider.getService(this).getCoupons(courseId);
    }

    // unwrapResponse passes only the response data list to the subscriber, and errors go to the
    // default error callback.
    addSubscription(observable
        .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
        .subscribe((Action1<List<BdCouponBean>>) datas -> applyCoupons(datas))
    );
  }

  /**
   * Picks the coupon with the strictly largest discount_amount. Ties keep the earlier entry. For
   * example, discounts 5, 10 and 10 select the first 10. A null or empty list leaves bestCoupon
   * and the hint unchanged.
   */
  private void applyCoupons(List<BdCouponBean> datas) {
    if (datas != null && datas.size() > 0) {
      BdCouponBean newData = datas.get(0);
      for (BdCouponBean data : datas) {
        if (data.discount_amount.floatValue() > newData.discount_amount.floatValue()) {
          newData = data;
        }
      }
      bestCoupon = newData;
      showCouponPrice(bestCoupon);
    }
  }

  @SuppressLint("SetTextI18n")
  private void showCouponPrice(BdCouponBean coupon) {
    // The hint shows only when a detail is loaded, a coupon exists and the button type counts as a
    // purchase state; otherwise it is hidden.
    if (courseDetail != null && coupon != null && CourseStatus.isBuy(courseDetail.button_type)) {
      offerHintText.setVisibility(View.VISIBLE);
      // Removes a ".00" suffix from the amount's string form. For example, "20.00" is shown as
      // "20", while "19.50" is shown unchanged.
      offerHintText.setText("已为您优惠 ¥ " + coupon.discount_amount.toString().replace(".00", ""));
    } else {
      offerHintText.setVisibility(View.GONE);
    }
  }


  ///////////////////////////////////////////////////////////////////////////
  // API : Course info
  ///////////////////////////////////////////////////////////////////////////
  private void loadCourseDetail() {

    // zip waits for both the profile request and the detail request and emits one merged bean.
    // onErrorReturn turns any failure into null, which onCourseLoaded ignores, so a failed reload
    // keeps the previous detail on screen. Each call starts a new subscription.
    addSubscription(Observable.zip(
        BroadcastApiProvider.getService(this).getUserInfo(),
        BroadcastApiProvider.getService(this).getCourseDetail(courseId),
        (userResponse, detailResponse) -> mergeCourseResponses(userResponse, detailResponse)
    )
        .compose(RxTransformers.schedulersTransformer())
        .onErrorReturn(e -> logLoadError(e))
        .subscribe((Action1<CourseDetailBean>) bean -> onCourseLoaded(bean)));
  }

  private static CourseDetailBean mergeCourseResponses(BaseResponse userResponse,
                                               BaseResponse detailResponse) {
    // Copies the profile's certification status and completeness flag onto the detail bean,
    // because checkPurchasable reads both from courseDetail. The casts assume each response's data
    // type.
    CourseDetailBean data = (CourseDetailBean) detailResponse.data;
    data.hcpStatus = ((BdUserBean) userResponse.data).hcp_status;
    data.infoIsComplete = ((BdUserBean) userResponse.data).info_is_complete;
    return data;
  }

  /**
   * Logs the stack trace, shows a failure toast and returns null, so that the stream completes
   * normally instead of erroring.
   */
  private static CourseDetailBean logLoadError(Throwable e) {
    Logger.logMessage(Log.getStackTraceString(e));
    e.printStackTrace();
    ToastUtil.showToast("请求失败");
    return null;
  }

  private void onCourseLoaded(CourseDetailBean courseDetail) {
    if (null != courseDetail) {
      // The view updates below read the field, so it must be assigned before updateCourseViews
      // runs.
      this.courseDetail = courseDetail;
      // courseType is not part of the server response, so it is copied onto the bean from the
      // intent value.
      this.courseDetail.courseType = courseType;
      updateCourseViews();

      // Each fragment is given the new detail on every successful load.
      materialFragment.setCourseDetail(this.courseDetail);
      if (isSeriesCourse() && catalogFragment != null &&
          this.courseDetail.content_list != null && this.courseDetail.content_list.size() > 0) {
        trialDirector = this.courseDetail.content_list.get(0);
        catalogFragment.setCourseDetail(this.courseDetail);
      }

      // Coupons are fetched after every successful load, so the hint follows the latest
      // button_type.
      loadCoupons();
      if (isSeriesCourse()) {
        // 获取到trialInfo后显示用户点击看全部
        tryAndSee.setVisibility(View.VISIBLE);
      }
    }

  }

  private void showTrialPlayer(CourseDirectorBean trialInfo) {
    if (null == trialInfo) {
      return;
    }
    // Passing true clears the header's scroll flags while the trial player is shown.
    setScrollEnabled(true);
    tryAndSeeLayout.setVisibility(View.VISIBLE);
    // Sizes a spacer to the status bar height so that the player area starts below the status bar.
    findViewById(R.id.view_status_bar).setLayoutParams(
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil2.getStatusBarHeight(this)));

    setupPlayer(trialInfo);
  }

  private void setupPlayer(CourseDirectorBean trialInfo) {
    // Builds the default overlay layer group; the top controller is turned on and the landscape
    // icon is hidden through its shared group values.
    ReceiverGroup receiverGroup = CoverManager.getInstance().createDefaultLayer(this);
    receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
    videoView.setReceiverGroup(receiverGroup);
    videoView.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
    videoView.setEventHandler(playerEventHandler);

    DataSource dataSource = new DataSource();
    dataSource.setTitle(" ");
    receiverGroup.getGroupValue().putBoolean("hiddenLandscapeIcon", true);

    // PlaySourceHelper fills the data source from the trial entry and returns the flag stored in
    // isVideo.
    boolean isVideo = PlaySourceHelper.setupDataSource(videoView, dataSource, trialInfo);
    // Integer.valueOf throws NumberFormatException if cast_id is not numeric.
    dataSource.setSid(Integer.valueOf(trialInfo.cast_id));

    // When the flag is false and the current internal player is of the type checked here, decoder
    // 2 is selected before the source is set.
    if (!isVideo) {
      if (videoView.getPlayer().getInternalPlayer() instanceof TencentPlayer) {
        videoView.switchDecoder(2);
      }
    }

    // For this internal player type, the source is set without a render, and a GSVideoView is
    // created and given both to the container and to the player so that the player draws into it.
    // Every other type takes the plain setDataSource path.
    if (videoView.getPlayer().getInternalPlayer() instanceof GenseePlayer) {
      videoView.setDataSourceWithoutRender(dataSource);
      GSVideoView gsVideoView = new GSVideoView(this);
      GenseePlayer player =
          (GenseePlayer) videoView.getPlayer().getInternalPlayer();
      videoView.getSuperContainer().setRenderView(gsVideoView);
      player.setSurfaceView(gsVideoView);
    } else {
      videoView.setDataSource(dataSource);
    }

    // Starts playback right away; there is no separate prepare step in this flow.
    videoView.start();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Only series courses can have a trial player. Leaving the screen resets the header flags,
    // stops playback and hides the player, so the user must tap the trial button again after
    // returning.
    if (isSeriesCourse()) {
      setScrollEnabled(false);
      videoView.stopPlayback();
      tryAndSeeLayout.setVisibility(View.GONE);
    }
  }

  private boolean isFavorite;
  private LinearLayout buyLayout;
  private LinearLayout groupBuyLayout;
  private TextView originalPriceText;
  private TextView groupPriceText;
  private View buyGroupLayout;
  private View buySingleLayout;
  private View inviteGroupLayout;
  private TextView countdownText;
  private TextView watchNowText;
  private ImageView groupBuyCollectButton;
  private ImageView groupBuyShareButton;
  private ImageView menuButton;
  /**
   * True for VIP users or when the status allows watching or preparing. It is recomputed on every
   * load and read by updateGroupBuyState.
   */
  public boolean canWatch ;
  /**
   * The running group-buy expiry countdown. It is cancelled before a new one starts and again in
   * onDestroy.
   */
  private Subscriber groupCountdown;

  private void updateCourseViews() {

    CourseStatus status = CourseStatus.fromCode(courseDetail.button_type);
    // Must be computed before updateOptionButton, which reads it through updateGroupBuyState. For
    // example, is_vip equal to 1 with a plain purchase status still gives true.
    canWatch = courseDetail.is_vip == 1 || status.equals(CourseStatus.WATCH) ||
        status.equals(CourseStatus.PREPARING_RESERVATION) ||
        status.equals(CourseStatus.PREPARING_RESERVATIONED) ||
       status.equals(CourseStatus.PREPARING_BUY);
    ImageLoader.loadPlaceholderImage(this, courseDetail.thumb, courseBgImage);

    // Favourite state is resynced from the server on every load and replaces the local value
    // flipped by handleLikeResponse.
    isFavorite = courseDetail.isFavorite();
    refreshCollectIcons();
    updateOptionButton();
    // Before the live starts, the viewer avatars and the study count are hidden.
    if (courseDetail.isBeforeLive()) {
      headImage1.setVisibility(View.GONE);
      headImage2.setVisibility(View.GONE);
      headImage3.setVisibility(View.GONE);
      studyCount.setVisibility(View.GONE);
    } else {
      // For example, total_views of 123 is shown as "123次学习".
      studyCount.setText(courseDetail.total_views + "次学习");
      showRecentViewers(courseDetail);
    }
    // The hint is shown again from a coupon kept from an earlier load only when it is currently
    // hidden and the status is a purchase state; in every other case it is hidden until
    // applyCoupons runs after this load.
    if (bestCoupon != null && offerHintText.getVisibility() == View.GONE &&
        CourseStatus.isBuy(courseDetail.button_type)) {
      showCouponPrice(bestCoupon);
    } else {
      offerHintText.setVisibility(View.GONE);
    }
  }


    private void updateOptionButton() {
        // The normal purchase bar and the group-buy bar are mutually exclusive, and
        // is_group_discount equal to 1 selects the group-buy bar.
        final boolean isGroup = courseDetail.is_group_discount == 1 ;
        buyLayout.setVisibility(isGroup ? View.GONE:View.VISIBLE);
        groupBuyLayout.setVisibility(isGroup ? View.VISIBLE:View.GONE);
        if (isGroup){
            updateGroupBuyState();
        }else {
            optionText.setText(courseDetail.button_text);
            switch (CourseStatus.fromCode(courseDetail.button_type)) {
                case WATCH:
                    // A watchable paid course for a VIP gets the VIP background and text colour;
                    // free courses keep the default style.
                    if (courseDetail.is_vip == 1 && !courseDetail.isFree()) {
                        optionLayout.setBackgroundResource(R.drawable.shape_course_option_vip_bg);
                        optionText.setTextColor(ContextCompat.getColor(this, R.color.color_c27818));
                    }
                    break;
                case COUNTDOWN:
                    // startCountdown does nothing unless the course is still before its live
                    // start.
                    startCountdown();
                    break;
                case PREPARING_BUY:
                case PREPARING_RESERVATION:
                case PREPARING_RESERVATIONED:
                    optionLayout.setBackgroundResource(R.color.color_cfcfcf);
                    break;
                case PRE_BUY:
                    optionText.setTextColor(Color.WHITE);
                    optionLayout.setBackgroundColor(Color.parseColor("#4BBDB4"));
                    break;
                // Statuses not listed keep whatever style the layout or an earlier load left on
                // the button.
                default:
                    break;
            }
        }
    }

    private void updateGroupBuyState() {
        CourseStatus status = CourseStatus.fromCode(courseDetail.button_type);
        // A user who can watch sees a single watch button in place of the invite and buy options.
        if (canWatch) {
            inviteGroupLayout.setVisibility(View.GONE);
            buyGroupLayout.setVisibility(View.GONE);
            buySingleLayout.setVisibility(View.GONE);
            watchNowText.setVisibility(View.VISIBLE);
            watchNowText.setText(courseDetail.button_text);
            switch (status) {
                case WATCH:
                    if (courseDetail.is_vip == 1 && !courseDetail.isFree()) {
                        watchNowText.setBackgroundResource(R.drawable.shape_course_option_vip_bg);
                        watchNowText.setTextColor(ContextCompat.getColor(this, R.color.color_c27818));
                    }
                    break;
                // The same countdown drives both buttons, so it also updates the group-buy watch
                // button text.
                case COUNTDOWN:
                    startCountdown();
                    break;
                case PREPARING_BUY:
                case PREPARING_RESERVATION:
                case PREPARING_RESERVATIONED:
                    watchNowText.setBackgroundResource(R.color.color_cfcfcf);
                    break;
                default:
                    break;
            }
            // The listener is replaced on every reload, so it always reads the current
            // courseDetail through onOptionClick.
            watchNowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick();
                }
            });
        }else {
            watchNowText.setVisibility(View.GONE);
            originalPriceText.setText(courseDetail.getPrice());
            groupPriceText.setText(courseDetail.getGroupBuyDiscount());
            // -1 means the user has no open group order. With an order, only the invite option
            // shows; without one, the group and single buy options show.
            final boolean hasInvite = courseDetail.user_group_buy_id != -1;
            inviteGroupLayout.setVisibility(hasInvite ? View.VISIBLE : View.GONE);

            buyGroupLayout.setVisibility(hasInvite ? View.GONE : View.VISIBLE);
            buySingleLayout.setVisibility(hasInvite ? View.GONE : View.VISIBLE);

            // Cancels the previous timer first, so that repeated reloads never run two countdowns
            // on the same text view.
            if (groupCountdown != null) {
                groupCountdown.unsubscribe();
                groupCountdown = null;
            }
            countdownText.setText(null);
            String expiredTime = courseDetail.user_group_buy_expired_time;
            if (hasInvite && !TextUtils.isEmpty(expiredTime)) {
                // Remaining seconds equal the expiry as epoch seconds minus the current time. For
                // example, an expiry 600 seconds ahead gives 600, which is then counted down.
                final long seconds =
                        DateFormatUtils.parseToEpochSeconds(expiredTime) -
                                (System.currentTimeMillis() / 1000);
                groupCountdown = new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        updateCountdown((Long) o);
                    }

                    private void updateCountdown(Long seconds) {
                        // The shadowing local holds the formatted value, and the activity's view
                        // is reached through CourseDetailActivity.this.
                        final String countdownText = DateFormatUtils.formatMillisClock(seconds);
                        CourseDetailActivity.this.countdownText.setText("倒计时 ".concat(countdownText));
                    }
                };
                CountdownUtil.startCountdown(seconds, groupCountdown);
            }

            // Logs the invite tap with the course id and banner label, then starts the share.
            inviteGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> extraData = new HashMap<>();
                    extraData.put("p_course_id", courseDetail.id +"");
                    extraData.put("e_banner", "邀请好友拼单");
                    EventLogger.logPageEventWithExtRemark(activityInstance, "app_p_bc_course",
                            "app_e_bc_invitegroup", courseDetail.id + "", "bc_course"
                            , courseDetail.theme, extraData, "app_e_bc_invitegroup");
                    shareGroupBuyInvite();
                }
            });
        }

    }

    /**
     * Returns true when it has handled the request: it either started login, shared the invite, or
     * found an invite whose share payload is missing. Returns false when no detail is loaded or
     * the user has no open group order.
     */
    public boolean shareGroupBuyInvite() {
        if (false == LoginUtil.isLoggedIn(this)) {
            startLogin();
            return true;
        }
        if (courseDetail == null) return false;
        if (courseDetail.user_group_buy_id != -1) {
            final CourseDetailBean.InviteGroupBuyBean share =
                    courseDetail.group_buy_wechat_share;
            if (share == null) return true;
            // Shares the server-supplied title, description, link and image as a web page to the
            // platform set here.
            new ShareManager(activityInstance)
                    .setPlatform(SharePlatform.WECHAT)
                    .shareWebPageWithImage(share.title, share.description, share.url, share.logo);
            return true;
        }
        return false;
    }

    public void startGroupBuy(int invitationId) {
        // Gates run in order: login, then phone verification unless the status is WATCH, then
        // checkPurchasable. Only a request that passes all three opens group payment with request
        // code 101, and onActivityResult reloads the detail after a confirmed payment.
        if (false == LoginUtil.isLoggedIn(this)) {
            startLogin();
        } else if (!courseDetail.isUserPhoneVerified() &&
                CourseStatus.fromCode(courseDetail.button_type) != CourseStatus.WATCH) {
            getBuyDialog().show();
        } else {
            EventLogger.logPageEventWithExt(this, "app_p_bc_course",
                    "app_e_bc_purchase", String.valueOf(courseId), "bc_course"
                    , courseDetail.theme, EventLogger.newSingleParam("p_course_id", String.valueOf(courseId)));
            if (!checkPurchasable()) return;
            // The invitation id is passed straight to the payment intent; onClick passes
            // user_group_buy_id.
            Intent intent = BdPayDetailActivity.createGroupBuyIntent(this, courseDetail, true, invitationId);
            startActivityForResult(intent, 101);
        }
    }

  private void purchaseSingle() {
    // The purchase event is logged before checkPurchasable, so blocked attempts are recorded too.
    // This method does not check login itself, so callers must do so first.
    EventLogger.logPageEventWithExt(this, "app_p_bc_course",
        "app_e_bc_purchase", String.valueOf(courseId), "bc_course"
        , courseDetail.theme,
        EventLogger.newSingleParam("p_course_id", String.valueOf(courseId)));
    if (!checkPurchasable()) {
      return;
    }
    Intent intent = BdPayDetailActivity.createIntent(this, courseDetail);
    // Request code 101 matches the check in onActivityResult.
    startActivityForResult(intent, 101);
  }

  private boolean checkPurchasable() {
    // Returns true only when neither gate blocks. An HCP-only course needs hcpStatus 1, copied
    // from the profile; otherwise a tip dialog is shown.
    if (courseDetail.hcp_only == 1 && courseDetail.hcpStatus != 1) {
      DialogUtil.showTipDialog(this, "",
          "该课程仅支持认证医生观看，请到个人中心完成认证后重试"
          , "确认", null, null, null);
      return false;
    } else if (courseDetail.gather_info == 1 && !courseDetail.isAgreeToKnow()) {
      if (courseDetail.infoIsComplete) {
        // The dialog is created once and reused on later calls.
        if (infoDialog == null) {
          infoDialog = new AgreeCollectInfoDialog(this, courseId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Subscription subscribe = BroadcastApiProvider.getService(CourseDetailActivity.this).agreeToKnow(courseId)
                  .compose(RxTransformers.withDefaultErrorHandling(CourseDetailActivity.this))
                  .subscribe((Action1<BaseResponse>) this::onInfoSaved);
              subscriptions.add(subscribe);
            }

            private void onInfoSaved(BaseResponse response) {
              infoDialog.dismiss();
              // After the consent is saved, the detail is reloaded so that isAgreeToKnow reflects
              // the new state.
              loadCourseDetail();
            }
          });
        }
        infoDialog.show();
      } else {
        RouterHelper.openUrl(this, courseDetail.collect_url);
      }
      return false;
    } else {
      return true;
    }
  }

  private void showRecentViewers(CourseDetailBean data) {
    // Fills up to three avatars in list order. For example, two entries fill the first and second
    // avatars. Avatars beyond the list size are left as they were, not hidden.
    if (data.recent_views != null && data.recent_views.size() >= 3) {
      ImageLoader.loadRoundedImage(this, data.recent_views.get(0).photo_url,
          headImage1, 0.5f, Color.WHITE);
      ImageLoader.loadRoundedImage(this, data.recent_views.get(1).photo_url,
          headImage2, 0.5f, Color.WHITE);
      ImageLoader.loadRoundedImage(this, data.recent_views.get(2).photo_url,
          headImage3, 0.5f, Color.WHITE);
    } else if (data.recent_views != null && data.recent_views.size() >= 2) {
      ImageLoader.loadRoundedImage(this, data.recent_views.get(0).photo_url,
          headImage1, 0.5f, Color.WHITE);
      ImageLoader.loadRoundedImage(this, data.recent_views.get(1).photo_url,
          headImage2, 0.5f, Color.WHITE);
    } else if (data.recent_views != null && data.recent_views.size() >= 1) {
      ImageLoader.loadRoundedImage(this, data.recent_views.get(0).photo_url,
          headImage1, 0.5f, Color.WHITE);
    }
  }


  ///////////////////////////////////////////////////////////////////////////
  // Immersive mode
  ///////////////////////////////////////////////////////////////////////////

  private boolean statusBarTransparent = false;

  ///////////////////////////////////////////////////////////////////////////
  // Button Handling
  ///////////////////////////////////////////////////////////////////////////

  private TextView tryAndSee;
  private View tryAndSeeLayout;
  private TextView optionText;
  private View optionLayout;
  private TextView offerHintText;

  /**
   * Dispatches every tap registered in bindViews by view id; ids not listed here are ignored.
   */
  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.iv_course_back) {
      onBackPressed();
    } else if (viewId == R.id.tv_try_and_see) {
      // The trial opens only when blockWithPrompt returns true and the purchase gates pass.
      if (LoginBlocker.blockWithPrompt(this) && checkPurchasable()) {
        showTrialPlayer(trialDirector);
      }
    } else if (viewId == R.id.iv_course_collect || viewId == R.id.iv_course_collect_group_buy){
      // Favouriting requires login; without login this starts the login flow, and onLoggedIn then
      // reloads the detail.
      if (!LoginUtil.isLoggedIn(this)){
        startLogin();
      }else {
        toggleFavorite();
      }
    } else if (viewId == R.id.iv_course_share || viewId == R.id.iv_course_share_group_buy){
      // Share taps do nothing until loadShareInfo has stored a result.
      if (shareInfo != null){
        new ShareDialog(this, shareInfo.title,shareInfo.content,shareInfo.pic,shareInfo.url).
                show();
      }
    } else if (viewId == R.id.ll_option) {
      onOptionClick();
    } else if(viewId == R.id.ll_buy_single){
      // The single-buy tap is logged before any gate, and it reads courseDetail, so the detail
      // must already be loaded.
      HashMap<String, String> extraData = new HashMap<>();
      extraData.put("p_course_id", courseDetail.id +"");
      EventLogger.logPageEventWithExtRemark(activityInstance, "app_p_bc_course",
              "app_e_bc_purchase", courseDetail.id + "", "bc_course"
              , courseDetail.theme, extraData, "点击单独购买");
      if (false == LoginUtil.isLoggedIn(this)) {
        startLogin();
      } else if (!courseDetail.isUserPhoneVerified() &&
              CourseStatus.fromCode(courseDetail.button_type) != CourseStatus.WATCH) {
        getBuyDialog().show();
      } else {
        purchaseSingle();
      }
    } else if(viewId == R.id.ll_buy_group){
      HashMap<String, String> extraData = new HashMap<>();
      extraData.put("p_course_id", courseDetail.id +"");
      EventLogger.logPageEventWithExtRemark(activityInstance, "app_p_bc_course",
              "app_e_bc_newgroup", courseDetail.id + "", "bc_course"
              , courseDetail.theme, extraData, "点击发起拼单");
      // user_group_buy_id is -1 when the user has no open order, as checked in
      // updateGroupBuyState.
      startGroupBuy(courseDetail.user_group_buy_id);
    }
  }

  private void loadShareInfo() {
    addSubscription(BroadcastApiProvider.getService(this).getShareInfo(courseId)
        .compose(RxTransformers.unwrapResponse(this, null))
        .subscribe((Action1<ShareInfoBean>) bean -> setShareInfo(bean))
    );
  }

  private void setShareInfo(ShareInfoBean shareInfo) {
    this.shareInfo = shareInfo;
  }

  private void onOptionClick() {
    // Taps before the first successful load are ignored.
    if (null == courseDetail) {
      return;
    }
    if (!LoginUtil.isLoggedIn(this)) {
      startLogin();
    } else if (!courseDetail.isUserPhoneVerified() && CourseStatus.fromCode(courseDetail.button_type) != CourseStatus.WATCH) {
      getBuyDialog().show();
    } else {
      CourseStatus courseStatus = CourseStatus.fromCode(courseDetail.button_type);
      switch (courseStatus) {
        case BUY:
        case WATCH:
        case PRE_BUY:
          // BUY, WATCH and PRE_BUY go through purchaseSingle.
          purchaseSingle();
          break;
        // For this status the play URL opens with type 2, which handleLiveEntry treats as a web
        // page.
        case PREPARING_BUY:
          handleLiveEntry(courseDetail.play_url, 2);
          break;
        case SIGNUP:
        case PREPARING_RESERVATION:
          // Sign-up and reservation pass no phone or code. For a free course this signs up directly.
          buyCourse(null, null);
          break;
        // Statuses such as COUNTDOWN or an existing reservation have no tap action here.
        default:
          break;
      }
    }
  }

  /** 点击回看或直播进入 */
  private void handleLiveEntry(String url, int type) {
    // Also reached from StringIntPair events. The purchase gates run first, then type 2 opens the
    // URL; any other type only shows a toast.
    if (!checkPurchasable()) {
      return;
    }
    if (type == 2) {    // webview live
      RouterHelper.openUrl(this, url);
    } else {
      ToastUtils2.showCenteredToast(this, R.string.bc_detail_live_onmake);
    }
  }

  private SignUpDialog getBuyDialog() {
    // A single lazily created instance, so that buyCourse can later check and dismiss the same
    // dialog.
    if (buyDialog == null) {
      buyDialog = new SignUpDialog(this);
    }
    return buyDialog;
  }

  /**
   * Public so that other components can pass a phone number and code. A free course signs up
   * directly, and its success path toasts, dismisses the dialog and reloads. A paid course
   * verifies the phone first, then opens the purchase flow and reloads. Failures go to the default
   * error handling, and no callback runs.
   */
  public void buyCourse(String phone, String code) {
    if (null == courseDetail) {
      return;
    }
    final Observable observable;
    Action1<BaseResponse> callback;
    if (courseDetail.isFree()) {
      observable = BroadcastApiProvider.getService(this).signUp(courseDetail.id, phone, code);
      callback = new Action1<BaseResponse>() {
        @Override
        public void call(BaseResponse response) {
          onSignUpSuccess(response);
        }

        private void onSignUpSuccess(BaseResponse response) {
          EventLogger.logBcContentView(CourseDetailActivity.this, "app_e_click_content_bcsignup",
              String.valueOf(courseId), "bcsignup",
              CourseDetailActivity.this.courseDetail.theme);
          ToastUtil.showToast("报名成功");
          if (buyDialog != null && buyDialog.isShowing()) {
            buyDialog.dismiss();
          }
          loadCourseDetail();
        }
      };
    } else {
      observable = BroadcastApiProvider.getService(this).verifyPhone(phone, code);
      callback = new Action1<BaseResponse>() {
        @Override
        public void call(BaseResponse response) {
          onPurchaseSuccess(response);
        }

        private void onPurchaseSuccess(BaseResponse response) {
          if (buyDialog != null && buyDialog.isShowing()) {
            buyDialog.dismiss();
          }
          // purchaseSingle runs before the reload finishes, so it uses the current detail, which
          // still shows the phone as unverified.
          purchaseSingle();
          loadCourseDetail();
        }
      };
    }

    addSubscription(observable.compose(RxTransformers.withDefaultErrorHandling(this))
        .subscribe(callback)
    );
  }


  private void startCountdown() {
    // Runs only before the live start; after that, the button style from the switch is kept.
    if (!courseDetail.isBeforeLive()) {
      return;
    }
    // Both buttons are disabled and greyed while the countdown runs; onCompleted turns them back
    // on.
    optionLayout.setEnabled(false);
    optionLayout.setBackgroundResource(R.color.color_cfcfcf);
    watchNowText.setEnabled(false);
    watchNowText.setBackgroundResource(R.color.color_cfcfcf);
    final long now = System.currentTimeMillis() / 1000;
    final long start = courseDetail.start_at;
    final long remaining = start - now;

    // When 86400 seconds (24 hours) or more remain, the server's leave_time text is shown with its
    // spaces removed and no timer starts.
    if (remaining >= 86400) {
      optionText.setText("距开播还有".concat(courseDetail.leave_time.replace(" ", "")));
      watchNowText.setText("距开播还有".concat(courseDetail.leave_time.replace(" ", "")));
      return;
    }

    // ticks every second for the remaining seconds, emitting the seconds left
    addSubscription(Observable.interval(0L, 1L, TimeUnit.SECONDS)
        .take(remaining, TimeUnit.SECONDS)
        .map(new Func1<Long, Long>() {
          @Override
          public Long call(Long tick) {
            return remainingSeconds(tick);
          }

          private Long remainingSeconds(Long tick) {
            return remaining - tick;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber() {
          @Override
          public void onCompleted() {
            optionLayout.setEnabled(true);
            optionLayout.setBackgroundResource(R.color.color_7c6cd9);
            watchNowText.setEnabled(true);
            watchNowText.setBackgroundResource(R.color.color_7c6cd9);
            // reload
            loadCourseDetail();
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {
            updateCountdown((Long) o);
          }

          private void updateCountdown(Long secondsLeft) {
            final String timestamp = DateFormatUtils.formatMillisClock(secondsLeft);
            optionText.setText("距开播 ".concat(timestamp));
            watchNowText.setText("距开播 ".concat(timestamp));
          }
        }));
  }

  private boolean isSeriesCourse() {
    // Precondition: courseType must be non-null, because the call is made on it directly.
    return courseType.equals("series");
  }


  ///////////////////////////////////////////////////////////////////////////
  // Favorite Handling
  ///////////////////////////////////////////////////////////////////////////

  private void toggleFavorite() {
    if (null == courseDetail) {
      return;
    }
    // A null method adds the favourite, and "delete" removes it.
    String method = null;
    if (isFavorite) {
      method = "delete";
    }
    // The event name follows the state before the request: currently favourited logs the
    // unfavourite event.
    EventLogger.logPageEventWithExt(this, "app_p_bc_course",
        "delete".equals(method) ? "app_e_bc_unfav" : "app_e_bc_fav",
        courseId + "", "bc_course",
        courseDetail.theme,
        EventLogger.newSingleParam("p_course_id", courseId + ""));
    addSubscription(BroadcastApiProvider.getService(this)
        .favorite(courseDetail.id, method)
        .compose(RxTransformers.withDefaultErrorHandling(this))
        .subscribe((Action1<BaseResponse>) this::handleLikeResponse));
  }

  private void handleLikeResponse(BaseResponse response) {
    // Local state flips only after the request succeeds, so a failed request leaves the icons
    // unchanged.
    isFavorite = !isFavorite;
    refreshCollectIcons();
    // Posts the new state as a sticky event, so subscribers that register later still receive it.
    EventBus.getDefault().postSticky(
        new IndexFlagPairB(courseDetail.id, isFavorite));
    if (isFavorite) {
      ToastUtil.showToast(R.string.favorite_success);
    } else {
      ToastUtil.showToast(R.string.unfavorite_success);
    }
  }

  private void refreshCollectIcons() {
    // Both icon copies always show the same state.
    collectButton.setImageResource(isFavorite ? R.drawable.comment_collected :
            R.drawable.comment_collect);
    groupBuyCollectButton.setImageResource(isFavorite ? R.drawable.comment_collected :
            R.drawable.comment_collect);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Dialog
  ///////////////////////////////////////////////////////////////////////////

  private AgreeCollectInfoDialog infoDialog = null;

  /**
   * Handles share choices only when this screen is on top. Codes 1 and 2 set the share type, code
   * 0 also opens the poster page, and other codes log an empty type. The sticky event is removed
   * in every case, so it is not delivered again.
   */
  @Subscribe(sticky = true)
  public void onEvent(CodeNameHolder holder) {
    if (holder == null) {
      return;
    }
    if (ActivityStack.getTopActivity() == this) {
      String shareType = "";
      switch (holder.code) {
        case 1:
          shareType = "singlemessage";
          break;
        case 2:
          shareType = "timeline";
          break;
        case 0: {
          shareType = "poster";
          // The poster URL path differs between series and live courses, built from the service
          // base URL and the course id.
          String url = isSeriesCourse() ?
              BroadcastService.getBaseUrl() + "broadcast/series/id/" + courseId + "/sharemobile" :
              BroadcastService.getBaseUrl() + "broadcast/live/id/" + courseId + "/sharemobile";
          RouterHelper.openUrlHideShare(this, url, true);
          break;
        }
        default:
          break;
      }
      Map<String, String> params = EventLogger.newSingleParam("p_course_id", String.valueOf(courseId));
      params.put("e_share_type", shareType);
      // Reads courseDetail.theme, so it expects a loaded detail.
      EventLogger.logPageEventWithExt(this, "app_p_bc_course",
          "app_e_bc_course_share", String.valueOf(courseId), "bc_course",
        courseDetail.theme, params);
    }
    EventBus.getDefault().removeStickyEvent(holder);
  }

  @Subscribe(sticky = true)
  public void onEvent(EmptyHolder whatever) {
    if (whatever == null) {
      return;
    }
    if (ActivityStack.getTopActivity() == this) {
      purchaseSingle();
    }
    EventBus.getDefault().removeStickyEvent(whatever);
  }

  @Subscribe(sticky = true)
  public void onEvent(TextHolder holder) {
    if (holder == null) {
      return;
    }
    // Reloads only when the event text is this course id; for example, "42" matches courseId 42.
    if (holder.content.equals(String.valueOf(courseId))) {
      loadCourseDetail();
    }
    EventBus.getDefault().removeStickyEvent(holder);
  }

  @Subscribe(sticky = true)
  public void onEvent(ReloadEvent whatever) {
    if (whatever == null) {
      return;
    }
    loadCourseDetail();
    EventBus.getDefault().removeStickyEvent(whatever);
  }

  @Subscribe(sticky = true)
  public void onEvent(StringIntPair pair) {
    if (pair == null) {
      return;
    }
    if (ActivityStack.getTopActivity() == this) {
      // name is used as the URL and count as the entry type passed to handleLiveEntry.
      handleLiveEntry(pair.name, pair.count);
    }
    EventBus.getDefault().removeStickyEvent(pair);
  }

  @Subscribe(sticky = true)
  public void onEvent(EmptyEvent pair) {
    if (pair == null) {
      return;
    }
    if (ActivityStack.getTopActivity() == this) {
      purchaseSingle();
    }
    EventBus.getDefault().removeStickyEvent(pair);
  }

  @Subscribe(sticky = true)
  public void onEvent(EmptyTrigger holder) {
    if (holder == null) {
      return;
    }
    if (ActivityStack.getTopActivity() == this) {
      loadCoupons();
    }
    EventBus.getDefault().removeStickyEvent(holder);
  }

  @Subscribe(sticky = true)
  public void onEvent(RefreshEvent whatever) {
    if (whatever == null) {
      return;
    }
    loadCourseDetail();
    EventBus.getDefault().removeStickyEvent(whatever);
  }

  @Subscribe(sticky = true)
  public void onEvent(BooleanWrapper wrapper) {
    if (wrapper == null) {
      return;
    }
    // Shows or hides the pause overlay according to the flag.
    findViewById(R.id.view_pause).setVisibility(wrapper.enabled ? View.VISIBLE : View.GONE);
    EventBus.getDefault().removeStickyEvent(wrapper);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 101, the payment screens, is handled here, and only a true is_pay extra
    // triggers a reload; resultCode is not checked.
    if (requestCode == 101 && data != null) {
      boolean isPayed = data.getBooleanExtra("is_pay", false);
      if (isPayed) {
        loadCourseDetail();
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onLoggedIn() {
    // User-specific fields such as favourite, purchase and certification status change after
    // login, so the detail is reloaded.
    loadCourseDetail();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Sticky events posted while the screen was stopped are delivered here on the next start.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Unregistering in onStop means background instances receive no events, which pairs with the
    // top-activity checks in the handlers.
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the group-buy countdown so that it stops updating the view after destroy.
    if (groupCountdown != null) {
      groupCountdown.unsubscribe();
    }
    videoView.stopPlayback();
    LogUtils.onPageEnd(this, "app_p_bc_course");
  }


  // >>>>>>>>>>>>>> 视频试看 <<<<<<<<<<<<<<<<

    private OnVideoViewEventHandler playerEventHandler = new OnVideoViewEventHandler() {

        @Override
        public void onAssistHandle(BaseVideoView baseVideoView, int event, Bundle bundle) {
            super.onAssistHandle(baseVideoView, event, bundle);
            switch (event) {
                case -111:
                    videoView.stop();
                    break;
                case -100:
                    finish();
                    break;
                case InterEvent.CODE_REQUEST_SPEED:
                    float speed = bundle.getFloat("float_data");
                    if (speed > 0) {
                        videoView.setSpeed(speed);
                    }
            }
            Logger.logMessage(
                "OnVideoViewEventHandler : " + event);
        }

        @Override
        public void requestRetry(BaseVideoView baseVideoView, Bundle event) {
            // Retry is passed on only while the app is in the foreground, so no retries run in the
            // background.
            if (ActivityStack.isAppInForeground()) {
                super.requestRetry(baseVideoView, event);
            }
        }
    };

}
