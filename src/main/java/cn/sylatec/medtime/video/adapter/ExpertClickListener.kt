/*
 * Opens the professor detail screen when a row is tapped, passing the id of the professor captured
 * when the listener was created.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.view.View
import cn.sylatec.medtime.domain.model.ProfessorBean
import cn.sylatec.medtime.video.activity.ProfessorDetailActivity

internal class ExpertClickListener(private val context: Context,
                                   private val holder: RecommendExpertAdapter.ExpertViewHolder,
                                   private val bean: ProfessorBean) : View.OnClickListener {

    /**
     * The clicked view is ignored, so the target depends only on the bean supplied at bind time.
     */
    override fun onClick(view: View?) {
        ProfessorDetailActivity.start(context, bean.id)
    }
}
