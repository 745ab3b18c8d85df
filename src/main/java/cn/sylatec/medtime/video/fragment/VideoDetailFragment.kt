/*
 * Shows a detail screen as one RecyclerView whose rows are built from a VideoDetailBean passed in
 * the fragment arguments. A MultiTypeAdapter maps each row class (course header, intro, professor,
 * divider, tags) to its delegate, so the order in which rows are added to the items list is the
 * order they appear on screen. The scroll queries and fling hand-off from BaseScrollableFragment
 * go straight to the RecyclerView, which must already be inflated in onCreateView.
 */
package cn.sylatec.medtime.video.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.adapter.CourseItemDelegate
import cn.sylatec.medtime.video.adapter.DividerDelegate
import cn.sylatec.medtime.video.adapter.DividerItem
import cn.sylatec.medtime.video.adapter.ExpertDelegate
import cn.sylatec.medtime.video.adapter.IntroDelegate
import cn.sylatec.medtime.video.adapter.IntroItem
import cn.sylatec.medtime.video.adapter.ProfessorItem
import cn.sylatec.medtime.video.adapter.TagsDelegate
import cn.sylatec.medtime.video.adapter.TagsItem
import cn.sylatec.medtime.video.adapter.VideoDetailHolder
import cn.sylatec.medtime.video.model.VideoDetailBean
import me.drakeet.multitype.MultiTypeAdapter
import java.util.ArrayList

class VideoDetailFragment : BaseScrollableFragment() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: MultiTypeAdapter
    /**
     * Kept on the fragment instance across view recreation; the isEmpty check below stops rows
     * from being appended a second time.
     */
    private val items = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.video_fragment_recyclerview, container, false)
        mRecyclerView = view.findViewById(R.id.recyclerView)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val bundle = arguments
        // If the arguments bundle or the bean is missing, the list stays empty, because everything
        // after the adapter setup runs only inside bean?.let.
        val bean = bundle?.getParcelable<VideoDetailBean>("bean")

        mAdapter = MultiTypeAdapter().apply {
            register(VideoDetailHolder::class.java, CourseItemDelegate())
            register(IntroItem::class.java, IntroDelegate())
            register(ProfessorItem::class.java, ExpertDelegate())
            register(DividerItem::class.java, DividerDelegate())
            register(TagsItem::class.java, TagsDelegate())
        }
        mRecyclerView.run {
            layoutManager = LinearLayoutManager(this@VideoDetailFragment.context)
            adapter = mAdapter
        }

        bean?.let {
            if (items.isEmpty()) {
                val price = it.discountCharge
                // The course header row appears only when discountCharge is non-empty.
                if (price.isNotEmpty()) {
                    items.add(VideoDetailHolder(it))
                }
                items.add(IntroItem(it))

                val professors = it.expertList
                if (!professors.isEmpty()) {
                    // Puts a divider between professors but not before the first or after the
                    // last: three professors give P, D, P, D, P.
                    var first = true
                    for (professor in professors) {
                        if (first) {
                            first = false
                        } else {
                            items.add(DividerItem())
                        }
                        items.add(ProfessorItem(professor))
                    }
                }
                val tags = it.tags
                // tags is checked for null as well as for empty; in either case no tags row is
                // added.
                if (tags != null && !tags.isEmpty()) {
                    items.add(TagsItem(tags))
                }
            }
            mAdapter.setItems(items)
            // 主动通知所有的 item 更新
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun canScrollVertically(direction: Int): Boolean {
        // Lets the enclosing scroll container ask whether the list can still move in the given
        // direction.
        return mRecyclerView.canScrollVertically(direction)
    }

    override fun onFlingOver(dy: Int, duration: Long) {
        // Continues a fling handed over by the parent by smooth-scrolling the list by the
        // remaining dy pixels.
        mRecyclerView.smoothScrollBy(0, dy)
    }

    companion object Factory {
        fun newInstance(type: Int, bean: VideoDetailBean): VideoDetailFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            // Stored under "bean", the key that onActivityCreated reads back.
            bundle.putParcelable("bean", bean)

            val fragment = VideoDetailFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
