/*
 * Shows the user's meetings on two swipeable pages chosen by a RadioGroup tab bar. Position 0
 * holds MyMeetingListFragment.newInstance(false) and position 1 holds newInstance(true). The
 * rb_not_start button maps to position 0 and rb_end to position 1. Checking a tab moves the pager,
 * and swiping the pager checks the matching button, so each control keeps the other in step
 * through its listener.
 */
package cn.sylatec.medtime.meeting.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMeetingActivity extends SwipeBackActivity {
    private RadioGroup tabGroup;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_meeting);

        StatisticsUtil.logEventWithType(this, "app_p_my_conf", new HashMap<String, Object>());
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));
        tabGroup = findViewById(R.id.rg);
        viewPager = findViewById(R.id.vp);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // hasEnded is true when rb_not_start is checked, and then selects page 0 and the
                // pending event. Any other checked id selects page 1 and the finished event.
                boolean hasEnded = checkedId == R.id.rb_not_start ? true : false;
                // When the change came from a swipe, the pager is already on this page, so this
                // call leaves it where it is and the two listeners do not keep triggering each
                // other.
                viewPager.setCurrentItem(hasEnded ? 0 : 1);

                // This also runs after a swipe, because onPageSelected checks a button, so the tab
                // event is logged whichever way the page changed.
                EventLogger.logPageEventRemark(activityInstance, "app_p_my_conf", hasEnded ? "app_e_pending" : "app_e_finished",
                        hasEnded ? "点击未开始" : "点击已完成");
            }
        });

        // Built on each onCreate. After a restore, FragmentPagerAdapter may reuse the fragments it
        // saved instead of these.
        final ArrayList<MyMeetingListFragment> fragments = new ArrayList<>();
        fragments.add(MyMeetingListFragment.newInstance(false));
        fragments.add(MyMeetingListFragment.newInstance(true));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the tab bar in step with swipes: position 0 checks rb_not_start and any
                // other position checks rb_end.
                tabGroup.check(position == 0 ? R.id.rb_not_start : R.id.rb_end);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Reports the end of the page view recorded in onCreate.
        LogUtils.onPageEnd(this, "app_p_my_conf");
        super.onDestroy();
    }
}
