/*
 * Wraps a RecyclerView that lists recommended professors side by side using
 * RecommendExpertAdapter. Every bindView builds a fresh adapter and a horizontal
 * LinearLayoutManager. A call therefore fully replaces the previous list rather than appending to
 * it.
 */
package cn.sylatec.medtime.special.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.LinearLayout
import cn.sylatec.medtime.domain.model.ProfessorBean
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.adapter.RecommendExpertAdapter

class SpecialRecommendExpertView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val expertListView: RecyclerView
    /**
     * Remembers the decoration added by the last bindView so the next call can remove it. It is
     * null before the first call.
     */
    private var expertDivider: DividerItemDecoration? = null

    init {
        inflate(context, R.layout.special_fragment_openclass_recommend_expert, this)

        expertListView = findViewById(R.id.expert_listview)
    }

    /**
     * Builds a horizontal list; each call replaces the divider decoration added by the previous
     * call.
     */
    fun bindView(list: List<ProfessorBean>) {
        val adapter = RecommendExpertAdapter(list)
        expertListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        expertListView.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.shape_listview_divider_v_10dp)
        // If the drawable cannot be loaded, the decoration keeps its default divider drawable.
        if (dividerDrawable != null)
            dividerItemDecoration.setDrawable(dividerDrawable)
        // Without this removal every rebind would add another decoration, and the gap between
        // items would grow by one divider width each time.
        expertDivider?.let { expertListView.removeItemDecoration(it) }
        expertListView.addItemDecoration(dividerItemDecoration)
        expertDivider = dividerItemDecoration
    }
}
