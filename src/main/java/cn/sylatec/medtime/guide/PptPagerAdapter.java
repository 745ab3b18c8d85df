/*
 * Pages through image URLs, one detail fragment per URL. When built with pptBeans, it appends one
 * last recommendation page that receives the whole list.
 */
package cn.sylatec.medtime.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.sylatec.medtime.domain.model.PPTExtBean;
import cn.sylatec.medtime.fragment.PictureDetailFragment;
import cn.sylatec.medtime.fragment.PictureRecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class PptPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> items;
    private boolean hasExtra = false;
    private ArrayList<PPTExtBean> pptBeans;

    public PptPagerAdapter(FragmentManager fm, List<String> items) {
        super(fm);
        this.items = items;
        hasExtra = false;
    }

    public PptPagerAdapter(FragmentManager fm, List<String> items, ArrayList<PPTExtBean> pptBeans) {
        super(fm);
        this.items = items;
        this.pptBeans = pptBeans;
        hasExtra = true;
    }

    @Override
    public int getCount() {
        if (hasExtra) {
            // Example: five URLs with extras give six pages, and position 5 is the recommendation
            // page.
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past the images gets the recommendation page, which only exists when the
        // three-argument constructor supplied pptBeans.
        if (position < items.size()) {
            return PictureDetailFragment.newInstance(items.get(position));
        } else {
            return PictureRecommendFragment.newInstance(pptBeans);
        }
    }
}
