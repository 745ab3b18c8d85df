/*
 * Displays each course video as a row holding its name, with a selection checkbox that appears
 * only in edit mode. Views are inflated and looked up once per holder, then refilled by bindItem
 * on every bind. A checkbox tap posts a CheckChangedEvent carrying the course's articleId, videoId
 * and new checked state on the default EventBus. A tap on the row asks VideoDownloadManager for
 * the local URL built from downloadPath and downloadId, and starts VideoPlayActivity with that
 * URL.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import cn.sylatec.medtime.domain.wrapper.CheckChangedEvent
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.activity.VideoPlayActivity
import cn.sylatec.medtime.video.database.VideoDownloadManager
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

class CourseAdapter : ItemViewBinder<CourseItem2, CourseAdapter.CourseViewHolder>() {

    override fun onBindViewHolder(holder: CourseViewHolder, item: CourseItem2) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseViewHolder = createItemView(inflater, parent)

    protected fun createItemView(inflater: LayoutInflater, parent: ViewGroup): CourseViewHolder {
        val view = inflater.inflate(R.layout.adapter_video_manager_item_course, parent, false)
        return CourseViewHolder(view)
    }

    protected fun bindItem(holder: CourseViewHolder, item: CourseItem2) {
        val context = holder.itemView.context
        val course = item.bean
        holder.courseName.setText(course.videoName)
        // The local URL is looked up when the row is tapped, not when it is bound, so a download
        // that finishes later is picked up without rebinding.
        holder.itemView.setOnClickListener {
            val title = course.videoName
            // Only a course with a local copy can be played
            val url = VideoDownloadManager.getInstance().getLocalUrl(course.downloadPath, course.downloadId)
            // A null URL makes the tap do nothing, with no message to the user.
            if (url != null) {
                VideoPlayActivity.start(context, title, url, course.articleId, course.videoId.toString())
            }
        }
        // In edit mode this box is INVISIBLE, so it still takes up layout space but is never
        // shown; outside edit mode it is GONE and takes no space.
        holder.editCheckBox.visibility = if (item.editable) View.INVISIBLE else View.GONE
        holder.checkBox.visibility = if (item.editable) View.VISIBLE else View.GONE
        // Reset on every bind so a recycled holder does not keep another item's checked state.
        holder.checkBox.isChecked = item.checked
        holder.checkBox.setOnClickListener {
            // The event is built from the box's state after the tap has toggled it; item.checked
            // is not updated here.
            EventBus.getDefault().post(CheckChangedEvent(2, course.articleId,
                    course.videoId, holder.checkBox.isChecked))
        }
    }

    class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val courseName: TextView = itemView.findViewById(R.id.course_name) as TextView
        val editCheckBox: CheckBox = itemView.findViewById(R.id.checkbox1) as CheckBox
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox) as CheckBox
    }
}
