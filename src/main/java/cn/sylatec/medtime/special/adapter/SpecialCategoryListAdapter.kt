/*
 * Binds special topics to list rows whose layout root is a SpecialOpenClassTopicView. A new row is
 * inflated only when no recycled view is passed in, and its topic view is kept in a holder stored
 * as the tag. Each call hands the item at that position to bindView.
 */
package cn.sylatec.medtime.special.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.adapter.BaseListAdapter
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.model.SpecialBean
import cn.sylatec.medtime.special.widget.SpecialOpenClassTopicView

class SpecialCategoryListAdapter(context: Context, list: List<SpecialBean>)
    : BaseListAdapter<SpecialBean>(context, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.special_adapter_openclass_topic, parent, false)
            // The cast depends on special_adapter_openclass_topic having a
            // SpecialOpenClassTopicView as its root.
            holder.topicView = view as SpecialOpenClassTopicView
            view.setTag(holder)
        } else {
            holder = view.getTag() as ViewHolder
        }

        val topic = getItem(position)
        holder.topicView?.bindView(topic)

        return view!!
    }

    private class ViewHolder {
        var topicView: SpecialOpenClassTopicView? = null
    }

}
