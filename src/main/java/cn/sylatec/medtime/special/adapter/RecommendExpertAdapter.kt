/*
 * Shows recommended experts in a RecyclerView from a list of professors that may be null.
 * onCreateViewHolder inflates one row, and ExpertViewHolder.fromView looks up the avatar, name and
 * department views once. onBindViewHolder then fills those views for the given position and makes
 * the row open that expert's detail route through Router.
 */
package cn.sylatec.medtime.special.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.medtime.domain.model.ProfessorBean
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.util.ImageLoader
import com.github.fendarel.core.Router

class RecommendExpertAdapter(private val professors: List<ProfessorBean>?) : RecyclerView.Adapter<RecommendExpertAdapter.ExpertViewHolder>() {

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is not called for it.
        return professors?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpertViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.special_adapter_recommend_expert, parent, false)
        return ExpertViewHolder.fromView(view);
    }

    override fun onBindViewHolder(itemHolder: ExpertViewHolder, position: Int) {
        val professor = professors?.get(position)
        val context = itemHolder.itemView.context
        // A null entry in the list leaves the holder's views and click listener as they were.
        if (professor != null) {
            itemHolder.name.text = professor.name
            itemHolder.department.text = professor.department

            ImageLoader.loadImage(context, professor.avata, itemHolder.avatar)

            // The id is read into a local before the listener is built, so each click opens the
            // professor bound at that time.
            val id = professor.id
            itemHolder.itemView.setOnClickListener {
                Router.openUrl(context, "dxy-medtime://professorDetail/$id")
                // 点击跳转专家页面
            }
        }
    }


    /**
     * The private constructor makes fromView the only way to build a holder, which ties it to the
     * three view ids of the row layout.
     */
    class ExpertViewHolder private constructor(itemView: View, val avatar: ImageView, val name: TextView, val department: TextView)
        : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun fromView(parent: View): ExpertViewHolder {
                val avatar = parent.findViewById<ImageView>(R.id.recommend_expert_avatar)
                val name = parent.findViewById<TextView>(R.id.recommend_expert_name)
                val department = parent.findViewById<TextView>(R.id.recommend_expert_depart)
                return ExpertViewHolder(itemView = parent, avatar = avatar, name = name, department = department)
            }
        }
    }

}
