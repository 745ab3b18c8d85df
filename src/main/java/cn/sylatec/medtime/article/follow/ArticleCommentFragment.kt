/*
 * Shows a paged, pull-to-refresh list of comments for one article or course, chosen by the type
 * and articleId arguments that newInstance stores. Both refresh and loadNextPage go through
 * requestComments. It fetches one page asynchronously and changes the comments list that
 * CommentAdapter also holds, while page tracks the current page number and the total. onCreateView
 * has to run first, because it creates page and the list, and until then refresh and loadNextPage
 * do nothing. The fragment also reloads when a CommentHolder arrives on EventBus, posts the
 * comment total as a sticky IntRange, and hands the container's scroll checks and flings to the
 * list.
 */
package cn.sylatec.medtime.article.follow

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.sylatec.medtime.article.R
import cn.sylatec.medtime.article.adapter.CommentAdapter
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.domain.model.CommentBean
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.domain.wrapper.CommentHolder
import cn.sylatec.medtime.domain.wrapper.IntRange
import cn.sylatec.medtime.network.ApiClients
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.widget.LoadMoreListView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArticleCommentFragment : ScrollableFragment(){

    private var refreshLayout: SwipeRefreshLayout? = null
    private var listView: LoadMoreListView? = null

    private var adapter: CommentAdapter? = null //评论列表
    /**
     * The same list instance is given to CommentAdapter, so changing it and then calling
     * notifyDataSetChanged is how the rows update.
     */
    private var comments: MutableList<CommentBean>? = null
    /**
     * Null until onCreateView runs, and refresh and loadNextPage skip their work while it is null.
     */
    private var page: BookPageBean? = null
    private var articleId: Int = 0

    /**
     * 内容类型
     */
    private var type: Int = 0

    companion object {
        /**
         * The arguments are read back only in onActivityCreated, so articleId and type stay 0
         * until then.
         */
        fun newInstance(type: Int, articleId: Int): ArticleCommentFragment {
            val fragment = ArticleCommentFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("articleId", articleId)
            fragment.arguments = bundle
            return fragment;
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View? = inflater.inflate(R.layout.fragment_article_comment_list, container, false)

        if (view != null) {
            refreshLayout = view.findViewById<View>(R.id.swipe_refresh) as SwipeRefreshLayout

            listView = view.findViewById<View>(R.id.loadmore_listview) as LoadMoreListView

            val emptyView = view.findViewById<View>(android.R.id.empty) as ImageView

            listView?.setEmptyView(emptyView)

            // 设置刷新事件监听器
            refreshLayout?.setOnRefreshListener {
                refresh()
            }

            // 初始化数据列表和页面
            comments = ArrayList<CommentBean>()
            page = BookPageBean()

            // If the fragment has no context here, adapter stays null and the later adapter?.
            // calls do nothing.
            adapter = context?.let { CommentAdapter(it, comments as MutableList<CommentBean>) }
            // 设置评论列表适配器
            listView?.adapter = adapter
            // 设置加载更多监听器
            listView?.setOnLoadMoreListener { loadNextPage() }


        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            // A missing argument gives articleId 0 and type 1, and type 1 selects the article
            // request key.
            articleId = it.getInt("articleId", 0)
            type = it.getInt("type", 1)
        }
        //false时候界面不显示圈圈
        refreshLayout?.apply {
            // Posting defers the change to the view's message queue, so the spinner shows while
            // the first request is in flight.
            post(Runnable { isRefreshing = true })
        }
        // 请求数据
        refresh()
    }

    /**
     * 加载下一页
     */
    private fun loadNextPage() {
        val currentPageState = page
        if (currentPageState != null) {
            // On the last page no request is sent, and the load-more indicator is only reset.
            if (!currentPageState.isLastPage) {
                currentPageState.nextPage
                // The request sends current as it stands after nextPage has been read.
                requestComments(false, articleId, currentPageState.current, currentPageState.size)
            } else {
                listView?.onLoadMoreComplete()
            }
        }
    }

    /**
     * 加载第一页
     */
    private fun refresh() {
        val currentPageState = page
        if (currentPageState != null) {
            // Starting again from page 1 lets the response replace the list instead of appending
            // to it.
            currentPageState.current = 1
            requestComments(true, articleId, currentPageState.current, currentPageState.size)
        }
    }

    /**
     * 不同内容类型的请求key builder。
     */
    private fun buildRequestKey(articleId: Int) : String {
        // Type 1 gives the article prefix and any other value gives the open-class course prefix,
        // each followed by the id.
        return if (type == 1) {
            "dxy_article_$articleId"
        } else {
            "dxy_openclass_pack_course_$articleId"
        }
    }


    /**
     * 请求评论列表
     */
    private fun requestComments(isRefresh: Boolean, articleId: Int, pageNum: Int, pageSize: Int) {
        val apiService = ApiClients.getApiService(this.context)
        apiService.fetchComments(buildRequestKey(articleId), pageNum.toString(), pageSize.toString()).enqueue(object : Callback<CMSPagingListMessage<CommentBean>> {
            override fun onResponse(call: Call<CMSPagingListMessage<CommentBean>>, response: Response<CMSPagingListMessage<CommentBean>>) {
                // Stays false for an HTTP error, a null body or success == false, and a failed
                // load-more then rolls back its page number.
                var loaded = false
                if (response.isSuccessful) {
                    val paging = response.body()
                    if (paging != null && paging.success) {
                        loaded = true
                        if (page != null) {
                            page?.setTotal(paging.total)
                        }
                        // 更新评论数量
                        EventBus.getDefault().postSticky(IntRange(articleId, paging.total))

                        val commentList = paging.list
                        // A null or empty list leaves the existing comments untouched, except on
                        // refresh, which clears them.
                        if (commentList != null && commentList.size > 0) {
                            if (isRefresh) {
                                // 刷新时先清空已有评论
                                comments?.clear()
                            }
                            comments?.addAll(commentList)
                            adapter?.notifyDataSetChanged()
                        } else if (isRefresh) {
                            comments?.clear()
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
                if (isRefresh) {
                    refreshLayout?.isRefreshing = false
                } else {
                    // For example, a load-more for page 3 that fails here sets current back to 2,
                    // so the next attempt asks for page 3 again.
                    if (!loaded) page?.current = pageNum - 1
                    listView?.onLoadMoreComplete()
                }
            }

            // A toast is shown and the matching refresh or load-more indicator is reset. A failed
            // load-more steps the page back so the next load asks for it again.
            override fun onFailure(call: Call<CMSPagingListMessage<CommentBean>>, t: Throwable) {
                ToastUtils2.showToast(context, R.string.network_error)
                if (isRefresh) {
                    refreshLayout?.isRefreshing = false
                } else {
                    page?.current = pageNum - 1
                    listView?.onLoadMoreComplete()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before onCreateView, so a sticky CommentHolder delivered at
        // registration finds page null and its refresh sends nothing.
        EventBus.getDefault().register(this)
    }

    /**
     * 评论回复更新之后刷新评论列表
     */
    @Subscribe(sticky = true)
    fun onEvent(event: CommentHolder?) {
        if (event != null) {
            // Removing the sticky event stops it from being delivered again to later
            // registrations.
            EventBus.getDefault().removeStickyEvent(event)
        }
        refresh()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun canScrollVertically(direction: Int): Boolean {
        // Lets the enclosing scrollable layout ask whether the comment list can still scroll in
        // the given direction.
        return listView?.canScrollVertically(direction) as Boolean
    }

    override fun onFlingOver(distance: Int, duration: Long) {
        // Fling distance left over from the container is passed on as a smooth vertical scroll of
        // the list.
        listView?.smoothScrollBy(0, distance)
    }
}
