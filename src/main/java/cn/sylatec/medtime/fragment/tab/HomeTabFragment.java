/*
 * Builds the home tab: a pager of channel pages under a MagicIndicator tab strip, plus buttons
 * that open the subscription list, search and speech search. Logged-out users see channels stored
 * in preferences, which are then checked against the server's column list. Logged-in users see
 * their subscribed columns, merged by TagUtils and possibly filtered again against the column
 * list. Every path ends in setupTabs, which prepends two fixed tabs, rebuilds pager adapter and
 * navigator, and restores currentPage. Network subscriptions share one CompositeSubscription, and
 * EventBus registration spans onCreate to onDestroy so a TagsUpdatedEvent can trigger a reload.
 */
package cn.sylatec.medtime.fragment.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.SearchAllActivity;
import cn.sylatec.medtime.activity.news.SubscribeListActivity;
import cn.sylatec.medtime.guide.TagPagerAdapter;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.wrapper.TagsUpdatedEvent;
import cn.sylatec.medtime.domain.wrapper.NumberHolder;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.TagUtils;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.widget.NestingViewPager;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeTabFragment extends Fragment {
    private MagicIndicator tabIndicator;
    private NestingViewPager viewPager;
    private TextView tabTitle;
    private View tabRedTips;
    /**
     * Set by the first setupTabs call, so loadTips is requested at most once per fragment
     * instance; because the instance is retained, this survives configuration changes too.
     */
    private boolean navigatorReady;

    /**
     * Collects every request started here so onDestroy can cancel them together; a
     * CompositeSubscription that is already unsubscribed also unsubscribes anything added to it
     * afterwards.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Page restored after each tab rebuild, updated by page selection and setCurrentPage. The
     * initial 1 selects the second fixed tab (id 200), since setupTabs always puts ids 100 and 200
     * at positions 0 and 1.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps currentPage, navigatorReady and the subscriptions across
        // configuration changes, while onCreateView still runs again and rebuilds the views.
        setRetainInstance(true);
        // Registration delivers any pending sticky TagsUpdatedEvent at once. On first creation
        // viewPager is still null here, so that delivery's loadTags returns early and the event is
        // removed; onCreateView's own loadTags then loads the tags.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_tab_home, container, false);
        View statusBar = ret.findViewById(R.id.view_status_bar);
        // The spacer gets the height ScreenUtil2 reports for the status bar; the
        // LinearLayout.LayoutParams type matches a LinearLayout parent.
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.getStatusBarHeight(getContext())));
        viewPager = (NestingViewPager) ret.findViewById(R.id.viewpager);
        tabIndicator = (MagicIndicator) ret.findViewById(R.id.tabs);

        TextView ibFollow = (TextView) ret.findViewById(R.id.more);
        ibFollow.setVisibility(View.VISIBLE);
        ibFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red-dot flag is cleared before the list opens, so entering the subscription
                // list counts as having seen the hint.
                AppPrefs.hideHomeSubTagRedDot(getContext());
                SubscribeListActivity.launchFromStartUp(getContext(), false);
                EventLogger.logPageView(getActivity(), "app_p_home_page", "app_e_field_list");
            }
        });
        ret.findViewById(R.id.searchLayout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchAllActivity.start(getContext(), 1);
                    }
                });
        ret.findViewById(R.id.iv_to_speech).setOnClickListener(
                view -> HomeTabFragment.this.onSpeechClick(view)
        );

        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                        TagPagerAdapter adapter = (TagPagerAdapter) viewPager.getAdapter();
                        if (adapter != null && adapter.getTags() != null) {
                            // Positions index the same list handed to TagPagerAdapter in
                            // setupTabs, so position 0 and 1 are the fixed tabs and channel tabs
                            // start at 2.
                            TagBean bean = (TagBean) adapter.getTags().get(position);
                            // Only tabs whose is_link is exactly 0 are logged as field clicks; the
                            // null check keeps a missing is_link from being unboxed.
                            if (bean != null && bean.is_link != null && bean.is_link == 0) {
                                EventLogger.logPageEventWithExt(getContext(), "app_p_home_page", "app_e_click_field",
                                        String.valueOf(bean.id), "wisdom_field", bean.name,
                                        EventLogger.newSingleParam("p_category", bean.name));
                            }
                        }
                        // Sticky, so a subscriber that registers after the swipe still receives
                        // the most recently selected index.
                        EventBus.getDefault().postSticky(new NumberHolder(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );

        // Runs on every view creation, including after a configuration change of the retained
        // instance, so the tabs are rebuilt against the new pager.
        loadTags();

        return ret;
    }

    private void onSpeechClick(View v) {
        SearchAllActivity.startWithSearch(getContext(), 1);
    }

    /**
     * 查询用户频道：
     * 1. 已登录用户从网络加载关注频道
     * 2. 未登录用户读取本地频道：本地频道有is_link字段时先直接展示；
     * 再请求领域列表，更新本地频道（无is_link字段时与领域列表取交集）
     */
    private void loadTags() {
        // Covers a detached fragment and calls arriving before onCreateView, such as a sticky
        // event delivered during registration.
        if (getActivity() == null || viewPager == null) {
            return;
        }

        List<TagBean> tags;
        boolean hasLinks = false;

        if (!LoginUtil.isLoggedIn(getContext())) {
            tags = AppPreferences.getTagList();
            // The first stored tag decides the format of the whole list. An empty list counts as
            // the old format, so nothing is shown until the column list arrives.
            if (!tags.isEmpty() && tags.get(0).is_link != null) {
                hasLinks = true;
            }

            if (hasLinks) {
                // 本地频道为新格式，先直接展示
                setupTabs(tags);
            }

            // The lambda below may only capture effectively final locals, hence this copy.
            final boolean finalHasLinks = hasLinks;

            // On success the server's column list is passed to updateTagStates, which saves and
            // shows the reconciled channels.
            Subscription subscription = ApiServices.getService(getContext()).fetchColumnList()
                    .compose(RxTransformers.unwrapResponseDefault(getContext()))
                    .subscribe((Action1<List>) tagBeans -> updateTagStates(finalHasLinks, tagBeans));

            subscriptions.add(subscription);
        } else {
            // Logged-in users ignore stored channels at this point; their subscribed columns come
            // from the server first.
            loadSubscribedTags();
        }
    }

    /**
     * 更新Tag的状态，即它是否已经被加载到界面上
     *
     * @param hasLinks 本地频道是否带有is_link字段
     * @param allTags 获取到的总列表
     */
    private void updateTagStates(boolean hasLinks, List<TagBean> allTags) {

        // Preferences are read again rather than reusing the list from loadTags, so anything saved
        // while the request was running is included.
        List<TagBean> tagListFromLocal = AppPreferences.getTagList();
        List<TagBean> targetTags = new ArrayList();

        // 如果是没有链接的旧版本的用户数据，比如关注的频道是糖尿病、高血压，只记录这两个，过滤掉其他字段
        // 在allTags中遍历查找对应的频道数据保存
        if (!hasLinks) {
            // Old-format data keeps only the server's children whose names match a stored tag, in
            // server order. Example: stored [A, B], server parents P1{A, C} and P2{B} give [A, B].
            // A name stored twice is added twice, and parents without children are skipped.
            for (TagBean parent : allTags) {
                if (parent.children == null) {
                    continue;
                }
                for (TagBean child : parent.children) {
                    for (TagBean oldChild : tagListFromLocal) {
                        if (oldChild.name.equals(child.name)) {
                            targetTags.add(child);
                        }
                    }
                }
            }
            tagListFromLocal = targetTags;
        } else {
            // New-format data stays in storage as is. A stored tag is marked obtained, which hides
            // it from the tabs, unless some parent's children contain it by TagBean.equals.
            // Example: stored [A, D], server P1{A, C} gives A shown and D hidden.
            for (TagBean localTag : tagListFromLocal) {
                localTag.isObtained = true;
                // 如果allTags包含了tag，说明需要被加载
                for (TagBean tag : allTags) {
                    if (tag.children != null && tag.children.contains(localTag)) {
                        localTag.isObtained = false;
                        break;
                    }
                }
            }
        }

        // 重新保存一次
        AppPreferences.saveTagList(tagListFromLocal);
        setupTabs(tagListFromLocal);
    }

    /**
     * 设置页面
     */
    private void setupTabs(List<TagBean> tags) {
        // Fixed tabs 100 and 200 always occupy positions 0 and 1, ahead of every channel tab.
        final List<TagBean> targetTags = new ArrayList<>();
        targetTags.add(new TagBean(100, "关注"));
        targetTags.add(new TagBean(200, "推荐"));

        // 这里需要过滤一下，避免加载已经加载过了的频道
        for (TagBean tag : tags) {
            // Obtained tags stay in the stored list but get no page.
            if (!tag.isObtained) {
                targetTags.add(tag);
            }
        }

        // A fresh adapter on each call replaces the previous pages; the child fragment manager
        // owns the page fragments.
        final TagPagerAdapter adapter = new TagPagerAdapter(getChildFragmentManager(), targetTags, viewPager);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby channels does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return targetTags.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // 第一个Tabs
                if (index == 0) {
                    // Only the first tab uses the custom layout with a red dot. tabTitle and
                    // tabRedTips point at the most recently built instance, which is the one
                    // showRedTips updates.
                    CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getContext());
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_red_tips, null);
                    tabTitle = (TextView) view.findViewById(R.id.tv_tab_title);
                    tabRedTips = view.findViewById(R.id.iv_tab_red);
                    tabTitle.setText(targetTags.get(index).name);
                    commonPagerTitleView.setContentView(view);
                    commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                        @Override
                        public void onSelected(int index, int totalCount) {
                            tabTitle.setTextSize(22);
                            tabTitle.setTypeface(Typeface.DEFAULT_BOLD);
                            tabTitle.setTextColor(Color.BLACK);
                            // Selecting the first tab hides the red dot, so viewing it dismisses
                            // the hint until loadTips shows it again.
                            tabRedTips.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDeselected(int index, int totalCount) {
                            tabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                            tabTitle.setTypeface(Typeface.DEFAULT);
                            tabTitle.setTextSize(17);
                        }

                        @Override
                        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                        }

                        @Override
                        public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {

                        }
                    });
                    commonPagerTitleView.setOnClickListener(clickedView -> selectCurrentPage(index, clickedView));
                    return commonPagerTitleView;
                } else {
                    // Other tabs switch between grey and black through the normal and selected
                    // colours set below, and grow to 22 bold when selected.
                    final ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context) {
                        @Override
                        public void onSelected(int index, int totalCount) {
                            setTextSize(22);
                            setTypeface(Typeface.DEFAULT_BOLD);
                        }

                        @Override
                        public void onDeselected(int index, int totalCount) {
                            setTextSize(17);
                            setTypeface(Typeface.DEFAULT);
                        }
                    };
                    colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(getContext(), R.color.color_777777));
                    colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                    colorTransitionPagerTitleView.setText(targetTags.get(index).name);
                    colorTransitionPagerTitleView.setMinWidth(DensityUtil.dp2px(70));
                    colorTransitionPagerTitleView.setOnClickListener(clickedView -> selectTab(index, clickedView));
                    return colorTransitionPagerTitleView;
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the indicator line is a fixed 12 dp wide, regardless of the
                // title width.
                linePagerIndicator.setLineWidth(DensityUtil.dp2px(12));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return linePagerIndicator;
            }

            private void selectCurrentPage(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            private void selectTab(int index, View view) {
                viewPager.setCurrentItem(index);
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // The pager is moved to the saved page first, and the new navigator is told about it
        // directly because it was only just attached. bind then forwards later pager events to the
        // indicator.
        viewPager.setCurrentItem(currentPage);
        tabIndicator.onPageSelected(currentPage);
        ViewPagerHelper.bind(tabIndicator, viewPager);

        // 未加载过时提示
        if (!navigatorReady) {
            // The hint is requested only if the user is logged in during this first setup; later
            // rebuilds never request it, even after logging in.
            if (LoginUtil.isLoggedIn(getContext())) {
                loadTips();
            }
            navigatorReady = true;
        }
    }

    /**
     * 加载第一个tab的红点提示
     */
    private void loadTips() {
        // DefaultErrorCallback handles failures, and a successful map goes to showRedTips.
        Subscription subscription = ArticleApiProvider.getArticleApi(getContext()).getFollowTips()
                .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback()))
                .subscribe((Action1<Map>) bean -> showRedTips(bean));
        subscriptions.add(subscription);
    }

    private void showRedTips(Map map) {
        // The dot is shown only when is_tips is exactly 1 and the first tab view has been built; a
        // missing key leaves it hidden.
        Integer isTips = (Integer) map.get("is_tips");
        if (isTips != null && isTips == 1 && tabRedTips != null) {
            tabRedTips.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载用户关注的频道
     */
    private void loadSubscribedTags() {
        // The subscribed-column list is handed to onSubscribedTagsLoaded on success.
        Subscription subscription = ApiServices.getService(getContext()).fetchUserSubscribedColumns()
                .compose(RxTransformers.unwrapResponseDefault(getContext()))
                .subscribe((Action1<List>) newTags -> onSubscribedTagsLoaded(newTags));
        subscriptions.add(subscription);
    }

    /**
     * 关注频道加载成功之后进行展示；本地有频道数据时，再加载领域频道做去重
     *
     * @param subscribedTagsList subscribedTagsList
     */
    private void onSubscribedTagsLoaded(List<TagBean> subscribedTagsList) {
        // The list is read before any clearing, so the isEmpty check below reflects what was
        // stored when this method started.
        List<TagBean> localTags = AppPreferences.getTagList();

        if (!localTags.isEmpty() && localTags.get(0).is_link == null) {
            // 本地为不带is_link字段的旧频道数据，清空
            AppPreferences.saveTagList(new ArrayList<TagBean>());
        }

        // 合并关注频道
        List<TagBean> targetList = TagUtils.mergeTags(subscribedTagsList);

        // The merged subscriptions are shown at once; a column-list reply may replace these tabs
        // shortly after.
        setupTabs(targetList);

        // 如果本地有频道数据，则需要重新绑定一次，做tab的去重操作
        if (!localTags.isEmpty()) {
            // The second request's result calls setupTabs again, rebuilding the tabs that were
            // just set up.
            loadFieldTags();
        }
    }

    /**
     * 加载领域频道
     */
    private void loadFieldTags() {
        Subscription subscription = ApiServices.getService(getContext()).fetchColumnList()
                .compose(RxTransformers.unwrapResponseDefault(getContext()))
                .subscribe((Action1<List>) allTags -> onFieldTagsLoaded(allTags));

        subscriptions.add(subscription);
    }

    /**
     * 获取领域列表成功，对当前展示的数据作去重操作
     *
     * @param allTags 所有领域信息
     */
    private void onFieldTagsLoaded(List<TagBean> allTags) {
        // The list comes from preferences rather than from the merged list shown earlier. Obtained
        // tags are marked as in updateTagStates: a tag stays visible only if some parent's
        // children contain it.
        List<TagBean> targetTagList = AppPreferences.getTagList();

        for (TagBean localTag : targetTagList) {
            localTag.isObtained = true;
            // 如果allTags包含了tag，说明需要被加载
            for (TagBean tag : allTags) {
                if (tag.children != null && tag.children.contains(localTag)) {
                    localTag.isObtained = false;
                    break;
                }
            }
        }

        AppPreferences.saveTagList(targetTagList);
        setupTabs(targetTagList);
    }

    /**
     * Sticky, so a TagsUpdatedEvent posted before registration in onCreate is still delivered. Each
     * delivery reloads all tags.
     */
    @Subscribe(sticky = true)
    public void onEvent(final TagsUpdatedEvent tempEmptyHolder) {
        // After reloading, the sticky copy is removed so the same update is not delivered again on
        // a later registration.
        if (tempEmptyHolder != null) {
            loadTags();
            EventBus.getDefault().removeStickyEvent(tempEmptyHolder);
        }
    }

    /**
     * Stored so the next setupTabs restores the page, and applied at once when the pager already
     * exists.
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending requests are cancelled, so their callbacks never run against a destroyed
        // fragment.
        subscriptions.unsubscribe();
    }
}
