/*
 * Shows the detail page of one media account picked by wisdomId: a collapsing header with picture,
 * name, brief and statistics, a follow button, and a pager of tab fragments built from the
 * server's tab list. onCreate binds views, registers with EventBus and loads the detail.
 * onDataLoaded then either builds tabs, pager and header or shows the empty view. Scrolling the
 * app bar fades the top bar in and swaps icons, shadow and status bar style at a threshold. Follow
 * changes and share results travel through sticky EventBus events, and this class is used to tell
 * its own events apart from those of other screens.
 */
package cn.sylatec.medtime.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.article.adapter.StatisticsAdapter;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.model.WisdomTabBean;
import cn.sylatec.medtime.article.model.ZhDetailBean;
import cn.sylatec.medtime.article.model2.ArticleStub;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.CodeNameHolder;
import cn.sylatec.medtime.domain.wrapper.MessageHolder;
import cn.sylatec.medtime.domain.wrapper.MixedHolder;
import cn.sylatec.medtime.domain.wrapper.TokenHolder;
import cn.sylatec.medtime.fragment.TabFragmentFactory;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.TimerUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.widget.ExpandableTextView2;
import cn.sylatec.medtime.widget.SuperTextView2;
import cn.sylatec.medtime.widget.WidgetPlaceholder;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.loopeer.shadow.ShadowView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZhiHuiDetailActivity extends SwipeBackActivity {

    /**
     * Id of the shown account, read from the "wisdomId" extra (0 when absent) and used in the
     * detail and share requests, log events and event-bus matching.
     */
    private int wisdomId;

    /**
     * When true, onOffsetChanged leaves the shadow color alone in both directions.
     */
    private boolean shadowLocked;
    /**
     * Whether the white shadow is currently set, so the color changes only once per crossing of
     * the collapse threshold.
     */
    private boolean shadowApplied;
    /**
     * Last value passed to setLightStatusBar; starts false, and onOffsetChanged calls it again
     * only when the value flips.
     */
    private boolean statusBarDark;
    /**
     * Theme action bar size in pixels, filled in fitHeaderToStatusBar; stays 0 if the attribute
     * does not resolve, which raises the fade threshold.
     */
    private int actionBarHeight;

    private View statusBarView;
    private ShadowView shadowView;
    private ImageView backButton, shareButton;
    private View topView, contentLayout, emptyView;
    private AppBarLayout appBarLayout;
    private RelativeLayout headerLayout;
    private LinearLayout toolbarHeader;
    private FrameLayout headBgLayout;

    private ImageView toolbarImage;
    private TextView toolbarName, nameText;
    private SuperTextView2 careButton;
    private ImageView headImage, backgroundImage, careIcon, circleEnterImage;
    private TextView circleText;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ExpandableTextView2 descText;
    private RecyclerView statisticsList;
    private StatisticsAdapter statisticsAdapter;

    /**
     * Follow state last applied by setFollowState; 1 gives the followed look and toggleFollow
     * flips away from it.
     */
    private int followState;

    /**
     * Visible tabs in server order; onPageSelected indexes it by pager position.
     */
    private List<WisdomTabBean> tabBeans;
    /**
     * Keyed by tab name in insertion order, so pager position i maps to the i-th entry for both
     * fragment and title; tabs sharing a name collapse into one entry.
     */
    private Map<String, android.support.v4.app.Fragment> fragments = new LinkedHashMap<>();

    /**
     * Last detail response, null until the first load completes; openMiniProgram and toggleFollow
     * read the community and account ids from it.
     */
    private ZhDetailBean detailBean;
    /**
     * Share parameters of the last opened dialog, used for the title when a share result is
     * logged.
     */
    private Map<String, String> shareParams;

    /**
     * Opens the page for one account; the extra key must match the one read in onCreate.
     */
    public static void start(Context context, int wisdomId) {
        Intent intent = new Intent(context, ZhiHuiDetailActivity.class);
        intent.putExtra("wisdomId", wisdomId);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhihui_detail);
        // statusBarDark is still false here, matching the expanded header at offset 0.
        ScreenUtil2.setLightStatusBar(this, statusBarDark);
        wisdomId = getIntent().getIntExtra("wisdomId", 0);
        StatisticsUtil.logEventWithType(this, "app_p_media_detail",
                PageParams.mediaDetail(this, "", wisdomId));
        initViews();
        // Views are bound before registering because sticky events can be delivered during
        // register, and their handlers touch viewPager.
        EventBus.getDefault().register(this);
        loadData();
    }

    /**
     * Rebuilds adapter, page listener and tab navigator from fragments; called after buildTabs on
     * each successful load, including reloads triggered by follow events.
     */
    @SuppressLint("ClickableViewAccessibility") private void initViewPager() {
        final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override public android.support.v4.app.Fragment getItem(int position) {
                // Positions rely on the map's insertion order; the values are copied to an array
                // on each call.
                return (android.support.v4.app.Fragment) fragments.values().toArray()[position];
            }

            @Override public int getCount() {
                return fragments.size();
            }

            @Override public CharSequence getPageTitle(int position) {
                return (CharSequence) fragments.keySet().toArray()[position];
            }
        };

        // Removing the previous listener keeps reloads from stacking listeners that would log each
        // selection more than once.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                // Position is used directly as an index into tabBeans, which buildTabs fills in
                // the same order as fragments.
                WisdomTabBean wisdomTabBean = tabBeans.get(position);
                // Styles 1, 2 and 4 log with wisdomId as the object id, style 3 logs without it,
                // and any other style is logged as a custom tab with its own tab_id and tab_name.
                switch (wisdomTabBean.style) {
                    case 1:
                        EventLogger.logTypedPageEventExt(ZhiHuiDetailActivity.this,
                                "app_p_media_detail", "app_e_content_selection",
                                String.valueOf(wisdomId),
                                EventLogger.newSingleParam("p_media_id",
                                        String.valueOf(wisdomId)));
                        break;
                    case 2:
                        EventLogger.logTypedPageEventExt(ZhiHuiDetailActivity.this,
                                "app_p_media_detail", "app_e_conf_selection",
                                String.valueOf(wisdomId),
                                EventLogger.newSingleParam("p_media_id",
                                        String.valueOf(wisdomId)));
                        break;
                    case 3:
                        EventLogger.logPageEventExt(ZhiHuiDetailActivity.this,
                                "app_p_media_detail", "app_e_video_selection",
                                EventLogger.newSingleParam("p_media_id",
                                        String.valueOf(wisdomId)));
                        break;
                    case 4:
                        EventLogger.logTypedPageEventExt(ZhiHuiDetailActivity.this,
                                "app_p_media_detail", "app_e_course_selection",
                                String.valueOf(wisdomId),
                                EventLogger.newSingleParam("p_media_id",
                                        String.valueOf(wisdomId)));
                        break;
                    default:
                        Map<String, String> param =
                                EventLogger.newSingleParam("p_media_id",
                                        String.valueOf(wisdomId));
                        param.put("e_media_type", "custom");
                        EventLogger.logPageEventWithExt(ZhiHuiDetailActivity.this,
                                "app_p_media_detail", "app_e_tab_selection",
                                String.valueOf(wisdomTabBean.tab_id),
                                "Tab_custom", wisdomTabBean.tab_name, param);
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);

        // Titles come from the same key order as the pager, so tapping title index moves the pager
        // to that same page.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override public int getCount() {
                return fragments.size();
            }

            @Override public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView =
                        new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(android.support.v4.content.ContextCompat.getColor(ZhiHuiDetailActivity.this,
                        R.color.color_777777));
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(
                        (CharSequence) fragments.keySet().toArray()[index]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setMinWidth(DensityUtil.dp2px(90));
                simplePagerTitleView.setOnClickListener(v -> {
                    viewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtil.dp2px(12));
                indicator.setMode(2);
                return indicator;
            }
        });
        // With more than one child the titles share the width in adjust mode; otherwise each keeps
        // its own width of at least 90 dp.
        if (viewPager.getChildCount() > 1) {
            commonNavigator.setAdjustMode(true);
        }
        tabIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection to the indicator so the line follows swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /**
     * Advances one page and does nothing on the last; e.g. with 3 tabs, index 1 goes to 2 and
     * index 2 stays.
     */
    public void showNextTab() {
        int index = viewPager.getCurrentItem();
        if (index < fragments.size() - 1) {
            viewPager.setCurrentItem(index + 1);
        }
    }

    /**
     * Assigns the view fields, sets up the horizontal statistics list and the click and scroll
     * listeners, and through fitHeaderToStatusBar also sets statusBarView and actionBarHeight,
     * which onOffsetChanged needs.
     */
    @SuppressLint("ClickableViewAccessibility") private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        contentLayout = findViewById(R.id.cLayout);
        emptyView = findViewById(R.id.empty_view);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        topView = findViewById(R.id.rl_top);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        toolbarHeader = (LinearLayout) findViewById(R.id.toolbar_header);
        headBgLayout = (FrameLayout) findViewById(R.id.fl_head_bg);
        toolbarImage = (ImageView) findViewById(R.id.toolbar_img);
        toolbarName = (TextView) findViewById(R.id.toobar_name);
        careButton = (SuperTextView2) findViewById(R.id.toolbar_care);
        nameText = (TextView) findViewById(R.id.tv_name);
        descText = (ExpandableTextView2) findViewById(R.id.tv_desc);
        careIcon = (ImageView) findViewById(R.id.tv_care);
        headImage = (ImageView) findViewById(R.id.iv_head_img);
        backgroundImage = (ImageView) findViewById(R.id.iv_top_bg);
        circleEnterImage = (ImageView) findViewById(R.id.iv_enter_circle);
        circleText = (TextView) findViewById(R.id.tv_circle);
        tabIndicator = (MagicIndicator) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        statisticsList = (RecyclerView) findViewById(R.id.rv_statistics);
        shadowView = (ShadowView) findViewById(R.id.shadow_view);

        statisticsAdapter = new StatisticsAdapter(this);
        statisticsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        statisticsList.setAdapter(statisticsAdapter);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this::onShareClick);
        // Runs before the offset listener is added, so statusBarView and actionBarHeight are set
        // when onOffsetChanged first runs.
        fitHeaderToStatusBar();

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);
        circleText.setOnClickListener(this::openMiniProgram);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onShareClick(View view) {
        requestShare();
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses.
     */
    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Threshold is half the difference between header and action bar height, less 20 dp; e.g.
        // header 600 px, action bar 168 px and 20 dp = 60 px give (600 - 168) / 2 - 60 = 156 px.
        int offset = (headerLayout.getHeight() - actionBarHeight) / 2 - DensityUtil.dp2px(20);
        float abs = Math.abs(verticalOffset);
        // Below the threshold the top bar and status bar fade in linearly: with threshold 156, an
        // offset of -78 gives alpha 0.5; past it, alpha keeps its last value.
        if (abs <= offset) {
            topView.setAlpha(abs / offset);
            statusBarView.setAlpha(abs / offset);
        }

        // At or past the threshold the collapsed look applies; exactly at the threshold both this
        // branch and the fade above run.
        if (abs >= offset) {
            backButton.setImageResource(R.drawable.actionbar_back);
            shareButton.setImageResource(R.drawable.ic_news_share);
            toolbarHeader.setVisibility(View.VISIBLE);
            // These flags make each shadow and status bar change happen once per crossing instead
            // of on every scroll callback.
            if (!shadowLocked && !shadowApplied) {
                shadowView.setShadowColor(Color.WHITE);
                shadowApplied = true;
            }
            if (!statusBarDark) {
                statusBarDark = true;
                ScreenUtil2.setLightStatusBar(this, statusBarDark);
            }
        } else {
            // Back in the expanded zone the toolbar header hides and the white icon variants and
            // original shadow color return.
            toolbarHeader.setVisibility(View.GONE);
            if (!shadowLocked && shadowApplied) {
                shadowView.setShadowColor(
                        android.support.v4.app.ActivityCompat.getColor(this.getApplicationContext(), R.color.shadow_color));
                shadowApplied = false;
            }
            backButton.setImageResource(R.drawable.actionbar_back_white);
            shareButton.setImageResource(R.drawable.ic_news_share_white);
            if (statusBarDark) {
                statusBarDark = false;
                ScreenUtil2.setLightStatusBar(this, statusBarDark);
            }
        }
    }

    /**
     * Launches the WeChat mini program for detailBean.community_id and logs the visit;
     * onDataLoaded makes circleText visible when that id is above 0.
     */
    private void openMiniProgram(View view) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // Community 24 opens a fixed intro page; any other id goes to the index page, e.g. id 7
        // puts community_id=7 into the index path.
        if (detailBean.community_id == 24) {
            req.path = "pages/community/intro?community_id=24&share=true&team_id=568";
        } else {
            req.path =
                    "pages/index?community_id=" + detailBean.community_id + "&appJump=true";// 拉起的小程序页面的可带参路径，没有则传空
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
        EventLogger.logCommunityDetail(this, detailBean.community_id);
    }

    /**
     * Grows the header background, mask and background frame by the status bar height so the
     * header keeps its dp-based size below the status bar; e.g. a 72 px status bar with 93 dp =
     * 279 px gives a 351 px background.
     */
    private void fitHeaderToStatusBar() {
        int statusBarHeight = ScreenUtil2.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        // These params are changed in place; this runs from onCreate before the first layout, so
        // that layout picks them up.
        layoutParams.height = DensityUtil.dp2px(93) + statusBarHeight;
        layoutParams =
                (RelativeLayout.LayoutParams) headBgLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(70) + statusBarHeight;
        layoutParams = (RelativeLayout.LayoutParams) findViewById(
                R.id.top_mask).getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(93) + statusBarHeight;
        // The status bar view gets a height of exactly the status bar; its alpha is driven by
        // onOffsetChanged.
        statusBarView = findViewById(R.id.view_status_bar);
        statusBarView.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        statusBarHeight));
        CollapsingToolbarLayout.LayoutParams toolbarParams =
                (CollapsingToolbarLayout.LayoutParams) findViewById(
                        R.id.toolbar).getLayoutParams();
        // The toolbar is pushed below the status bar by the same height.
        toolbarParams.topMargin = ScreenUtil2.getStatusBarHeight(this);
        findViewById(R.id.toolbar).setLayoutParams(toolbarParams);

        TypedValue tv = new TypedValue();
        // Resolves the theme dimension into pixels for the current display density.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        }
    }

    /**
     * Logs the share tap, then fetches share parameters for this account; the dialog opens only
     * from the success callback.
     */
    private void requestShare() {
        EventLogger.logTypedObjectEvent(this, "app_p_media_detail", "app_e_attention_share",
                String.valueOf(wisdomId), "wisdom_media");
        addSubscription(ArticleApiProvider.getArticleApi(this)
                .getSubscribeWeixinShare(wisdomId)
                .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
                .subscribe(params -> {
                    showShareDialog(params);
                }));
    }

    /**
     * A null map opens nothing and leaves the previous shareParams in place; values are read by
     * key and cast to String.
     */
    private void showShareDialog(Map params) {
        if (params == null) {
            return;
        }
        shareParams = params;

        String title = (String) params.get("weixin_share_title");
        String content = (String) params.get("weixin_share_content");
        String icon = (String) params.get("weixin_share_pic");
        String url = (String) params.get("url");

        ShareDialog dialog = new ShareDialog(this, title, content, icon, url, false);
        // Tagging the dialog with this class name is what lets the CodeNameHolder and TokenHolder
        // handlers pick out results of this page's shares.
        dialog.setShareId(getClass().getName());
        dialog.show();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Runs at creation and again whenever a matching MixedHolder arrives; each successful run
        // rebuilds tabs and header.
        addSubscription(ArticleApiProvider.getArticleApi(this).getSubscribeDetail(1, 20, wisdomId, 0)
                .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
                .subscribe(bean -> {
                    onDataLoaded(bean);
                }));
    }

    /**
     * 加载关注状态
     */
    private void loadFollowState() {
        // Same request as loadData, but only the follow flag of the answer is used, leaving tabs
        // and header untouched.
        addSubscription(ArticleApiProvider.getArticleApi(this).getSubscribeDetail(1, 20, wisdomId, 0)
                .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
                .subscribe(bean -> {
                    onFollowStateLoaded(bean);
                }));
    }

    private void onFollowStateLoaded(ZhDetailBean bean) {
        setFollowState(bean.isFollow);
    }

    /**
     * Status 1 builds tabs, pager, follow button and header in that order, since initViewPager
     * reads the fragments buildTabs fills; any other status hides the content and shows the empty
     * view with its own back button.
     */
    private void onDataLoaded(ZhDetailBean bean) {
        detailBean = bean;
        // circleText is only made visible here and is not hidden again on a later load.
        if (detailBean.community_id > 0) {
            circleText.setVisibility(View.VISIBLE);
        }
        if (detailBean.status == 1) {
            buildTabs(bean);
            initViewPager();
            setFollowState(bean.isFollow);
            bindHeaderData();
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back_empty).setOnClickListener(this::onEmptyBackClick);
        }
    }

    private void onEmptyBackClick(View view) {
        onBackPressed();
    }

    /**
     * Keeps tabs with is_show, creates one fragment per kept tab with the following kept tab (null
     * for the last), and decides the indicator's visibility and centering.
     */
    private void buildTabs(ZhDetailBean bean) {
        List<WisdomTabBean> tabs = bean.tabInfo;
        tabBeans = new ArrayList<>();
        // set from the last visible tab only
        boolean hideIndicator = false;
        boolean single = true;
        for (WisdomTabBean tab : tabs) {
            if (tab.is_show) {
                hideIndicator = tab.style != 5;
                tabBeans.add(tab);
            }
        }
        int size = tabBeans.size();
        for (int i = 0; i < size; i++) {
            WisdomTabBean tab = tabBeans.get(i);
            fragments.put(tab.tab_name, TabFragmentFactory.newInstance(wisdomId, tab,
                    i < size - 1 && tabBeans.get(i + 1).is_show ? tabBeans.get(
                            i + 1) : null));
        }
        single = single && fragments.size() == 1;
        // The indicator is hidden only when exactly one fragment exists and the last visible tab's
        // style is not 5; e.g. one style-3 tab hides it, one style-5 tab keeps it uncentered, two
        // tabs keep it centered.
        hideIndicator = single && hideIndicator;
        if (hideIndicator) {
            tabIndicator.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            if (single) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            tabIndicator.setLayoutParams(layoutParams);
        }
    }

    /**
     * Header and collapsed toolbar get the same picture and name; statistics are cleared before
     * adding, so reloads don't duplicate them.
     */
    private void bindHeaderData() {
        ImageLoader.loadImage(this, detailBean.pic, headImage);
        ImageLoader.loadPlaceholderImage(this, detailBean.background_pic, backgroundImage);
        ImageLoader.loadImage(this, detailBean.pic, toolbarImage);
        nameText.setText(detailBean.name);
        descText.setContent(detailBean.brief);
        toolbarName.setText(detailBean.name);
        statisticsAdapter.clearItems();
        statisticsAdapter.addItems(detailBean.statistics);
        // Follow listeners are attached only here, once detailBean holds data that toggleFollow
        // reads.
        careIcon.setOnClickListener(this::onCareClick);
        careButton.setOnClickListener(this::onCareViewClick);
    }

    private void onCareClick(View view) {
        toggleFollow();
    }

    private void onCareViewClick(View view) {
        toggleFollow();
    }

    /**
     * Stores the state and restyles both follow controls together; any value other than 1,
     * including the 2 that toggleFollow sends, gets the unfollowed look.
     */
    private void setFollowState(int followState) {
        this.followState = followState;
        if (this.followState == 1) {
            careIcon.setSelected(true);
            careButton.setSolid(android.support.v4.app.ActivityCompat.getColor(this, R.color.color_sso_f5f5f5));
            careButton.setText("已关注");
            careButton.setTextColor(android.support.v4.app.ActivityCompat.getColor(this, R.color.color_7c6cd9));
        } else {
            careIcon.setSelected(false);
            careButton.setSolid(android.support.v4.app.ActivityCompat.getColor(this, R.color.color_7c6cd9));
            careButton.setText("关注");
            careButton.setTextColor(android.support.v4.app.ActivityCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Needs a logged-in user, otherwise only a toast shows; the UI changes only after the server
     * call succeeds.
     */
    private void toggleFollow() {
        if (!LoginUtil.isLoggedIn(this)) {
            ToastUtil.showToast(
                    getString(R.string.login_to_do_care));
            return;
        }
        // 2 when currently 1, and 1 otherwise; e.g. a first tap on state 0 sends 1.
        final int state = followState == 1 ? 2 : 1;
        // The log flag is true when the new state is 1.
        EventLogger.logMediaFollowToggle(this, "app_p_media_detail",
                state == 1 ? true : false, detailBean.id, detailBean.name, true);
        addSubscription(ApiServices.getService(this)
                .followSubscribe(state, detailBean.id)
                .compose(RxTransformers.withDefaultErrorHandling(this))
                .subscribe(response -> {
                    onFollowResult(state, response);
                }));
    }

    /**
     * 关注
     */
    private void onFollowResult(final int state, BaseResponse response) {
        // The response body is not inspected; reaching this callback is enough to apply the state.
        notifyFollowChanged(state);
    }

    private void notifyFollowChanged(final int state) {
        // 更新本地
        setFollowState(state);
        // 通知关注页面
        MixedHolder mixedHolder = new MixedHolder();
        // The sticky MixedHolder carries wisdomId in code and the new state in count for other
        // screens.
        mixedHolder.flag = true;
        mixedHolder.code = wisdomId;
        mixedHolder.count = state;
        // type marks the sender, so this page's own MixedHolder handler, which gets the sticky
        // post right away, ignores it instead of reloading.
        mixedHolder.type = getClass();
        EventBus.getDefault().postSticky(mixedHolder);
    }

    /**
     * Reloads when another screen reports a change for this account, through checked plus index or
     * through code; only matching events are removed, so others stay sticky for their own screens.
     */
    @Subscribe(sticky = true) public void onEvent(MixedHolder mixedHolder) {
        if (mixedHolder == null || getClass().equals(mixedHolder.type)) return;
        if ((mixedHolder.checked && wisdomId == mixedHolder.index)
                || mixedHolder.code == wisdomId) {
            loadData();
            EventBus.getDefault().removeStickyEvent(mixedHolder);
        }
    }

    @Subscribe(sticky = true) public void onEvent(ArticleStub articleStub) {
        // Jumps to the second page only when the pager has more than one child; otherwise the
        // event stays sticky and can still apply after a later registration.
        if (articleStub != null && viewPager.getChildCount() > 1) {
            viewPager.setCurrentItem(1);
            EventBus.getDefault().removeStickyEvent(articleStub);
        }
    }

    @Subscribe(sticky = true) public void onEvent(TokenHolder tokenHolder) {
        if (tokenHolder != null) {
            // A token tagged with this class stops the repeating share timer and reports the share
            // once more; the event is removed whether or not it matched.
            if (this.getClass().getName().equals(tokenHolder.value)) {
                TimerUtil.cancelTimer();
                reportShare();
            }
            EventBus.getDefault().removeStickyEvent(tokenHolder);
        }
    }

    @Subscribe(sticky = true) public void onEvent(WidgetPlaceholder placeholder) {
        if (placeholder != null) {
            // detailBean may still be null if this sticky event arrives during register, before
            // any load, which is why the name falls back to an empty string.
            EventLogger.logPageEventWithExt(this, "app_p_media_detail",
                    "app_e_expan_media_intro", String.valueOf(wisdomId), "wisdom_media",
                    detailBean == null ? "" : detailBean.name,
                    EventLogger.newSingleParam("p_media_id", String.valueOf(wisdomId)));
            EventBus.getDefault().removeStickyEvent(placeholder);
        }
    }

    /**
     * Only results tagged with this class name count. An 8000 ms timer calls reportShare on
     * every tick until a TokenHolder for this class or onDestroy cancels it. Code 1 is a single
     * chat, code 2 a group, and any other code logs no share type.
     */
    @Subscribe(sticky = true) public void onEvent(CodeNameHolder codeNameHolder) {
        if (codeNameHolder != null) {
            if (this.getClass().getName().equals(codeNameHolder.name)) {
                TimerUtil.startTimer(8000, new TimerUtil.OnTickListener() {
                    @Override public void onTick(long time) {
                        reportShare();
                    }
                });
                Map<String, String> param =
                        EventLogger.newSingleParam("p_media_id", String.valueOf(wisdomId));
                if (codeNameHolder.code == 1) {
                    param.put("e_share_type", "singlemessage");
                } else if (codeNameHolder.code == 2) {
                    param.put("e_share_type", "groupmessage");
                }
                // The title is empty when no share dialog has been opened on this page.
                EventLogger.logMediaShare(this, "app_p_media_detail",
                        wisdomId, shareParams == null ? "" : shareParams.get("weixin_share_title"),
                        param);
            }
            EventBus.getDefault().removeStickyEvent(codeNameHolder);
        }
    }

    /**
     * Reports a share of this account to the server; called on each timer tick and on a matching
     * TokenHolder, and the response goes to onShareReported.
     */
    private void reportShare() {
        addSubscription(ArticleApiProvider.getArticleApi(this)
                .shareSubscribeWeixin(wisdomId)
                .compose(RxTransformers.withErrorHandling(this, null))
                .subscribe(response -> onShareReported(response)));
    }

    private static void onShareReported(BaseResponse response) {
    }

    /**
     * After a login only the follow state is read again, not the tabs or header.
     */
    @Override protected void onLoggedIn() {
        loadFollowState();
    }

    @Override protected void onDestroy() {
        // When the page closes while not followed, a sticky MessageHolder with the account id is
        // posted before teardown.
        if (followState != 1) {
            EventBus.getDefault().postSticky(new MessageHolder(String.valueOf(wisdomId)));
        }

        super.onDestroy();
        // Cancelling here stops timer ticks from calling reportShare after the page is gone.
        TimerUtil.cancelTimer();
        EventBus.getDefault().unregister(this);
        LogUtils.onPageEnd(this, "app_p_media_detail");
    }
}
