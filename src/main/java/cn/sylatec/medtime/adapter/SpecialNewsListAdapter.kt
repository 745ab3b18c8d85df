/*
 * Supplies list rows for NewsBean items, each drawn by a SpecialNewsItemView inflated from a
 * layout and reused through a view holder stored in the row's tag. The showTag flag is fixed at
 * construction, defaults to true, and is applied to every row before the bean is bound.
 */
package cn.sylatec.medtime.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.R
import cn.sylatec.medtime.domain.model.NewsBean
import cn.sylatec.medtime.widget.SpecialNewsItemView

class SpecialNewsListAdapter @JvmOverloads constructor(context: Context,
                         list: List<NewsBean>, private val showTag: Boolean = true) : BaseListAdapter<NewsBean>(context, list) {

    private class NormalViewHolder {
        var itemView: SpecialNewsItemView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
            val holder =
                if (convertView == null) {
                    val viewHolder = NormalViewHolder()
                    convertView = inflater.inflate(R.layout.special_adapter_item_news, parent, false)
                    // The cast needs the layout's root to be a SpecialNewsItemView; any other root
                    // type throws ClassCastException.
                    viewHolder.itemView = convertView as SpecialNewsItemView
                    convertView.tag = viewHolder
                    viewHolder
                } else {
                    convertView.tag as NormalViewHolder

                }
            val bean = getItem(position)
            holder.itemView?.apply {
                setShowTag(this@SpecialNewsListAdapter.showTag)
                bindView(bean)
            }

        return convertView
    }
}
