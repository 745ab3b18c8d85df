/*
 * Lists book topics page by page with pull-to-refresh and load-more, and a tapped topic opens
 * BookListActivity through startFromChoiceness with that topic's bean. loadFirstPage and
 * loadNextPage choose the page, and loadTopics fetches it through BookApi and replaces or extends
 * bookList, which the adapter shares. pageBean holds the paging state: a success swaps in the
 * server's copy, and a failed load-more sets current back to the requested page minus one.
 */
package cn.sylatec.medtime.book.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.book.R
import cn.sylatec.medtime.book.adapter.BookTopicAdapter
import cn.sylatec.medtime.book.api.BookApi
import cn.sylatec.medtime.book.model.BookChoicenessBean
import cn.sylatec.medtime.book.model.BookChoicenessMsg
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.util.ToastUtil
import cn.sylatec.widget.LoadMoreListView
import retrofit2.Call
import retrofit2.Callback

/**
 * 书单列表页
 */
class BookTopicListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BookTopicListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var listView: LoadMoreListView
    /**
     * Handed to BookTopicAdapter as it is, so loadTopics mutates it in place and then notifies the
     * adapter.
     */
    private lateinit var bookList: ArrayList<BookChoicenessBean>
    private lateinit var adapter: BookTopicAdapter

    /**
     * Default paging until the first successful response replaces it; loadNextPage reads
     * isLastPage and size from here.
     */
    private var pageBean = BookPageBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_topic_list)

        swipeRefreshLayout = findViewById(R.id.swipe_refresh)
        listView = findViewById(R.id.loadmore_listview)

        with(listView) {
            setOnItemClickListener {
                parent, view, position, id ->
                val bean = parent.getItemAtPosition(position) as BookChoicenessBean
                BookListActivity.startFromChoiceness(this@BookTopicListActivity, bean)
            }
        }

        swipeRefreshLayout.setOnRefreshListener {
            loadFirstPage()
        }

        bookList = ArrayList()
        adapter = BookTopicAdapter(this, bookList)
        with(listView) {
            // Named through the activity: inside with(listView) a bare "adapter" is the list's own.
            setAdapter(this@BookTopicListActivity.adapter)
            setOnLoadMoreListener {
                loadNextPage()
            }
        }

        // Posted so the spinner turns on after the layout is attached, while loadFirstPage runs
        // right away.
        swipeRefreshLayout.post {
            swipeRefreshLayout.isRefreshing = true
        }

        loadFirstPage()
    }

    private fun loadNextPage() {
        // Past the last page nothing is fetched, yet the footer is still closed.
        if (!pageBean.isLastPage) {
            // The value read is discarded; the request uses current as it stands after this read.
            pageBean.nextPage
            loadTopics(false, pageBean.current, pageBean.size)
        } else {
            listView.onLoadMoreComplete()
        }
    }

    private fun loadFirstPage() {
        // Refreshing always goes back to page 1.
        pageBean.current = 1
        loadTopics(true, pageBean.current, pageBean.size)
    }

    private fun loadTopics(isFirst: Boolean, page: Int, size: Int) {
        val api = BookApi.getService(this)
        api.getChoicenessList(page, size).enqueue(object : Callback<BookChoicenessMsg> {
            // A network failure shows a toast and stops the matching indicator, and the list keeps its rows.
            override fun onFailure(call: Call<BookChoicenessMsg>, t: Throwable) {
                ToastUtil.showToast(R.string.network_error)
                if (isFirst) {
                    swipeRefreshLayout.isRefreshing = false
                } else {
                    // For example, a failed request for page 4 leaves current at 3.
                    pageBean.current = page - 1
                    listView.onLoadMoreComplete()
                }
            }
            override fun onResponse(call: Call<BookChoicenessMsg>, response: retrofit2.Response<BookChoicenessMsg>) {
                response.isSuccessful
                val resp = response.body()
                // A missing body or failed response leaves the list as it is; below, the loading
                // indicator still stops and a load-more steps its page back.
                if (resp != null && resp.success) {
                    val list = resp.items
                    // Later load-mores use the server's isLastPage, current and size.
                    pageBean = resp.pageBean
                    // An empty page leaves the rows as they were, even on a refresh.
                    if (list.isNotEmpty()) {
                        // Only a first-page load clears the list, so a refresh replaces the rows
                        // and a load-more appends to them.
                        if (isFirst) {
                            bookList.clear()
                        }
                        bookList.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                }
                if (isFirst) {
                    swipeRefreshLayout.isRefreshing = false
                } else {
                    if (resp == null || !resp.success) pageBean.current = page - 1
                    listView.onLoadMoreComplete()
                }
            }
        })
    }
}
