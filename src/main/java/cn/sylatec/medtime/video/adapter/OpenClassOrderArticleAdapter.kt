/*
 * MultiType binder for a purchase row of an order: payment date, title, cover image and a price
 * line that shows the amount paid beside the struck-out original price. Items must be
 * OpenClassOrderItem. bindItem reads the wrapped OpenClassOrderBean and fills the views the holder
 * looked up once at creation.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.medtime.util.DateFormatUtils
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.video.R
import me.drakeet.multitype.ItemViewBinder

class OpenClassOrderArticleAdapter : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindItem(holder as ArticleViewHolder, item as OpenClassOrderItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, parent)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): OpenClassOrderArticleAdapter.ArticleViewHolder {
        val view = inflater.inflate(R.layout.adapter_packcourses_order_article, parent, false)
        return ArticleViewHolder(view)
    }

    protected fun bindItem(holder: ArticleViewHolder, item: OpenClassOrderItem) {
        val itemView = holder.itemView
        val context = itemView.context
        val bean = item.bean
        // payTime is parsed as a date-time string and then formatted as a date.
        holder.date.text = DateFormatUtils.formatDate(DateFormatUtils.parseDateTime(bean.payTime))
        holder.title.text = bean.title
        // The spans start at pay.length + 2, which skips "￥", the paid amount and the space and
        // lands on the second "￥". For pay "99" and origPrice "199" the text is "￥99 ￥199", length
        // 8, so indices 4 to 8 cover "￥199".
        val priceString = SpannableString("￥" + bean.pay + " ￥" + bean.origPrice)
        priceString.setSpan(StrikethroughSpan(), bean.pay.length + 2, priceString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.medtime_text_not_enabled)),
                bean.pay.length + 2, priceString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // That original-price part is struck through, tinted with the disabled-text color and
        // drawn at 0.857 of the normal size.
        priceString.setSpan(RelativeSizeSpan(0.857f), bean.pay.length + 2,
                priceString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.price.text = priceString
        ImageLoader.loadPlaceholderImage(context, bean.img, holder.image)
    }

    class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView = itemView.findViewById(R.id.date) as TextView
        val title: TextView = itemView.findViewById(R.id.title) as TextView
        val price: TextView = itemView.findViewById(R.id.price) as TextView
        val image: ImageView = itemView.findViewById(R.id.image) as ImageView
    }
}
