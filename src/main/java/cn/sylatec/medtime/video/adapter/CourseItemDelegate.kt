/*
 * Renders a course row in a MultiType list. onCreateViewHolder inflates the course layout into a
 * CourseViewHolder and captures its Context. onBindViewHolder casts the item to VideoDetailHolder
 * and fills in the title, the prices, the activity picture and the purchase count from the item's
 * bean. Binding reads the stored context, so this delegate must create a view holder before it
 * binds one. RecyclerView's create-then-bind order provides that.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import cn.sylatec.medtime.util.HtmlUtils
import cn.sylatec.medtime.video.R

class CourseItemDelegate : me.drakeet.multitype.ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    /**
     * Set in createViewHolder from the inflated view and read in bindViewHolder for string
     * formatting and Glide. Reading it before any view holder has been created throws.
     */
    private lateinit var context: Context

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw ClassCastException if this binder is given an item other than a
        // VideoDetailHolder or a view holder it did not create.
        bindViewHolder(holder as CourseViewHolder, item as VideoDetailHolder)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater,
                                   parent: ViewGroup): CourseViewHolder {
        val view = inflater.inflate(R.layout.adapter_video_item_course,
                parent, false)
        // Every view holder that is created overwrites this field with the context of its own
        // view.
        context = view.context
        return CourseViewHolder(view)
    }

    protected fun bindViewHolder(holder: CourseViewHolder, item: VideoDetailHolder) {
        holder.courseName.text = HtmlUtils.toSpannedHtml(item.bean.title)

        // With an activity, the picture is loaded and the bold price shows activityCharge. Without
        // one, the picture is hidden and the bold price shows discountCharge.
        if (item.bean.existActivity) {
            holder.activityPic.visibility = View.VISIBLE
            Glide.with(context).load(item.bean.activityPic).into(holder.activityPic)
            holder.discountCharge.text = context.getString(R.string.openclass_pay_price, item.bean.activityCharge)
        } else {
            holder.activityPic.visibility = View.GONE
            holder.discountCharge.text = context.getString(R.string.openclass_pay_price, item.bean.discountCharge)
        }


        // The struck-through original price appears only when charge is non-empty. It shows
        // discountCharge during an activity and charge otherwise. For example, activityCharge 9,
        // discountCharge 19 and charge 29 display 9 with 19 struck through.
        if (item.bean.charge != null && item.bean.charge!!.isNotEmpty()) {
            holder.oldPrice.text = "原价："
            // OR keeps the paint's existing flags and adds strike-through.
            holder.charge.paint.flags = holder.charge.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            if (item.bean.existActivity) {
                holder.charge.text = context.getString(R.string.openclass_pay_price, item.bean.discountCharge)
            } else {
                holder.charge.text = context.getString(R.string.openclass_pay_price, item.bean.charge)
            }
        } else {
            holder.oldPrice.text = ""
            holder.charge.text = ""
        }

        // numOfPurchased is converted to a String before it is passed as the format argument.
        holder.numOfPurchased.text = context.getString(R.string.openclass_num_of_purchased, item.bean.numOfPurchased.toString())
    }

    class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val courseName: TextView = itemView.findViewById(R.id.course_name) as TextView
        val discountCharge: TextView = itemView.findViewById(R.id.discount_charge) as TextView
        val oldPrice: TextView = itemView.findViewById(R.id.old_price) as TextView
        val activityPic: ImageView = itemView.findViewById(R.id.iv_activty_pic) as ImageView
        val charge: TextView = itemView.findViewById(R.id.charge) as TextView
        val numOfPurchased: TextView = itemView.findViewById(R.id.num_of_purchased) as TextView
    }
}
