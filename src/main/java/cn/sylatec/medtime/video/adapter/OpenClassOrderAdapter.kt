/*
 * Builds ListView rows for open-class orders using the convertView and view-holder pattern. Each
 * row shows an image, title, formatted pay date, the paid price next to a struck-through original
 * price, and a line built from a string resource. A new row is inflated only when no convertView
 * is passed in. Its holder is stored in the view tag, and reused views get their holder back from
 * that tag.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.medtime.adapter.BaseListAdapter
import cn.sylatec.medtime.util.DateFormatUtils
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.model.OpenClassOrderBean

class OpenClassOrderAdapter(context: Context, list: List<OpenClassOrderBean>)
    : BaseListAdapter<OpenClassOrderBean>(context, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: OrderViewHolder
        val view: View
        // Views are looked up only when a row is inflated, and the holder is saved in the tag so
        // later reuses can skip findViewById.
        if (convertView == null) {
            holder = OrderViewHolder()
            view = inflater.inflate(R.layout.adapter_openclass_order, parent, false)
            holder.image = view.findViewById(R.id.image) as ImageView
            holder.title = view.findViewById(R.id.title) as TextView
            holder.date = view.findViewById(R.id.date) as TextView
            holder.price = view.findViewById(R.id.price) as TextView
            holder.num = view.findViewById(R.id.num) as TextView
            view.tag = holder
        } else {
            view = convertView
            // This cast relies on every row having come from the branch above, which always sets
            // the tag.
            holder = view.tag as OrderViewHolder
        }
        val item = getItem(position)
        ImageLoader.loadPlaceholderImage(context, item.img, holder.image)
        holder.title.text = item.title
        // The raw payTime string is parsed into a date-time and then re-formatted for display.
        holder.date.text = DateFormatUtils.formatDate(DateFormatUtils.parseDateTime(item.payTime))
        // Example: pay "99", origPrice "199" gives "￥99 ￥199" (length 8); the start index 2 + 2 =
        // 4 points at the second ￥, so the spans cover "￥199".
        val spannable = SpannableString("￥${item.pay} ￥${item.origPrice}")
        // The original price follows the paid price and is struck through, dimmed and shrunk
        val origPriceStart = 2 + item.pay.length
        val origPriceEnd = spannable.length
        with(spannable, {
            setSpan(StrikethroughSpan(), origPriceStart, origPriceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.medtime_text_not_enabled)), origPriceStart, origPriceEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Shrinks the original price text to 0.857 of the surrounding size.
            setSpan(RelativeSizeSpan(0.857f), origPriceStart, origPriceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        holder.price.text = spannable
        // The openclass_pay string resource is formatted with the paid amount.
        holder.num.text = context.getString(R.string.openclass_pay, item.pay)
        return view
    }

    /**
     * The lateinit fields are assigned only when a row is inflated; reading one from a holder that
     * was never filled throws UninitializedPropertyAccessException.
     */
    private class OrderViewHolder() {
        lateinit var image: ImageView
        lateinit var title: TextView
        lateinit var price: TextView
        lateinit var date: TextView
        lateinit var num: TextView
    }
}
