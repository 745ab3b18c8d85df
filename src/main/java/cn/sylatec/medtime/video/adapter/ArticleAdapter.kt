/*
 * Displays each article item as a row in a multi-type RecyclerView list, with its image, title,
 * formatted size and a checkbox that appears only in edit mode. onCreateViewHolder inflates the
 * row, and ArticleViewHolder looks up its views once. onBindViewHolder passes each item to
 * bindItem, which refills those views every time a holder is reused. A checkbox tap posts a
 * CheckChangedEvent on the default EventBus, and a tap on the row opens VideoDetailActivity for
 * the article.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.medtime.domain.wrapper.CheckChangedEvent
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.util.StorageUtil
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.activity.VideoDetailActivity
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

class ArticleAdapter : ItemViewBinder<CourseDetailItem, ArticleAdapter.ArticleViewHolder>() {

    override fun onBindViewHolder(holder: ArticleViewHolder, item: CourseDetailItem) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ArticleViewHolder = createItemView(inflater, parent)

    protected fun createItemView(inflater: LayoutInflater, parent: ViewGroup): ArticleViewHolder {
        val view = inflater.inflate(R.layout.adapter_video_manager_item_article, parent, false)
        return ArticleViewHolder(view)
    }

    protected fun bindItem(holder: ArticleViewHolder, item: CourseDetailItem) {
        val context = holder.itemView.context
        val article = item.bean
        ImageLoader.loadPlaceholderImage(context, article.imageUrl, holder.image)
        holder.title.text = article.title
        holder.size.text = StorageUtil.formatSize(article.size)
        holder.checkBox.visibility = if (item.editable) View.VISIBLE else View.GONE
        // Set on every bind because holders are recycled, so a reused row would otherwise keep the
        // previous item's checked state.
        holder.checkBox.isChecked = item.checked
        // The state is read at click time, after the CheckBox has already toggled, so the event
        // carries the new value; item.checked itself is not changed here.
        holder.checkBox.setOnClickListener {
            EventBus.getDefault().post(CheckChangedEvent(1, article.id,
                    0, holder.checkBox.isChecked))
        }
        holder.itemView.setOnClickListener {
            VideoDetailActivity.start(context, article.id, 2)
        }
    }

    class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image) as ImageView
        val title: TextView = itemView.findViewById(R.id.title) as TextView
        val size: TextView = itemView.findViewById(R.id.size) as TextView
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox) as CheckBox
    }
}
