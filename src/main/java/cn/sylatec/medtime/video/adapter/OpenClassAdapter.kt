/*
 * Backs a list of VideoListBean with OpenClassNewsView rows. It reuses a recycled row through the
 * view holder stored in the row's tag and lets the row bind its own data.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.sylatec.medtime.adapter.BaseListAdapter
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.model.VideoListBean
import cn.sylatec.medtime.video.widget.OpenClassNewsView

/**
 * 视频列表adapter
 */
class OpenClassAdapter : BaseListAdapter<VideoListBean> {
    constructor(context: Context, list: List<VideoListBean>) : super(context, list) {
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh row is inflated and tagged with a new holder. A recycled convertView is expected
        // to carry the holder set here, so its tag is cast back directly.
        val (newsView, viewHolder) = if (convertView == null) {
            val v = inflater.inflate(R.layout.adapter_openclass_list, parent, false) as OpenClassNewsView
            val vh = OpenClassViewHolder()
            vh.newsView = v
            v.tag = vh
            v to vh
        } else {
            val vh = (convertView.tag as OpenClassViewHolder)
            convertView to vh
        }

        // When getItem returns null, the row is not rebound but is still returned.
        getItem(position)?.let {
            viewHolder!!.newsView.bindView(it)
        }
        return newsView!!
    }

    private class OpenClassViewHolder {
        lateinit var newsView: OpenClassNewsView
    }
}
