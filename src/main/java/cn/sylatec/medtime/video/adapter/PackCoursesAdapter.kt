/*
 * MultiType binder for the courses in a course pack: each row shows the course title and a detail
 * link that opens VideoDetailActivity for that course. bindItem reads the PackCoursesBean from a
 * PackCoursesItem and attaches a new CourseClickListener holding that bean. A recycled row
 * therefore always opens the course it now shows.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.activity.VideoDetailActivity
import cn.sylatec.medtime.video.model.PackCoursesBean
import me.drakeet.multitype.ItemViewBinder

class PackCoursesAdapter : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, o: Any) {
        // Throws ClassCastException for any item that is not a PackCoursesItem.
        bindItem(holder as CourseViewHolder, o as PackCoursesItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, parent)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): PackCoursesAdapter.CourseViewHolder {
        val view = inflater.inflate(R.layout.adapter_packcourses_order_course, parent, false)
        return CourseViewHolder(view)
    }

    protected fun bindItem(holder: CourseViewHolder, item: PackCoursesItem) {
        val itemView = holder.itemView
        val context = itemView.context
        val bean = item.bean
        holder.courseName.text = bean.title
        holder.courseDetail.setOnClickListener(CourseClickListener(context, bean))
    }

    class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val courseName: TextView = itemView.findViewById(R.id.course_name) as TextView
        val courseDetail: TextView = itemView.findViewById(R.id.course_detail) as TextView

    }

    /**
     * Keeps the row's context and bean. A click passes the bean's id and the fixed value 2 to
     * VideoDetailActivity.start.
     */
    private class CourseClickListener(private val context: Context, private val bean: PackCoursesBean) : View.OnClickListener {
        override fun onClick(v: View) {
            VideoDetailActivity.start(context, bean.id, 2)
        }

    }
}
