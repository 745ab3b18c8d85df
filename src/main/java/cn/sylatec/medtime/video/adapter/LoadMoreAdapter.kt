/*
 * MultiType binder for the footer row shown for loading more items: it inflates the load-more
 * layout and, on bind, only makes that row visible. Items bound here must be LoadMoreItem and
 * holders LoadMoreViewHolder, or the casts in onBindViewHolder throw.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.video.R
import me.drakeet.multitype.ItemViewBinder

class LoadMoreAdapter : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, o: Any) {
        bindItem(holder as LoadMoreViewHolder, o as LoadMoreItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, parent)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): LoadMoreAdapter.LoadMoreViewHolder {
        val view = inflater.inflate(R.layout.dxy_listview_loadmore, parent, false)
        return LoadMoreViewHolder(view)
    }

    protected fun bindItem(holder: LoadMoreViewHolder, item: LoadMoreItem) {
        val itemView = holder.itemView
        // The item carries no data, so visibility is the only state set.
        itemView.visibility = View.VISIBLE
    }

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
