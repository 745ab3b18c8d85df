/*
 * Shows each NewsBean of a list as a row whose root view is an OpenClassNewsView, which fills
 * itself through bindView. Rows are recycled through a holder kept in the view tag.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.sylatec.medtime.adapter.BaseListAdapter
import cn.sylatec.medtime.domain.model.NewsBean
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.widget.OpenClassNewsView

class OpenClassListAdapter(context: Context, valueList: List<NewsBean>)
    : BaseListAdapter<NewsBean>(context, valueList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        val view: View

        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_openclass_list, parent, false)
            holder = ViewHolder()
            // The layout's root view must be an OpenClassNewsView, or this cast throws.
            holder.newsView = view as OpenClassNewsView
            view.setTag(holder)

        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val bean = getItem(position)
        // A null item leaves the recycled row showing what it held before.
        if (bean != null) holder.newsView.bindView(bean)

        return view
    }

    private class ViewHolder {
        lateinit var newsView: OpenClassNewsView;
    }

}
