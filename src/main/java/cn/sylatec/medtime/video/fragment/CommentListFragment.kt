/*
 * Shows paged comments for one article or course pack, with pull-to-refresh reloading page 1 and
 * load-more fetching later pages. Both paths share pageBean, whose current page is reset or
 * advanced before each request and stepped back when a load-more fails. Both end in loadComments,
 * whose callback clears or extends the comments list behind the adapter. Arguments are read in
 * onActivityCreated before the first load because contentKey depends on type and articleId. A
 * sticky CommentHolder event triggers a reload, and each successful response posts the comment
 * total.
 */
package cn.sylatec.medtime.video.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.domain.model.CommentBean
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.domain.wrapper.CommentHolder
import cn.sylatec.medtime.domain.wrapper.IntRange
import cn.sylatec.medtime.network.ApiClients
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.adapter.CommentAdapter
import cn.sylatec.widget.LoadMoreListView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentListFragment : BaseScrollableFragment() {
    private var refreshLayout: SwipeRefreshLayout? = null
    private var listView: LoadMoreListView? = null
    private var adapter: CommentAdapter? = null
    private var comments: MutableList<CommentBean>? = null
    private var pageBean: BookPageBean? = null
    private var articleId: Int = 0
    private var type: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.video_fragment_comment_list, container, false)

        if (view != null) {

            refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            listView = view.findViewById<LoadMoreListView>(R.id.loadmore_listview)
            val emptyView = view.findViewById<View>(android.R.id.empty) as ImageView
            listView?.setEmptyView(emptyView)

            refreshLayout?.setOnRefreshListener { loadFirstPage() }

            comments = ArrayList<CommentBean>()
            pageBean = BookPageBean()
            // Without a context the adapter stays null and the list gets none; it shares the
            // comments list, so the callback edits that list in place and only calls
            // notifyDataSetChanged.
            adapter = context?.let {
                CommentAdapter(it, comments!!)
            }
            listView?.adapter = adapter

            listView?.setOnLoadMoreListener { loadNextPage() }
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            articleId = bundle.getInt("articleId", 0)
            type = bundle.getInt("type", 1)
        }

        refreshLayout?.let {
            // Posted so the spinner turns on after layout, covering the load started just below.
            it.post { it.isRefreshing = true }
        }

        loadFirstPage()
    }

    private fun loadNextPage() {

        pageBean?.apply {
            if (!isLastPage) {
                // Read only for its side effect: the rollback to page - 1 in the callback expects
                // this to have moved current one page forward. Example: current 2 requests page 3,
                // and a failure returns current to 2.
                this.nextPage
                loadComments(false, articleId, current, pageBean!!.size)
            } else {
                listView?.onLoadMoreComplete()
            }
        }
    }

    private fun loadFirstPage() {
        pageBean?.apply {
            // Before onCreateView pageBean is null, so this call then does nothing.
            current = 1
            loadComments(true, articleId, current, pageBean!!.size)
        }
    }

    private fun loadComments(refresh: Boolean, articleId: Int, page: Int, size: Int) {

        ApiClients.getApiService(context).fetchComments(contentKey(articleId), page.toString(), size.toString()).enqueue(object : Callback<CMSPagingListMessage<CommentBean>> {
            override fun onResponse(call: Call<CMSPagingListMessage<CommentBean>>, response: Response<CMSPagingListMessage<CommentBean>>) {

                var loaded = false
                if (response.isSuccessful) {

                    val message = response.body()

                    if (message != null && message.success) {
                        loaded = true

                        pageBean?.total = message.total

                        EventBus.getDefault().post(IntRange(articleId, message.total))

                        message.list?.apply {
                            // Only a non-empty page changes the list: a refresh first replaces the
                            // old comments, and a load-more appends.
                            if (this.size > 0) {
                                if (refresh) {
                                    comments?.clear()
                                }
                                comments?.addAll(this)
                                adapter?.notifyDataSetChanged()
                            }
                        }

                    }
                }

                if (refresh) {
                    refreshLayout?.isRefreshing = false
                } else {
                    // A load-more without a success message moves current back so the next scroll
                    // retries the same page; a refresh always restarts at 1 and needs no rollback.
                    if (!loaded) pageBean?.current = page - 1
                    listView?.onLoadMoreComplete()
                }
            }

            override fun onFailure(call: Call<CMSPagingListMessage<CommentBean>>, t: Throwable) {
                ToastUtils2.showToast(context, R.string.network_error)
                if (refresh) {
                    refreshLayout?.isRefreshing = false
                } else {
                    pageBean?.current = page - 1
                    listView?.onLoadMoreComplete()
                }
            }
        })
    }

    private fun contentKey(id: Int): String {

        // Type 1 selects the article prefix and any other type the course-pack prefix, each
        // followed by the decimal id, so id 42 ends in _42.
        return if (type == 1)
            "dxy_article_" + id
        else
            "dxy_openclass_pack_course_" + id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before onCreateView means a sticky CommentHolder already posted is delivered
        // during this call while pageBean is still null, so that reload does nothing and
        // onActivityCreated makes the first load.
        EventBus.getDefault().register(this)
    }

    /**
     * Removing the sticky event stops it being delivered again on a later registration; the reload
     * runs even for a null event.
     */
    @Subscribe(sticky = true)
    fun onEvent(comment: CommentHolder?) {

        if (comment != null) {
            EventBus.getDefault().removeStickyEvent(comment)
        }

        loadFirstPage()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun canScrollVertically(direction: Int): Boolean {
        // Lets the enclosing container pass scrolling to the list while it can still move in that
        // direction.
        return listView!!.canScrollVertically(direction)
    }

    override fun onFlingOver(dy: Int, duration: Long) {
        listView?.smoothScrollBy(0, dy)
    }

    companion object {
        fun newInstance(type: Int, articleId: Int): CommentListFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("articleId", articleId)
            val fragment = CommentListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
