/*
 * Binds one time-filter row that picks months within a year. The holder builds three pages, for
 * the previous, current and next calendar year. Each page is a three-column grid with a 全部 item
 * followed by 12月 down to 1月, shown in a ViewPager with a MagicIndicator title strip. Leaving a
 * page clears that page's marks. getSelectedDateParam stores the visible page and its months as a
 * snapshot, refreshSelection returns to that page and re-marks it, and resetFilter puts every page
 * back to 全部 on the current year.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.model.FilterBean;
import cn.sylatec.medtime.meeting.model.RequestDateParamBean;
import cn.sylatec.medtime.meeting.widget.MaxHeightRecyclerView;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TimeFilterAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Holds the last holder built by createTimeHolder. It stays null before the row is inflated.
     * refreshSelection checks for that, while the other public methods require the row to exist.
     */
    private TimeFilterViewHolder viewHolder;

    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder,
        Object data) {
        // The casts require registration for TimeFilterItem with holders from createTimeHolder.
        // bindTimeHolder is empty because the holder builds its own pages.
        bindTimeHolder((TimeFilterViewHolder) holder,
                (TimeFilterItem) data);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
        ViewGroup parent) {
        return createTimeHolder(inflater, parent);
    }

    protected TimeFilterViewHolder createTimeHolder(
            LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_filter_time_item, parent, false);
        // Overwriting the field here means later calls act on the newest holder.
        viewHolder = new TimeFilterViewHolder(view);
        return viewHolder;
    }

    protected void bindTimeHolder(TimeFilterViewHolder holder,
        TimeFilterItem item) {

    }

    public void refreshSelection() {
        if (viewHolder == null) {
            return;
        }
        viewHolder.refreshSelection();
    }

    public RequestDateParamBean getSelectedDateParam() {
        // Precondition: the row must already have been created, because viewHolder is used here
        // without a null check.
        return viewHolder.getSelectedDateParam();
    }

    public void resetFilter() {
        viewHolder.resetFilter();
    }

    static class TimeFilterViewHolder extends RecyclerView.ViewHolder {
        private final MagicIndicator indicator;
        private final ViewPager pager;
        /**
         * Holds three consecutive years, with index 0 the previous year. Indexes are shared with
         * the pager pages and monthRecyclerViews.
         */
        private final ArrayList<Integer> years;

        //关联到pager的滑动变化
        private final ArrayList<RecyclerView> monthRecyclerViews;

        /**
         * Page of the snapshot, where 1 is the current year. getSelectedDateParam updates it and
         * resetFilter returns it to 1.
         */
        private int currentPage = 1;

        /**
         * Months from the snapshot page, as Integer entries with null standing for 全部. A null
         * field means there is no snapshot.
         */
        private ArrayList<Integer> selectedMonths;

        TimeFilterViewHolder(View view) {
            super(view);
            final Context context = view.getContext();
            indicator =
                    (MagicIndicator) view.findViewById(R.id.indicator);
            pager =
                    (ViewPager) view.findViewById(R.id.vp);
            CommonNavigator commonNavigator = new CommonNavigator(context);
            years = new ArrayList<>();
            // The three pages are fixed once the holder is built, based on the device calendar's
            // year.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            years.add(year-1);

            years.add(year);
            years.add(year+1);

            commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
                @Override public int getCount() {
                    return years.size();
                }

                @Override public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(
                        final Context context, final int index) {
                    ColorTransitionPagerTitleView colorTransitionPagerTitleView =
                            new ColorTransitionPagerTitleView(context);
                    colorTransitionPagerTitleView.setTextSize(16.0f);

                    colorTransitionPagerTitleView.setNormalColor(
                            android.support.v4.content.ContextCompat.getColor(context,
                                    R.color.color_999999));
                    colorTransitionPagerTitleView.setSelectedColor(
                            android.support.v4.content.ContextCompat.getColor(context,
                                    R.color.color_444444));
                    // The title shows the year number followed by 年.
                    colorTransitionPagerTitleView.setText(years.get(index)+"年");

                    colorTransitionPagerTitleView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    // Tapping a title only switches pages and logs the year. The
                                    // page change listener then clears the page that was left.
                                    pager.setCurrentItem(index);
                                    Integer year = years.get(index);
                                    EventLogger.logPageEventWithExtRemark(context,
                                        "app_p_conf","app_e_select_year",
                                        null,"conf_year",
                                        year+"",null,"会议年份筛选");
                                }
                            });
                    return colorTransitionPagerTitleView;
                }

                @Override public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(
                        Context context) {
                    LinePagerIndicator linePagerIndicator =
                            new LinePagerIndicator(context);
                    // The indicator line is a fixed 12dp by 2dp.
                    linePagerIndicator.setLineWidth(DensityUtil.dp2px(12.0f));
                    linePagerIndicator.setLineHeight(DensityUtil.dp2px(2.0f));

                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    return linePagerIndicator;
                }
            });

            indicator.setNavigator(commonNavigator);
            net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, pager);

            monthRecyclerViews = new ArrayList<RecyclerView>();

            for (int i = 0; i < years.size(); i++) {
                ArrayList<FilterBean> dateFilterBeans = new ArrayList<>();
                //添加默认的选项
                FilterBean filterBean = new FilterBean("全部",null);
                // 全部 comes first, is selected by default and has a null object. That null is what
                // getSelectedDateParam treats as no month filter.
                filterBean.isSelect = true;
                filterBean.isSelectThisOrOther = true;
                dateFilterBeans.add(filterBean);
                //从十二月到一月
                for (int month = 12; month >= 1; month--) {
                    // Month items carry the month number as an Integer object, so each grid has 13
                    // items: 全部, then 12 down to 1.
                    FilterBean monthFilter =
                            new FilterBean(month + "月", month);
                    dateFilterBeans.add(monthFilter);
                }
                MaxHeightRecyclerView recyclerView =
                        new MaxHeightRecyclerView(context);
                // Grids are created in code with MATCH_PARENT so each one fills its pager page.
                recyclerView.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                recyclerView.setLayoutManager(
                        new GridLayoutManager(context, 3));
                recyclerView.addItemDecoration(
                        new GridSpacingItemDecoration(
                                DensityUtil.dp2px(26.0f),
                                0, DensityUtil.dp2px(22.0f)));
                // Declared final so the click listener reads items from this page's own adapter.
                final FilterAdapter adapter = new FilterAdapter(context);
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override public void onClick(int position) {
                        FilterBean filterBean = adapter.getItem(position);
                        Integer month = (Integer) filterBean.object;
                        // Logs 全部 for the item with no month, and the month number otherwise.
                        String monthStr = month == null ? "全部" : month+"";
                        EventLogger.logPageEventWithExtRemark(context,
                            "app_p_conf","app_e_select_month",
                            null,"conf_month",
                            monthStr,null,"会议月份筛选");
                    }
                });
                adapter.addItems(dateFilterBeans);
                recyclerView.setAdapter(adapter);
                monthRecyclerViews.add(recyclerView);
            }
            // instantiateItem attaches the stored grid and returns it as its own key, and
            // destroyItem detaches it. A grid therefore keeps its adapter and items between
            // attachments.
            pager.setAdapter(
                    new PagerAdapter() {
                        @Override public int getCount() {
                            return monthRecyclerViews.size();
                        }

                        @Override public Object instantiateItem(ViewGroup container,
                                int position) {
                            View view = monthRecyclerViews.get(position);
                            container.addView(view);
                            return view;
                        }

                        @Override public void destroyItem(ViewGroup container,
                                int position, Object object) {
                            container.removeView((View) object);
                        }

                        @Override public boolean isViewFromObject(View view,
                                Object object) {
                            return view == object;
                        }
                    });

            final CheckBox expandCheckBox =
                    (CheckBox) view.findViewById(R.id.cb_expand_time);
            expandCheckBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(CompoundButton view,
                                boolean isChecked) {
                            expandCheckBox.setText(
                                    isChecked ? R.string.collapse
                                            :R.string.expand);
                            // Expanding sets the pager itself to 270dp and collapsing sets it back
                            // to 83dp. Each grid fills whatever height the pager has.
                            int height = DensityUtil.dp2px(
                                    isChecked ? 270.0f:83.0f);
                            ViewGroup.LayoutParams lp =
                                    pager.getLayoutParams();
                            lp.height = height;
                            pager.setLayoutParams(lp);
                        }
                    });

            //设置viewpager监听切换页面后,恢复上一个页面的状态
            pager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    // Page that was selected before the current one. It starts at 0 and is updated
                    // on every onPageSelected.
                    private int lastPage = 0;

                    @Override public void onPageScrolled(int position,
                            float positionOffset, int positionOffsetPixels) {

                    }

                    @Override public void onPageSelected(int position) {
                        FilterAdapter adapter =
                            (FilterAdapter) monthRecyclerViews.get(lastPage)
                                .getAdapter();
                        // Clears the grid of the page being left before moving on, so marks are
                        // not left behind on a year that is no longer shown.
                        adapter.resetSelection();
                        lastPage = position;
                    }

                    @Override public void onPageScrollStateChanged(int state) {

                    }
                });

            // Opens on the current year, index 1.
            pager.setCurrentItem(currentPage);
        }

        public void resetFilter() {
            selectedMonths = null;
            // The switch to the current year happens before the loop, so every grid still ends on
            // its defaults, whichever page the switch left.
            currentPage = 1;
            pager.setCurrentItem(currentPage);
            for (int i = 0; i < monthRecyclerViews.size(); i++) {
                FilterAdapter adapter = (FilterAdapter) monthRecyclerViews.get(i)
                        .getAdapter();
                adapter.resetSelection();
            }
        }

        public RequestDateParamBean getSelectedDateParam() {
            RequestDateParamBean dateParamBean = null;
            // The visible page becomes the snapshot page that refreshSelection returns to.
            currentPage = pager.getCurrentItem();
            selectedMonths = ((FilterAdapter)monthRecyclerViews.get(currentPage).getAdapter())
                    .ensureItems();
            //未选月份或选了“全部”时不按日期筛选
            if (!selectedMonths.isEmpty() && selectedMonths.get(0) != null) {
                dateParamBean = new RequestDateParamBean(years.get(currentPage), selectedMonths);
            }
            return dateParamBean;
        }

        public void refreshSelection() {
            // The page switch runs first, so its reset of the page being left cannot wipe the
            // marks restored below.
            pager.setCurrentItem(currentPage);
            // With no snapshot, every page returns to 全部 and the current year.
            if (selectedMonths == null) {
                resetFilter();
                return;
            }
            // Only the snapshot page's grid is re-marked.
            FilterAdapter filterAdapter =
                (FilterAdapter) monthRecyclerViews.get(
                    currentPage).getAdapter();
            List<FilterBean> filterBeans = filterAdapter.getItems();

            for (int i = 0; i < filterBeans.size(); i++) {
                FilterBean filterBean = filterBeans.get(i);
                Integer month = (Integer) filterBean.object;
                // Every item is unmarked first and marked again only on a match, so months missing
                // from the snapshot end up cleared.
                filterBean.isSelect = false;
                // hasNull is true only for the 全部 item, the one with a null object and
                // isSelectThisOrOther set.
                boolean hasNull = filterBean.isSelectThisOrOther && month == null;

                for (int j = 0; j < selectedMonths.size(); j++) {
                    Integer selectedMonth = selectedMonths.get(j);

                    if (hasNull && selectedMonth == null) {
                        filterBean.isSelect = true;
                        break;
                    }

                    // Example: a snapshot of [3, 5] marks 3月 and 5月 and leaves 全部 unmarked,
                    // because hasNull needs a null entry. A snapshot holding null marks 全部.
                    if (selectedMonth != null && month != null && selectedMonth.equals(month)) {
                        filterBean.isSelect = true;
                        break;
                    }
                }
            }
            // A single full refresh after all flags are set redraws the grid.
            filterAdapter.notifyDataSetChanged();
        }
    }

}
