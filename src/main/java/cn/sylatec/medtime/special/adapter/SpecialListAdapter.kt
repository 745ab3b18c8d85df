/*
 * Binds each SpecialBean to a row whose layout root is a SpecialOpenClassTopicView. The holder in
 * the view's tag lets recycled rows skip inflation, and bindView fills the row from the topic.
 */
package cn.sylatec.medtime.special.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.adapter.BaseListAdapter
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.model.SpecialBean
import cn.sylatec.medtime.special.widget.SpecialOpenClassTopicView

/**
 * 专题页list适配器
 */
class SpecialListAdapter(context: Context, list: List<SpecialBean>) : BaseListAdapter<SpecialBean>(context, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val viewHolder: ViewHolder
        if (view == null) {
            view = inflater.inflate(R.layout.special_adapter_openclass_topic, parent, false)

            viewHolder = ViewHolder()
            // Works only while special_adapter_openclass_topic keeps a SpecialOpenClassTopicView
            // as its root view.
            viewHolder.topicView = view as SpecialOpenClassTopicView
            view.setTag(viewHolder)
        } else {
            viewHolder = view.getTag() as ViewHolder
        }

        val topic = getItem(position)
        // Every call rebinds the row, so a recycled row shows the topic for its new position.
        viewHolder.topicView?.bindView(topic)

        return view!!


    }

    private class ViewHolder {
        var topicView: SpecialOpenClassTopicView? = null

    }
}
