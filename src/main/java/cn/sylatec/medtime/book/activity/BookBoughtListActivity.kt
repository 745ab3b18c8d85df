/*
 * Shows the user's bought books as a paged list with pull-to-refresh and load-more, and a tapped
 * row opens BookDetailActivity for that book's id. loadFirstPage and loadNextPage choose the page,
 * and loadBooks fetches it through BookApi and either replaces or extends bookList, which the
 * adapter shares. pageBean is the shared paging state: each success swaps in the server's copy,
 * and a failed load-more sets its current back by one.
 */
package cn.sylatec.medtime.book.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageView
import android.widget.Toast
import cn.sylatec.library.log.LogUtils
import cn.sylatec.medtime.util.StatisticsUtil
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.book.R
import cn.sylatec.medtime.book.adapter.BookBoughtAdapter
import cn.sylatec.medtime.book.api.BookApi
import cn.sylatec.medtime.book.helper.BookActionHelper
import cn.sylatec.medtime.dao.FavoriteHelper
import cn.sylatec.medtime.book.model.BookBuyListResponse
import cn.sylatec.medtime.dao.BookStatusDao
import cn.sylatec.medtime.model.BookBean
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.util.PageNameUtil
import cn.sylatec.medtime.util.ToastUtil
import cn.sylatec.widget.LoadMoreListView
import retrofit2.Call
import retrofit2.Callback

/**
 * 已购书籍列表
 */
class BookBoughtListActivity : BaseActivity() {
    companion object {
        /**
         * from：0 书架，1 书籍推荐
         */
        fun start(context: Context, from: Int) {
            // Maps the caller's code to a page name for the statistics log: 0 gives
            // "app_p_book_bookshelves", 1 gives "app_p_book_recommend", and any other value, such
            // as 2, gives "app_p_book_category".
            val from = if (from == 0)
                "app_p_book_bookshelves"
            else if (from == 1)
                "app_p_book_recommend"
            else
                "app_p_book_category"
            val intent = Intent(context, BookBoughtListActivity::class.java)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var listView: LoadMoreListView
    private lateinit var adapter: BookBoughtAdapter
    private lateinit var bookList: ArrayList<BookBean>
    private lateinit var prePageName: String

    /**
     * Paging state read by loadNextPage; it starts as a default BookPageBean and is replaced by
     * the server's copy after each successful load.
     */
    private var pageBean = BookPageBean()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_list)

        // start() puts this extra; the "book_bought_list" route (pushes) does not, which leaves it
        // empty. It is passed to the page log in onResume as the previous page name.
        prePageName = intent.getStringExtra("from") ?: ""

        swipeRefreshLayout = findViewById(R.id.swipe_refresh)
        listView = findViewById(R.id.loadmore_listview)

        val emptyView = findViewById<ImageView>(R.id.empty)
        listView.emptyView = emptyView
        listView.setOnItemClickListener { parent, view, position, id ->
            val bean = parent.getItemAtPosition(position) as BookBean
            BookDetailActivity.start(this@BookBoughtListActivity, bean.id)
        }

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadFirstPage()
            }
        })

        // The same list object goes to the adapter, so loadBooks only mutates it and then calls
        // notifyDataSetChanged.
        bookList = ArrayList()
        adapter = BookBoughtAdapter(this, bookList)
        listView.adapter = adapter
        listView.setOnLoadMoreListener(object : LoadMoreListView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadNextPage()
            }
        })

        // Posted to the view's queue so the spinner turns on once the layout is attached; the
        // first load below starts at once.
        swipeRefreshLayout.post(object : Runnable {
            override fun run() {
                swipeRefreshLayout.isRefreshing = true
            }
        })

        loadFirstPage()
    }

    /**
     * Registered in onResume and removed only in onDestroy; each callback stores the change
     * through BookStatusDao or FavoriteHelper and then redraws the list, while reading does
     * nothing here.
     */
    private val actionListener = object : BookActionHelper.BookActionListener {
        override fun reading(bookId: Int) {

        }

        override fun download(bookId: Int, downloadStatus: Int) {
            BookStatusDao.saveBookStatus(this@BookBoughtListActivity, downloadStatus, 1, bookId)
            adapter.notifyDataSetChanged()
        }

        override fun delete(bookId: Int) {
            BookStatusDao.deleteBookStatus(this@BookBoughtListActivity, 2, bookId)
            adapter.notifyDataSetChanged()
        }

        override fun favorite(bookId: Int) {
            FavoriteHelper.addFavorite(this@BookBoughtListActivity, bookId)
            adapter.notifyDataSetChanged()
        }

    }

    private fun loadNextPage() {
        // On the last page no request is made, but the footer is still told that loading ended.
        if (!pageBean.isLastPage) {
            // The value is unused; loadBooks gets whatever current holds after this read.
            pageBean.nextPage
            loadBooks(false, pageBean.current, pageBean.size)
        } else {
            listView.onLoadMoreComplete()
        }
    }

    private fun loadFirstPage() {
        // A refresh always restarts from page 1 with the current page size.
        pageBean.current = 1
        loadBooks(true, pageBean.current, pageBean.size)
    }

    override fun onResume() {
        super.onResume()
        BookActionHelper.getInstance().addActionListener(actionListener)
        // Paired with onPageEnd in onPause under the same page name; the previous page name goes
        // in as the page parameters.
        StatisticsUtil.logEventWithType(this, "app_p_book_buy", PageNameUtil.getPageParams(prePageName))
    }

    override fun onPause() {
        super.onPause()
        LogUtils.onPageEnd(this, "app_p_book_buy")
    }

    override fun onDestroy() {
        super.onDestroy()
        BookActionHelper.getInstance().removeActionListener(actionListener)
    }

    /**
     * 书籍列表
     */
    fun loadBooks(isFirstPage: Boolean, page: Int, size: Int) {
        val api = BookApi.getService(this)
        api.getBuyList(page, size).enqueue(object : Callback<BookBuyListResponse> {
            override fun onResponse(
                call: Call<BookBuyListResponse>,
                response: retrofit2.Response<BookBuyListResponse>
            ) {
                // The indicator that started this load is stopped first, whatever the outcome.
                if (isFirstPage) {
                    swipeRefreshLayout.isRefreshing = false
                } else {
                    listView.onLoadMoreComplete()
                }
                response.isSuccessful
                val resp = response.body()
                // A load-more without a successful body sets current back, so a failed request for
                // page 3 leaves current at 2.
                if (!isFirstPage && (resp == null || !resp.success)) pageBean.current = page - 1
                if (resp != null) {
                    if (resp.success) {
                        val list = resp.items
                        // From here on, isLastPage, current and size come from the server's
                        // paging.
                        pageBean = resp.pageBean
                        // An empty page changes nothing, so a refresh that returns no books keeps
                        // the old rows.
                        if (list.isNotEmpty()) {
                            if (isFirstPage) {
                                bookList.clear()
                            }
                            bookList.addAll(list)
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        // Only an expired token gets a reaction, a toast and the login screen;
                        // other failed responses are silent.
                        if (resp.tokenExpire()) {
                            ToastUtil.showToast(R.string.information_detail_login_overdue
                            )
                            startLogin()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BookBuyListResponse>, t: Throwable) {
                if (isFirstPage) {
                    swipeRefreshLayout.isRefreshing = false
                } else {
                    // A network failure during load-more steps current back in the same way as a
                    // failed response, and then the exception's message is shown.
                    pageBean.current = page - 1
                    listView.onLoadMoreComplete()
                }
                Toast.makeText(this@BookBoughtListActivity, t.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
