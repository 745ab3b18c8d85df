/*
 * Shows a twelve-page month calendar of meetings, with a year chooser above it. onCreate builds
 * the year label, a MagicIndicator tab strip and a ViewPager of twelve CalendarMonthFragment
 * pages, and ViewPagerHelper keeps the strip and pager in step. The chosen year lives in
 * selectedYear and can be read through getSelectedYear. Picking a new year reloads only the
 * visible month page, while pages reached later are asked to refreshIfMonthChanged. Both the
 * picker callback and the page listener look pages up in monthFragments by pager position.
 */
package cn.sylatec.medtime.meeting.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MeetingCalendarActivity extends SwipeBackActivity {
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private com.bigkoo.pickerview.view.TimePickerView yearPicker;
    private TextView yearText;
    /**
     * The year shown in yearText. It starts as the current calendar year and changes only through
     * the picker callback.
     */
    private int selectedYear;
    /**
     * Indexed by pager position, 0 to 11 for months 1 to 12. The callbacks below look pages up
     * here rather than creating them.
     */
    private ArrayList<CalendarMonthFragment> monthFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page view. onDestroy reports the matching page end under the same key.
        StatisticsUtil.logEventWithType(this, "app_p_conf_calendar", new HashMap<String, Object>());
        setContentView(R.layout.activity_meeting_calendar);
        initViews();
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.vp);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));
        yearText = findViewById(R.id.tv_year);
        // initYearText runs before initViewPager, so selectedYear already holds the current year
        // when the month fragments are created.
        initYearText();
        initIndicator();
        initViewPager();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 初始化年份筛选控件
     */
    private void initYearText() {
        yearText.setOnClickListener(v -> showYearPicker(v));
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        yearText.setText(selectedYear+"");
    }

    private void showYearPicker(View view) {
        // The picker is built on the first tap and reused for every later tap.
        if (yearPicker == null) {
            // The boolean array passed to setType enables only the first picker column, the year.
            yearPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(activityInstance, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Only the year of the picked date is kept; the picker's other fields are
                    // ignored.
                    selectedYear = calendar.get(Calendar.YEAR);
                    EventLogger.logPageEventWithExtRemark(activityInstance, "app_p_conf_calendar", "app_e_select_year",
                            null, "conf_year", selectedYear + "", null, "会议年份筛选");
                    yearText.setText(selectedYear+"");
                    // Only the page on screen is reloaded here. Other pages get
                    // refreshIfMonthChanged when they are next selected, through onPageSelected in
                    // initViewPager.
                    CalendarMonthFragment fragment = monthFragments.get(viewPager.getCurrentItem());
                    fragment.reload();
                }
            })
                    .setType(new boolean[]{true, false, false, false, false, false})
                    .build();
        }
        yearPicker.show();
    }

    /**
     * 返回当前选中的年份
     */
    public int getSelectedYear() {
        return selectedYear;
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at 12 tabs to match the 12 fragments built in initViewPager; the two
                // counts must stay equal or tab clicks will point past the pager.
                return 12;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        // The selected tab is drawn bold and the deselected one returns to the
                        // default face, on top of the colour change.
                        setTypeface(Typeface.DEFAULT_BOLD);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTypeface(Typeface.DEFAULT);
                    }
                };
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color_999999));
                simplePagerTitleView.setSelectedColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color_333333));
                // Tabs are 0-based while months are 1-based, so index 0 is labelled 1月 and logged
                // as conf_month 1.
                final int month = index + 1;
                simplePagerTitleView.setText(month + "月");
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a tab moves the pager. The bound indicator follows, and
                        // onPageSelected refreshes that month's page.
                        viewPager.setCurrentItem(index);

                        EventLogger.logPageEventWithExtRemark(activityInstance, "app_p_conf_calendar", "app_e_select_month",
                                null, "conf_month", month + "", null, "会议月份筛选");
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed line, 12dp wide and 2dp high, under the selected tab
                // instead of one sized to the title.
                indicator.setLineWidth(DensityUtil.dp2px(12));
                indicator.setLineHeight(DensityUtil.dp2px(2));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so swipes and
        // tab clicks move both together.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        monthFragments = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Each fragment is created for month i+1, so position 0 holds month 1.
            monthFragments.add(CalendarMonthFragment.newInstance(i+1));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                return monthFragments.get(position);
            }

            @Override
            public int getCount() {
                return monthFragments.size();
            }

            @Override
            public Object instantiateItem(android.view.ViewGroup container, int position) {
                // After a restore the pager reuses its saved fragment, so the list is kept in step.
                CalendarMonthFragment fragment = (CalendarMonthFragment) super.instantiateItem(container, position);
                monthFragments.set(position, fragment);
                return fragment;
            }
        });
        // Calendar.MONTH is 0-based, which is also the pager position. In March, for example, this
        // opens position 2, the page labelled 3月.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        viewPager.setCurrentItem(currentMonth);
        // The listener is added after setCurrentItem, so opening on the current month does not
        // call refreshIfMonthChanged; only later page changes do.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Looks the page up by position in monthFragments, which is why the adapter keeps
                // that list pointing at the attached fragments.
                CalendarMonthFragment fragment = monthFragments.get(position);
                fragment.refreshIfMonthChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Reports the end of the page view started in onCreate, before the base class tears down.
        LogUtils.onPageEnd(this, "app_p_conf_calendar");
        super.onDestroy();
    }
}
