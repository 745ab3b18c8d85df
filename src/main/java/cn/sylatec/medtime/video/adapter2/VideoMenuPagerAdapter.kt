/*
 * Supplies one video list page per category, or a single page when a category code is given. When
 * code is non-empty it overrides menus entirely: the count is 1, the page lists that code, and the
 * title is empty. Otherwise each menu entry becomes a page keyed by its own code, and a null menus
 * list gives zero pages.
 */
package cn.sylatec.medtime.video.adapter2

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.text.TextUtils
import cn.sylatec.medtime.video.fragment.VideoListFragment
import cn.sylatec.medtime.video.model.VideoMenuListBean

/**
 * 加载分类列表
 * code不为空时，只显示该code对应的一个列表
 */
class VideoMenuPagerAdapter(
    fm: FragmentManager,
    private val menuType: Int,
    private val code: String?,
    private val menus: List<VideoMenuListBean>?
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment? {
        return createFragment(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getMenuTitle(position)
    }

    /**
     * Returning null means no page or fragment state is saved, so pages are rebuilt from scratch
     * after a restore.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun getCount(): Int {
        return if (!TextUtils.isEmpty(code)) {
            1
        } else {
            menus?.size ?: 0
        }
    }

    fun createFragment(position: Int): VideoListFragment? {
        if (!TextUtils.isEmpty(code)) {
            return code?.run { VideoListFragment.newInstance(menuType, this) }
        }
        // A menu entry whose code is null yields no fragment.
        menus?.get(position)?.code?.let {
            return VideoListFragment.newInstance(menuType, it)
        }
        return null
    }

    fun getMenuTitle(position: Int): String? {
        if (!TextUtils.isEmpty(code)) {
            // A single-code pager shows an empty tab title.
            return ""
        }
        return menus?.get(position)?.name
    }
}
