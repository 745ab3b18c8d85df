/*
 * Shows a list of professors in a RecyclerView, one row each with avatar, name and department.
 * Each row is inflated from a layout and handed to a shared factory, which looks up the three
 * child views once per holder. Binding then fills those views and attaches a click listener for
 * that professor.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.medtime.domain.model.ProfessorBean
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.video.R

class RecommendExpertAdapter(private val professors: List<ProfessorBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createExpertHolder(parent, viewType)

    /**
     * The cast holds because createExpertHolder builds every holder, whatever the view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindExpert(holder as ExpertViewHolder, position)

    /**
     * A null list counts as zero rows, so binding never reads from it.
     */
    override fun getItemCount(): Int = professors?.size ?: 0

    fun createExpertHolder(parent: ViewGroup, viewType: Int): ExpertViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_video_recommend_expert, parent, false)
        return ExpertViewHolder.factory.create(view)
    }

    fun bindExpert(itemHolder: ExpertViewHolder, position: Int) {
        // A null entry is skipped, so a recycled row keeps the views it was last bound with.
        val bean = professors?.get(position)
        if (bean != null) {
            itemHolder.nameView.text = bean.name
            itemHolder.departmentView.text = bean.department
            val context = itemHolder.itemView.context
            ImageLoader.loadImage(context, bean.avata, itemHolder.avatarView)

            // Each bind replaces the previous listener, so a recycled row opens the professor it
            // currently shows.
            itemHolder.itemView.setOnClickListener(ExpertClickListener(context, itemHolder, bean))
        }
    }


    class ExpertViewHolder private constructor(view: View, val avatarView: ImageView, val nameView: TextView,
                                               val departmentView: TextView) : RecyclerView.ViewHolder(view) {

        class ViewHolderFactory {
            fun create(parent: View): ExpertViewHolder {
                val avatar = parent.findViewById(R.id.recommend_expert_avatar) as ImageView
                val name = parent.findViewById(R.id.recommend_expert_name) as TextView
                val depart = parent.findViewById(R.id.recommend_expert_depart) as TextView
                return ExpertViewHolder(parent, avatar, name, depart)
            }
        }

        companion object {
            val factory = ViewHolderFactory()
        }
    }

}
