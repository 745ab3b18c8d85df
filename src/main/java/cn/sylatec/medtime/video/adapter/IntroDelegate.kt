/*
 * Binds a video's introduction into the FolderTextView of a MultiType row. It casts the item to
 * IntroItem and reads the intro from its VideoDetailBean.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.sylatec.medtime.util.HtmlUtils
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.widget.FolderTextView

class IntroDelegate : me.drakeet.multitype.ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindViewHolder(holder as IntroViewHolder, item as IntroItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater,
                                   parent: ViewGroup): IntroViewHolder {
        val view = inflater.inflate(R.layout.adapter_video_item_intro,
                parent, false)
        return IntroViewHolder(view)
    }

    protected fun bindViewHolder(holder: IntroViewHolder, item: IntroItem) {
        // Only type 1 is parsed as HTML through HtmlUtils. Any other type shows the intro string
        // as it is, so any markup in it appears as raw text.
        if (item.video.type == 1) {
            holder.intro.text = HtmlUtils.toSpannedHtml(item.video.intro)
        } else {
            holder.intro.text = item.video.intro
        }


    }

    class IntroViewHolder : RecyclerView.ViewHolder {
        val intro: FolderTextView = itemView.findViewById(R.id.intro) as FolderTextView

        constructor(itemView: View) : super(itemView)
    }
}
