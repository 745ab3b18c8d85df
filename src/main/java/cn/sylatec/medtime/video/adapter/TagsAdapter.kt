/*
 * Adapts TagsBean entries for a TagFlowLayout by inflating one TextView per tag that shows the
 * tag's name.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.sylatec.medtime.domain.model.TagsBean
import cn.sylatec.medtime.video.R

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class TagsAdapter : TagAdapter<TagsBean> {
    private var context: Context
    private var list: List<TagsBean>
    constructor(context: Context, list: List<TagsBean>, datas: List<TagsBean>)
            : super(datas) {
        this.context = context
        this.list = list
    }

    override fun getView(parent: FlowLayout, position: Int, t: TagsBean): View {
        // Inflates a new view on each call. The layout's root must be a TextView, or the cast
        // below throws.
        val tagView = LayoutInflater.from(context).inflate(R.layout.adapter_flow_layout_video_tags, parent, false)
        tagView as TextView
        tagView.text = t.name
        return tagView
    }
}
