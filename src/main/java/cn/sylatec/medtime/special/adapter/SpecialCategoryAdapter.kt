/*
 * Shows special categories as square grid cells, each with an icon and a name. The cell size is
 * worked out once from the screen width in init. getView inflates a cell only when no recycled
 * view is passed in, sets its size, and keeps the icon and title views in a holder stored as the
 * view's tag. Each call then fills the name and loads the icon with a placeholder.
 */
package cn.sylatec.medtime.special.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.medtime.adapter.BaseListAdapter
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.model.SpecialCategoryBean
import cn.sylatec.medtime.util.ImageLoader

class SpecialCategoryAdapter(context: Context, list: List<SpecialCategoryBean>)
    : BaseListAdapter<SpecialCategoryBean>(context, list) {

    private val itemSize: Int

    init {
        val resources = context.resources
        val density = resources.displayMetrics.density
        val screenWidth = resources.displayMetrics.widthPixels
        // Half of the screen width after taking away 1dp, in pixels and rounded down by integer
        // division; for example, 1080 px at density 3 gives (1080 - 3) / 2 = 538.
        itemSize = (screenWidth - (1 * density).toInt()) / 2
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            view = inflater.inflate(R.layout.special_adapter_category, parent, false)
            val layoutParams = view.layoutParams
            // 设置为宽高想等的square
            layoutParams.height = itemSize
            layoutParams.width = itemSize
            view.layoutParams = layoutParams
            holder = ViewHolder()
            holder.icon = view.findViewById<View>(R.id.imageView) as ImageView
            holder.title = view.findViewById<View>(R.id.textView) as TextView
            view.tag = holder
        } else {
            // A recycled view always carries the holder that was set as its tag when it was
            // inflated.
            holder = view.tag as ViewHolder
        }

        val categoryBean = getItem(position)
        holder.title?.text = categoryBean.name
        ImageLoader.loadPlaceholderImage(context, categoryBean.iconUrl,
                holder.icon)
        return view!!
    }

    private class ViewHolder {

        internal var icon: ImageView? = null
        internal var title: TextView? = null
    }


}
