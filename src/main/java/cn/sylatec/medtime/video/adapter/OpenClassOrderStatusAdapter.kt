/*
 * MultiType binder for an order's status row. From the OpenClassOrderBean wrapped in an
 * OpenClassOrderStatusItem, it fills only the amount text, using the openclass_pay string resource
 * with pay as its format argument. The holder looks up its TextViews once when the row is created.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.medtime.video.R
import me.drakeet.multitype.ItemViewBinder

class OpenClassOrderStatusAdapter : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, o: Any) {
        // The casts throw unless the item is an OpenClassOrderStatusItem and the holder a
        // StatusViewHolder. The list must therefore route only that item type here.
        bindItem(holder as StatusViewHolder, o as OpenClassOrderStatusItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, parent)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): OpenClassOrderStatusAdapter.StatusViewHolder {
        val view = inflater.inflate(R.layout.adapter_packcourses_order_status, parent, false)
        return StatusViewHolder(view)
    }

    protected fun bindItem(holder: StatusViewHolder, item: OpenClassOrderStatusItem) {
        val itemView = holder.itemView
        val context = itemView.context
        val bean = item.bean
        holder.num.text = context.getString(R.string.openclass_pay, bean.pay)
    }

    class StatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val num: TextView = itemView.findViewById(R.id.num) as TextView
        private val status: TextView = itemView.findViewById(R.id.status) as TextView

    }
}
