/*
 * Handles clicks on tags in a TagFlowLayout. It looks up the clicked TagsBean in the TagsAdapter
 * and routes on the bean's type. Organization and professor tags open detail screens, and news
 * tags open a news list URI through Router.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.net.Uri
import android.view.View

import cn.sylatec.medtime.domain.model.TagsBean
import cn.sylatec.medtime.video.activity.OrganizationDetailActivity
import cn.sylatec.medtime.video.activity.ProfessorDetailActivity

import com.github.fendarel.core.Router
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

internal class TagClickListener : TagFlowLayout.OnTagClickListener {
    private var adapter: TagsAdapter
    private var context: Context

    constructor(adapter: TagsAdapter, context: Context) {
        this.adapter = adapter
        this.context = context
    }

    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        // position indexes the adapter's data. TagsDelegate fills that data with the same list the
        // layout shows.
        val bean = adapter.getItem(position) as TagsBean
        val id = bean.id
        val type = bean.type
        // type codes: "5" organization, "9" professor, "3" news tag
        when(type) {
            "5" -> OrganizationDetailActivity.startWithBroadcast(context,
                    id.toInt(), 1)
            "9" -> ProfessorDetailActivity.startWithBroadcast(context,
                    id.toInt(), 1)
            "3" -> {
                // Builds an example-app URI with authority news_list and type, tag_id and tag_name
                // query parameters taken from the bean. Router then opens it.
                val uri = Uri.Builder().scheme("example-app")
                        .authority("news_list")
                        .appendQueryParameter("type", bean.type)
                        .appendQueryParameter("tag_id", id.toString())
                        .appendQueryParameter("tag_name", bean.name)
                        .build()
                Router.openUri(context, uri)
            }
        }
        // Types other than 5, 9 and 3 fall through with no action. The listener returns false for
        // every tag.
        return false;
    }
}
