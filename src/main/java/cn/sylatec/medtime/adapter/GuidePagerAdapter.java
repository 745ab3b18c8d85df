/*
 * Pages through an array of drawable resource ids for a ViewPager, giving one inflated image page
 * per id. instantiateItem inflates a page and adds it to the container, and destroyItem removes
 * it. The page view itself is the key that isViewFromObject compares against.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylatec.medtime.R;

public class GuidePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private int[] guideImages;

    public GuidePagerAdapter(Context context, int[] guideImages) {
        inflater = LayoutInflater.from(context);
        this.guideImages = guideImages;
    }

    @Override
    public int getCount() {
        // The array must not be null; an empty array gives no pages.
        return guideImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because a PagerAdapter must add the page to the container itself,
        // which happens below.
        View view = inflater.inflate(R.layout.adapter_welcome_guide_pager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.guide_img);
        imageView.setImageResource(guideImages[position]);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
