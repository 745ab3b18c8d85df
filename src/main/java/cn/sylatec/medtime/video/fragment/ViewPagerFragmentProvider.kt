/*
 * Finds the ViewPager's current fragment by rebuilding the tag FragmentPagerAdapter gives its
 * fragments.
 */
package cn.sylatec.medtime.video.fragment

import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import cn.sylatec.medtime.video.adapter2.VideoDetailPagerAdapter

internal class ViewPagerFragmentProvider(private val mViewPager: ViewPager, private val mFragmentManager: FragmentManager) : FragmentProvider {
    private val pagerAdapter: VideoDetailPagerAdapter

    init {
        // The pager must already hold a VideoDetailPagerAdapter, or this cast throws.
        pagerAdapter = mViewPager.adapter as VideoDetailPagerAdapter
    }

    override fun getCurrentFragment(): BaseScrollableFragment? {

        val currentItem = mViewPager.currentItem
        // Out-of-range pages and tags with no fragment give null.
        if (currentItem in 0..(pagerAdapter.count - 1)) {
            val tag = makeFragmentTag(mViewPager.id, pagerAdapter.getItemId(currentItem))
            return mFragmentManager.findFragmentByTag(tag) as BaseScrollableFragment?
        }
        return null
    }

    private fun makeFragmentTag(viewId: Int, itemId: Long): String {
        return "android:switcher:$viewId:$itemId"
    }
}
