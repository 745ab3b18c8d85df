/*
 * Shows a tab bar over a view pager whose pages come from MyCoursePagerAdapter, and starts a
 * scrolling tip when the layout has one.
 */
package cn.sylatec.medtime.video.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.adapter2.MyCoursePagerAdapter
import cn.sylatec.medtime.video.widget.MarqueeTextView

class VideoTabsFragment : android.support.v4.app.Fragment() {

    private lateinit var mViewPager: ViewPager
    private lateinit var mTabs: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Keeps the instance across configuration changes; onCreateView still runs again, so the
        // lateinit views are rebound each time.
        retainInstance = true
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.video_fragment_tabs, container, false)
        if (view != null) {
            mViewPager = view.findViewById<ViewPager>(R.id.viewpager) as ViewPager
            mTabs = view.findViewById<TabLayout>(R.id.tabs) as TabLayout

            // The nullable cast lets layouts without the marquee view skip the scroll.
            val marqueeTextView = view.findViewById<MarqueeTextView>(R.id.order_mtv_remove_tips) as MarqueeTextView?
            marqueeTextView?.startScroll()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The child fragment manager makes the pages children of this fragment, and
        // setupWithViewPager then builds one tab per adapter page.
        val adapter = MyCoursePagerAdapter(childFragmentManager)
        mViewPager.adapter = adapter
        mTabs.setupWithViewPager(mViewPager)
    }
}
