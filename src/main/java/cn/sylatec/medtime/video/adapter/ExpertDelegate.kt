/*
 * Shows an expert's avatar, a header with name, organization and department, and a foldable
 * introduction. bindViewHolder takes the first organization's name and formats the three header
 * parts through a string resource. It then shrinks the text after the name and sets the intro's
 * fold line count from the formatted length. ExpertViewHolder looks up the view references once,
 * and every bind reuses them.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.widget.FolderTextView

class ExpertDelegate : me.drakeet.multitype.ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindViewHolder(holder as ExpertViewHolder, item as ProfessorItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater,
                                   parent: ViewGroup): ExpertViewHolder {
        val view = inflater.inflate(R.layout.adapter_video_item_expert,
                parent, false)
        return ExpertViewHolder(view)
    }

    protected fun bindViewHolder(holder: ExpertViewHolder, item: ProfessorItem) {
        val context = holder.itemView.context
        val professor = item.professor
        ImageLoader.loadPlaceholderImage(context, professor.avata, holder.avatar)

        // Stays empty unless organizations is non-null and has at least one entry. Only the first
        // entry's name is used.
        var organizationName: String = ""
        professor.organizations?.let {
            if (it.isNotEmpty()) {
                organizationName = it[0].name
            }
        }

        val nameAndDepart = context.
                getString(R.string.video_expert_name_and_depart, professor.name, organizationName,
                        professor.department)
        val spannableNameAndDepart = SpannableString(nameAndDepart)

        // Characters from index name.length to the end are scaled to 0.875 of the normal size, so
        // the first name-length characters keep full size. When name is null, this call sets
        // neither the header text nor the intro.
        professor.name?.let {
            spannableNameAndDepart.setSpan(RelativeSizeSpan(0.875f), it.length,
                    spannableNameAndDepart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.nameAndDepart.text = spannableNameAndDepart

            // A short header leaves room for more intro lines. A 14-character header gives 3
            // folded lines, and a 20-character header gives 2.
            holder.intro.setFoldLine(if (nameAndDepart.length <= 16) 3 else 2)
            holder.intro.text = professor.intro
        }
    }

    class ExpertViewHolder : RecyclerView.ViewHolder {
        val avatar: ImageView = itemView.findViewById(R.id.expert_avatar) as ImageView
        val nameAndDepart: TextView = itemView.
                findViewById(R.id.expert_name_and_depart) as TextView
        val intro: FolderTextView = itemView.findViewById(R.id.expert_intro) as FolderTextView

        constructor(itemView: View) : super(itemView)
    }
}
