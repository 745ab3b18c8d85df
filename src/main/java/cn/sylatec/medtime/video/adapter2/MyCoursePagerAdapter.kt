/*
 * Backs a two-tab pager of the user's courses and tutoring classes. The tab count comes from the
 * titles array, so getItem's positions must stay in step with it.
 */
package cn.sylatec.medtime.video.adapter2

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.sylatec.medtime.video.fragment.OpenClassOrderFragment
import cn.sylatec.medtime.video.fragment.OpenClassOrderFragment2

class MyCoursePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf("我的课程", "我的辅导班")

    override fun getItem(position: Int): Fragment? {
        return when (position) {
            // This creates a new fragment on each call. FragmentPagerAdapter asks for one only
            // when no fragment is already attached for that position.
            0 -> OpenClassOrderFragment()
            1 -> OpenClassOrderFragment2()
            else -> null
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
