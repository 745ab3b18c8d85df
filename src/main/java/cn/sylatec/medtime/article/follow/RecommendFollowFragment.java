/*
 * Loads the list of follow columns from the article API and shows its title and description. It
 * then builds one indicator tab and one FollowListFragment page per column. loadTabs starts the
 * request from onCreateView. On success it refills tabs and calls setupIndicator, which creates
 * the navigator adapter, the pager adapter and the pages. Tapping a tab logs it and moves the
 * pager. ViewPagerHelper binds the indicator to the pager, so swiping moves the indicator. Because
 * each page gets its column's id, each list loads and filters status events for its own column.
 */
package cn.sylatec.medtime.article.follow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.model.RecommendTabBean;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class RecommendFollowFragment extends SubscriptionFragment {

    private TextView titleView;
    private TextView descView;
    private MagicIndicator magicIndicator;
    /**
     * The one source for both the tab count and the pager count. It is cleared and refilled on
     * each successful load, and the fragments list is built from it in the same order.
     */
    private ArrayList<RecommendTabBean.DataBean> tabs = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Index i holds the page for tabs.get(i). It is rebuilt each time setupIndicator runs.
     */
    private ArrayList<FollowListFragment> fragments;

    public static RecommendFollowFragment newInstance() {
        RecommendFollowFragment fragment = new RecommendFollowFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Logs the page event every time the view is created, not once per fragment instance.
        StatisticsUtil.logEventWithType(activity,
            "app_p_recommend_follow",
            PageParams.manageFollow(activity, ""));
        View rootView =
            inflater.inflate(R.layout.fragment_recoomend_follow, container, false);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Called after the views are found, because the success callback writes to them and builds
        // the pager.
        loadTabs();
        return rootView;
    }

    private void loadTabs() {
        addSubscription(ArticleApiProvider.getArticleApi(activity)
            .getFollowColumns()
            .compose(RxTransformers.unwrapResponseDefault(activity))
            .subscribe(new SafeAction<RecommendTabBean>() {
                @Override
                public void process(RecommendTabBean recommendTabBean) {
                    titleView.setText(recommendTabBean.title);
                    descView.setText(recommendTabBean.subscribe);
                    // Clearing first means a reload replaces the columns rather than appending
                    // duplicates.
                    tabs.clear();
                    tabs.addAll(recommendTabBean.data);
                    // The indicator and the pager get their adapters only here. Until the columns
                    // arrive, both stay empty.
                    setupIndicator();
                }
            }));
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while tabs is null.
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView =
                    new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setNormalColor(
                    ContextCompat.getColor(activity, R.color.color_777777));
                colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                // The clicked tab and its index are captured here, so the click logs that tab's id
                // and name and then switches the pager to that index.
                RecommendTabBean.DataBean tab = tabs.get(index);
                colorTransitionPagerTitleView.setText(tab.name);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventLogger.logTypedPageEvent(activity,
                            "app_p_recommend_follow",
                            "app_e_click_field",
                            "" + tab.id,
                            "wisdom_field",
                            tab.name);
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtil.dp2px(12));
                indicator.setLineHeight(DensityUtil.dp2px(2));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Each page gets its column's id as its argument, and that id drives both its requests and
        // which sticky events it skips.
        fragments = new ArrayList<>();
        for (RecommendTabBean.DataBean bean : tabs) {
            fragments.add(FollowListFragment.newInstance(bean.id));
        }
        // The pages belong to this fragment's child manager, so they live and die with it.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Counts from tabs. This equals fragments.size() because the loop above creates
                // one page per tab.
                return tabs.size();
            }
        });
        // Keeps up to three pages on each side of the current one attached. Nearby tabs therefore
        // keep their views and do not rerun onCreateView, which would trigger a fresh first-page
        // load.
        viewPager.setOffscreenPageLimit(3);
        // Binding makes pager swipes and scroll offsets drive the indicator, while tab clicks
        // drive the pager through setCurrentItem.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
