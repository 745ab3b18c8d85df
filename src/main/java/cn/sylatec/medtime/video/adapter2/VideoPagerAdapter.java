/*
 * Supplies two fixed tabs for one video category link: position 0 gets a plain
 * VideoCategoryFragment, and position 1 gets a filterable one that also receives showDepartment.
 * Page count and tab titles both come from pageTitles, so getItem is only asked for those two
 * positions.
 */
package cn.sylatec.medtime.video.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.sylatec.medtime.video.fragment.VideoCategoryFragment;

/**
 * tab分类适配器(嵌套fragment)
 */
public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private final String[] pageTitles = {"精品课程", "专业视频"};

    private String urlLink;
    private Boolean showDepartment;

    public VideoPagerAdapter(FragmentManager fm, String urlLink, Boolean showDepartment) {
        super(fm);
        this.urlLink = urlLink;
        this.showDepartment = showDepartment;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return VideoCategoryFragment.newInstance(VideoCategoryFragment.TYPE_PLAIN, urlLink);
            case 1:
                return VideoCategoryFragment.newInstance(VideoCategoryFragment.TYPE_FILTERABLE, urlLink,
                        showDepartment);
        }
        // Reached only for positions beyond the two titled pages, which the count never allows.
        return null;
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }
}
