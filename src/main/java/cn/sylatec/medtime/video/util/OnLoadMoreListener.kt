/*
 * Scroll listener that calls onLoadMore once each time the last item of a LinearLayoutManager list
 * becomes visible while the item count differs from the count at the previous load.
 */
package cn.sylatec.medtime.video.util

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

abstract class OnLoadMoreListener : RecyclerView.OnScrollListener() {

    private var previousTotal: Int = 0

    private lateinit var layoutManager: LinearLayoutManager
    private var itemCount: Int = 0
    private var lastVisiblePosition: Int = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            layoutManager = recyclerView.layoutManager as LinearLayoutManager
            itemCount = layoutManager.itemCount
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            // Example: with 20 items, scrolling to position 19 stores 20 and loads, and later
            // scrolls at 19 do nothing until the adapter holds a different count, such as 40. An
            // empty list gives -1 == -1, but previousTotal 0 equals itemCount 0, so nothing fires.
            if (previousTotal != itemCount && lastVisiblePosition == itemCount - 1) {
                previousTotal = itemCount
                onLoadMore()
            }
        } else {
            Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager")
        }
    }

    abstract fun onLoadMore()
}
