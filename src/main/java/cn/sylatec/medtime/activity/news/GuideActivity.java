/*
 * Shows a TabsFragment as the entire screen content of a swipe-back activity, placing it in
 * android.R.id.content right after the base class has created the activity.
 */
package cn.sylatec.medtime.activity.news;

import android.os.Bundle;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.fragment.TabsFragment;

public class GuideActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabsFragment tabsFragment = new TabsFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tabsFragment).commitAllowingStateLoss();
    }
}
