/*
 * Builds the detail page tabs once, in init, from the content type and the detail bean. Titles and
 * fragments are added in pairs, so the same index always selects matching entries. Type 2 yields
 * three tabs (intro, catalog, comments); any other type yields two, with comments at index 1.
 */
package cn.sylatec.medtime.video.adapter2

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.sylatec.medtime.video.fragment.CommentListFragment
import cn.sylatec.medtime.video.fragment.VideoCatalogFragment
import cn.sylatec.medtime.video.fragment.VideoDetailFragment
import cn.sylatec.medtime.video.model.VideoDetailBean

/**
 * 简介、目录、评论
 */
class VideoDetailPagerAdapter(fm: FragmentManager, type: Int, bean: VideoDetailBean) : FragmentPagerAdapter(fm) {

    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    init {
        titles.add("简介")
        fragments.add(VideoDetailFragment.newInstance(type, bean))
        // type 为 2 时才有目录
        if (type == 2) {
            titles.add("目录")
            fragments.add(VideoCatalogFragment.newInstance(bean))
        }
        titles.add("评论")
        // The comment list uses the bean's id as the article id, alongside the same type.
        fragments.add(CommentListFragment.newInstance(type, bean.id))
    }

    override fun getItem(position: Int): Fragment {
        // This returns the prebuilt instance rather than a new one, so each fragment lives as long
        // as the adapter.
        return fragments[position]
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
