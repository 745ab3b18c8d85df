/*
 * Shows broadcast course categories as swipeable tabs, with a title strip from a MagicIndicator
 * bound to a ViewPager. A creation argument picks one of two modes. Home mode adds a leading
 * recommended tab, logs the page and enables the subscription button. Free-zone mode shows a
 * toolbar with a back button and hides the search, subscribe and mask views. Creating the view
 * requests the category list; the result is filtered by login and subscription state, then built
 * into pages and titles. Sticky bus events reload the tags or select a tab, and a tag id that
 * arrives before tags exist is held in a field until they load.
 */
package cn.sylatec.medtime.broadcast.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.activity.BdSubscribeActivity;
import cn.sylatec.medtime.broadcast.adapter.TagPagerAdapter;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.event.CourseRefreshEvent;
import cn.sylatec.medtime.broadcast.event.TagIdEvent;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.wrapper.EmptyHolderI;
import cn.sylatec.medtime.domain.wrapper.EmptyHolderJ;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.widget.NestingViewPager;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BroadcastCategoryFragment extends Fragment {

    private ImageView moreButton;
    private MagicIndicator magicIndicator;
    private NestingViewPager viewPager;
    /**
     * Tab to select after tags load. It is set by setTagId or by a TagIdEvent that arrives before
     * any tags exist, and showTags reads it.
     */
    private String tagId;
    /**
     * Read from the arguments in onCreate, before onCreateView runs initViews; without arguments
     * it stays false, which means home mode.
     */
    private boolean fromFreeZone;

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * Null until the first category response arrives, then the full tab list, replaced on each
     * reload. The title adapter reads this field live for both the count and the names.
     */
    List<TagBean> tags;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton;
    private ImageView maskView;

    /**
     * Collects the network subscriptions so onDestroy can cancel them all together.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Only path shown that sets the free-zone flag; a fragment built with the plain constructor
     * has no arguments and runs in home mode.
     */
    public static BroadcastCategoryFragment newInstance(boolean fromFree) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromFreeZone", fromFree);
        BroadcastCategoryFragment fragment = new BroadcastCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Because the handlers are sticky, the last
        // event of each type posted before this point is delivered at registration.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            fromFreeZone = getArguments().getBoolean("isFromFreeZone", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_category, container, false);
        // -1 is MATCH_PARENT for the width, and the height equals the status bar, so the toolbar
        // area starts below it.
        view.findViewById(R.id.view_status_bar).setLayoutParams(new LinearLayout.LayoutParams(-1, ScreenUtil2.getStatusBarHeight(getContext())));
        toolbar = view.findViewById(R.id.toolbar);
        initViews(view);
        // Called after initViews because filterTags and showTags use the views found there.
        loadTags();
        return view;
    }

    private void initViews(View view) {
        moreButton = view.findViewById(R.id.more);
        magicIndicator = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        titleView = view.findViewById(R.id.tv_title);
        backButton = view.findViewById(R.id.iv_back);
        maskView = view.findViewById(R.id.iv_mask);
        // Search is wired in both modes, but free-zone mode hides the button just below.
        view.findViewById(R.id.iv_search).setOnClickListener(this::onSearchClick);
        // In free-zone mode moreButton gets no listener, and showTags later hides it.
        if (fromFreeZone) {
            titleView.setText("免费专区");
            view.findViewById(R.id.view_status_bar).setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_bar_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_search).setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this::onBackClick);
        } else {
            // Home mode logs a page start here; onDestroy logs the matching page end under the
            // same name.
            StatisticsUtil.logEventWithType(getActivity(), "app_p_bchome_page", PageParams.bchomePage(getActivity(), ""));
            moreButton.setOnClickListener(this::onSubscribeClick);
        }
    }

    private void onSearchClick(View view) {
        EventLogger.logBcHomeView(getActivity(), "app_e_click_search");
        // Opens the search route with broadcast passed as the source parameter.
        RouterHelper.openWithParams(getContext(), "search_all", RouterHelper.singletonMap("source", "broadcast"));
    }

    private void onBackClick(View view) {
        // Guards against a detached fragment, where getActivity returns null.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void onSubscribeClick(View view) {
        EventLogger.logBcHomeView(getActivity(), "app_e_click_subscription_enter");
        startActivity(new Intent(getContext(), BdSubscribeActivity.class));
    }

    private void loadTags() {
        // Each call adds one more subscription to the composite, so repeated refresh events can
        // leave several requests pending; onDestroy cancels them all.
        Subscription subscription = BroadcastApiProvider.getService(getContext()).getCategories()
                .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback()))
                .subscribe((rx.functions.Action1<List<TagBean>>) this::filterTags);
        subscriptions.add(subscription);
    }

    /**
     * 已登录时只显示订阅的标签，没有订阅时显示全部
     */
    private void filterTags(List<TagBean> list) {
        // null stands for the logged-out case, so the fallback below then uses the full list.
        List<TagBean> shows = null;
        if (LoginUtil.isLoggedIn(getContext())) {
            shows = new ArrayList<>();
            for (TagBean bean : list) {
                if (bean.isSub) {
                    shows.add(bean);
                }
            }
        }
        // Example: a logged-in user and tags A (subscribed) and B (not) show only A. Logged in
        // with nothing subscribed, or logged out, shows both A and B.
        if (shows == null || shows.size() <= 0) {
            shows = list;
        }
        showTags(shows);
    }

    private void showTags(List<TagBean> list) {
        // A fresh list on every call, so a reload replaces all tabs rather than appending to them.
        tags = new ArrayList<>();
        if (!fromFreeZone) {
            // Home mode puts a local recommended tab at index 0, so server tags start at index 1.
            TagBean tag = new TagBean(0, "推荐");
            tags.add(tag);
        } else {
            moreButton.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }
        // A null or empty server list still leaves the local tab in home mode, or no tabs at all
        // in free-zone mode.
        if (list != null && list.size() > 0) {
            tags.addAll(list);
        }
        // A new adapter on each call makes the pager rebuild its pages from the current tags.
        TagPagerAdapter adapter = new TagPagerAdapter(getChildFragmentManager(), tags, fromFreeZone);
        viewPager.setAdapter(adapter);
        // Keeps three pages on each side of the current one alive, so swiping between nearby tabs
        // does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        // 选择TAG
        selectTag(tagId);

        // The title strip is rebuilt after the pager has its adapter, and ViewPagerHelper.bind
        // then keeps the indicator in step with page swipes.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        CommonNavigatorAdapter titleAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads the field rather than the method parameter, so it follows the list built
                // at the start of this call.
                return tags.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(getContext(), R.color.color_777777));
                colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                colorTransitionPagerTitleView.setText(tags.get(position).name);
                colorTransitionPagerTitleView.setTextSize(17);
                colorTransitionPagerTitleView.setMinWidth(DensityUtil.dp2px(70.0F));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtil.dp2px(12.0F));
                // MODE_EXACTLY draws the underline at the fixed 12dp width set above instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        };

        commonNavigator.setAdapter(titleAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 定位Tab
     */
    private void selectTag(String tagId){
        // Returns with no change when no id is pending or the tags have not loaded yet.
        if(TextUtils.isEmpty(tagId) || tags == null){
            return;
        }
        // Falls back to the first tab when nothing matches, and the loop does not break, so the
        // last match wins. Example: tag ids [x, 3, 7] with id 7 select index 2; id 9 selects index
        // 0.
        int position = 0;
        for (int i = 0; i < tags.size(); i++) {
            if(tagId.equals(tags.get(i).tagId)){
                position = i;
            }
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * These three handlers all reload the tags in the same way; being sticky, they also fire for
     * the last matching event when this fragment registers.
     */
    @Subscribe(sticky = true)
    public void onEvent(CourseRefreshEvent event) {
        if (event != null) {
            loadTags();
        }
    }

    /**
     * Same reload as the handler above, for this event type.
     */
    @Subscribe(sticky = true)
    public void onEvent(EmptyHolderJ event) {
        if (event != null) {
            loadTags();
        }
    }

    /**
     * Same reload as the handlers above, for this event type.
     */
    @Subscribe(sticky = true)
    public void onEvent(EmptyHolderI event) {
        if (event != null) {
            loadTags();
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(TagIdEvent event) {
        if (event != null) {
            // Acts once tags are loaded. An id that arrives earlier is stored for showTags.
            if(tags != null && tags.size() > 0){
                // The stored field is not updated here, so a later reload reselects the earlier
                // stored id rather than this one.
                this.selectTag(event.tagId);
            } else {
                this.tagId = event.tagId;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every added request, so no category response reaches filterTags after
        // this point.
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
        // Ends the page logged in initViews; free-zone mode never started one.
        if (!fromFreeZone) {
            LogUtils.onPageEnd(getActivity(), "app_p_bchome_page");
        }
    }
}
