/*
 * Supplies a plain divider row to a MultiType list. It inflates the divider layout and has nothing
 * to bind, so a DividerItem only marks where a divider goes.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.sylatec.medtime.video.R

class DividerDelegate : me.drakeet.multitype.ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // The casts still run, so an item that is not a DividerItem throws here even though the
        // bind body is empty.
        bindViewHolder(holder as DividerViewHolder, item as DividerItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater,
                                   parent: ViewGroup): DividerViewHolder {
        val view = inflater.inflate(R.layout.adapter_video_item_divider,
                parent, false)
        return DividerViewHolder(view)
    }

    /**
     * Empty because the divider layout carries no per-item data.
     */
    protected fun bindViewHolder(holder: DividerViewHolder, item: DividerItem) {

    }

    class DividerViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {
        }

    }
}
