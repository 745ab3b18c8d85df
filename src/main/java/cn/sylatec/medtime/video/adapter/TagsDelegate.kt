/*
 * Binds a list of tags into a TagFlowLayout row. Each bind builds a new TagsAdapter over the
 * item's tags and a TagClickListener tied to that adapter, so clicks resolve positions against the
 * tags currently shown.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zhy.view.flowlayout.TagFlowLayout

import cn.sylatec.medtime.video.R

class TagsDelegate : me.drakeet.multitype.ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindViewHolder(holder as TagsViewHolder, item as TagsItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater,
                                   parent: ViewGroup): TagsViewHolder {
        val view = inflater.inflate(R.layout.adapter_video_item_tag,
                parent, false)
        return TagsViewHolder(view)
    }

    protected fun bindViewHolder(holder: TagsViewHolder, item: TagsItem) {
        val context = holder.itemView.context
        val tags = item.tags
        // The same list is passed as both list and datas, and TagAdapter displays datas.
        val adapter = TagsAdapter(context, tags, tags)
        holder.flowLayout.adapter = adapter
        // The listener is replaced on every bind, so a recycled row never routes clicks through an
        // earlier item's adapter.
        holder.flowLayout.setOnTagClickListener(TagClickListener(adapter, context))
    }

    class TagsViewHolder : RecyclerView.ViewHolder {
        val flowLayout: TagFlowLayout = itemView.
                findViewById(R.id.flowLayout) as TagFlowLayout

        constructor(itemView: View) : super(itemView) {

        }

    }
}
