/*
 * Renders each comment of a list as a row with avatar, name, relative date, body text, like count
 * and, when present, the quoted comment it replies to. getView reuses rows through a ViewHolder
 * kept in the view tag. The like counter's click calls digg. On success, digg writes the new count
 * and liked flag into the same CommentBean that getView reads, then redraws the list.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.medtime.adapter.BaseListAdapter
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.CommentBean
import cn.sylatec.medtime.domain.model.CommentDiggBean
import cn.sylatec.medtime.domain.model.RefCommentBean
import cn.sylatec.medtime.network.ApiClients
import cn.sylatec.medtime.util.DateFormatUtils
import cn.sylatec.medtime.util.HtmlUtils
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.medtime.video.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentAdapter(context: Context, valueList: List<CommentBean>)
    : BaseListAdapter<CommentBean>(context, valueList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        val view: View

        // A fresh row is inflated and its children looked up once; recycled rows reuse the holder
        // from the tag, so the tag must always hold a ViewHolder.
        if (convertView == null) {
            holder = ViewHolder()

            view = inflater.inflate(R.layout.adapter_video_comment, parent, false)
            holder.avatar = view.findViewById(R.id.image) as ImageView
            holder.userName = view.findViewById(R.id.username) as TextView
            holder.date = view.findViewById(R.id.date) as TextView
            holder.content = view.findViewById(R.id.content) as TextView
            holder.digg = view.findViewById(R.id.digg) as TextView
            holder.refLayout = view.findViewById(R.id.refLayout) as View
            holder.refUserName = view.findViewById(R.id.refUsername) as TextView
            holder.refContent = view.findViewById(R.id.refContent) as TextView

            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        // When getItem yields null nothing is bound and the row is returned as it stood.
        getItem(position)?.let { comment ->
            ImageLoader.loadImage(context, comment.head, holder.avatar)

            holder.userName.text = comment.username
            holder.date.text = DateFormatUtils.formatRelativeString(comment.created, true)
            // The body goes through HtmlUtils.toSpannedHtml, is turned back into a plain string,
            // then goes through HtmlUtils.cleanHtml; a null body shows as empty text.
            holder.content.text = comment.body?.let {
                        HtmlUtils.cleanHtml(HtmlUtils.toSpannedHtml(it).toString())
            } ?: ""

            // A count of 0 or less shows no number, only the icon; a count of 3 shows "3".
            if (comment.digg > 0) {
                holder.digg.text = comment.digg.toString()
            } else {
                holder.digg.text = ""
            }
            // Set on every bind so a recycled row never keeps the handler of the comment it showed
            // before.
            holder.digg.setOnClickListener {
                digg(comment)
            }


            // Both branches set color and icon, since a reused row may still carry another
            // comment's liked style.
            if (comment.isDigg) {
                holder.digg.setTextColor(ContextCompat.getColor(context, R.color.medtime_primary))
                holder.digg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_comment_digg_2, 0, 0, 0)
            } else {
                holder.digg.setTextColor(ContextCompat.getColor(context, R.color.medtime_desc))
                holder.digg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_comment_digg_1, 0, 0, 0)
            }

            val refComment: RefCommentBean? = comment.refComment
            if (refComment != null) {
                holder.refLayout.visibility = View.VISIBLE
                holder.refUserName.text = refComment.username
                holder.refContent.text = refComment.body?.let { HtmlUtils.cleanHtml(HtmlUtils.toSpannedHtml(it).toString()) } ?: ""
            } else {
                // GONE keeps a reused row from showing a quote left over from a previous comment.
                holder.refLayout.visibility = View.GONE
            }
        }

        return view
    }

    private fun digg(comment: CommentBean) {
        ApiClients.getApiService(context).digComment(comment.id.toString())
                .enqueue(object : Callback<CMSBeanMessage<CommentDiggBean>> {
                    override fun onResponse(call: Call<CMSBeanMessage<CommentDiggBean>>, response: Response<CMSBeanMessage<CommentDiggBean>>) {
                        response.isSuccessful
                        response.body()?.let {
                            // On success the server count replaces the local one and isDigg turns
                            // true; notifyDataSetChanged reruns getView, which switches to the
                            // highlighted color and icon. Otherwise the server message is toasted;
                            // a null body does nothing.
                            if (it.success) {
                                comment.digg = it.bean.count
                                comment.isDigg = true
                                notifyDataSetChanged()
                            } else {
                                ToastUtils2.showToastMessage(context, it.message)
                            }
                        }
                    }

                    override fun onFailure(call: Call<CMSBeanMessage<CommentDiggBean>>, t: Throwable) {}
                })
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        lateinit var avatar: ImageView
        lateinit var userName: TextView
        lateinit var content: TextView
        lateinit var digg: TextView
        lateinit var date: TextView
        lateinit var refLayout: View
        lateinit var refUserName: TextView
        lateinit var refContent: TextView
    }
}
