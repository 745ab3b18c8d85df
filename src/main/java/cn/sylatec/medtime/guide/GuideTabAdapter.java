/*
 * Supplies the two fragments and their titles for the guide screen's tabs.
 */
package cn.sylatec.medtime.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.sylatec.medtime.fragment.GuideCategoryFragment;
import cn.sylatec.medtime.fragment.NewsListFragment;

/**
 * Two fixed tabs. The order of titles must match the positions handled in getItem(int).
 */
public class GuideTabAdapter extends FragmentPagerAdapter {

    private final String[] titles = {"最新指南", "指南分类"};

    public GuideTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls this only when its manager has no fragment for the
                // position yet; after that it reuses that fragment.
                return new NewsListFragment();
            case 1:
                return new GuideCategoryFragment();
            default:
                return null;
        }
    }

    @Override public int getCount() {
        return titles.length;
    }

    @Override public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
