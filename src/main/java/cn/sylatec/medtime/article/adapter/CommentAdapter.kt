/*
 * Renders comment rows with avatar, name, relative date, HTML-stripped body, like count and an
 * optional quoted comment, caching child views in a holder kept in each row's tag. Tapping the
 * like count sends a like request. On a successful reply the bean's count and liked flag are
 * updated and the list is redrawn; otherwise the server message is shown as a toast.
 */
package cn.sylatec.medtime.article.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.medtime.adapter.BaseListAdapter
import cn.sylatec.medtime.article.R
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.CommentBean
import cn.sylatec.medtime.domain.model.CommentDiggBean
import cn.sylatec.medtime.network.ApiClients
import cn.sylatec.medtime.util.DateFormatUtils
import cn.sylatec.medtime.util.HtmlUtils
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.util.ToastUtils2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * 评论列表 item view.
 */
class CommentAdapter(context: Context, list: List<CommentBean>) : BaseListAdapter<CommentBean>(context, list) {
    /**
     * Holds the row's child views, found once on inflation so recycled rows skip findViewById.
     */
    private class ViewHolder {
        lateinit var avatar: ImageView
        lateinit var userName: TextView
        lateinit var date: TextView
        lateinit var content: TextView
        lateinit var digg: TextView
        lateinit var refLayout: View
        lateinit var refUserName: TextView
        lateinit var refContent: TextView
    }

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var view: View?
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.adapter_article_comment, parent, false)
            holder.avatar = view.findViewById<View>(R.id.image) as ImageView
            holder.userName = view.findViewById<View>(R.id.username) as TextView
            holder.date = view.findViewById<View>(R.id.date) as TextView
            holder.content = view.findViewById<View>(R.id.content) as TextView
            holder.digg = view.findViewById<View>(R.id.digg) as TextView
            holder.refLayout = view.findViewById<View>(R.id.refLayout)
            holder.refUserName = view.findViewById<View>(R.id.refUsername) as TextView
            holder.refContent = view.findViewById<View>(R.id.refContent) as TextView
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val cb = getItem(i)
        // A null item returns the row unbound, so a recycled row still shows its earlier comment.
        if (cb == null) {
            return view!!
        }
        ImageLoader.loadImage(context, cb.head, holder.avatar)
        holder.userName.text = cb.username
        holder.date.text = DateFormatUtils.formatRelativeString(cb.created, true)
        val console = cb.body
        // A null body clears the content text, so a recycled row keeps no earlier comment.
        if (console != null) {
            // The body is parsed as HTML, and its plain text is then cleaned again before display.
            val spanned = HtmlUtils.toSpannedHtml(console)
            holder.content.text = HtmlUtils.cleanHtml(spanned.toString())
        } else {
            holder.content.text = ""
        }
        // A count of zero or less shows no number: 0 gives an empty label and 3 gives "3".
        if (cb.digg > 0) {
            holder.digg.text = cb.digg.toString()
        } else {
            holder.digg.text = ""
        }
        // The listener is set on every bind so a reused row likes the bean it currently shows.
        holder.digg.setOnClickListener{
            requestDigg(cb)
        }
        // Both branches set the color and the icon, since a recycled row may carry the other
        // state.
        if (cb.isDigg) {
            holder.digg.setTextColor(ContextCompat.getColor(context, R.color.medtime_primary))
            holder.digg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_comment_digg_2, 0, 0, 0)
        } else {
            holder.digg.setTextColor(ContextCompat.getColor(context, R.color.medtime_desc))
            holder.digg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_comment_digg_1, 0, 0, 0)
        }
        // When there is no quoted comment its block is set to GONE, so it takes no space.
        val rcb = cb.refComment
        if (rcb != null) {
            holder.refLayout.visibility = View.VISIBLE
            holder.refUserName.text = rcb.username
            val body = rcb.body
            if (body != null) {
                val spannedHtml = HtmlUtils.toSpannedHtml(body)
                holder.refContent.text = HtmlUtils.cleanHtml(spannedHtml.toString())
            } else {
                holder.refContent.text = ""
            }
        } else {
            holder.refLayout.visibility = View.GONE
        }
        return view!!
    }

    /*
  点赞
   */
    private fun requestDigg(bean: CommentBean) {
        // The comment id is sent as a string; the callback changes the bean in place, and the
        // redraw then shows it.
        ApiClients.getApiService(context).digComment(bean.id.toString()).enqueue(
                 object : Callback<CMSBeanMessage<CommentDiggBean>?> {
                    override fun onResponse(call: Call<CMSBeanMessage<CommentDiggBean>?>,
                                            response: Response<CMSBeanMessage<CommentDiggBean>?>) {
                        if (response.isSuccessful) {
                        }
                        val msg = response.body()
                        // Success needs a non-null body with success set; the returned count
                        // replaces the local count rather than adding one to it.
                        if (msg != null && msg.success) {
                            bean.digg = msg.bean.count
                            bean.isDigg = true
                            notifyDataSetChanged()
                        } else if (msg != null) {
                            ToastUtils2.showToastMessage(context, msg.message)
                        }
                    }

                    // Network failures are ignored, leaving the row unchanged.
                    override fun onFailure(call: Call<CMSBeanMessage<CommentDiggBean>?>, t: Throwable) {}
                })
    }

}
