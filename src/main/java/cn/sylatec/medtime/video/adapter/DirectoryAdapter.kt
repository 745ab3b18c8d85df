/*
 * Displays a directory heading row showing the directoryName of a VideoCourse. The layout is
 * inflated and its views looked up once per holder, and bindItem refills them on every bind. The
 * rows have no click or checkbox listeners. The checkbox is used only for spacing: it is hidden,
 * but in edit mode it keeps its space.
 */
package cn.sylatec.medtime.video.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.sylatec.medtime.video.R
import me.drakeet.multitype.ItemViewBinder

class DirectoryAdapter : ItemViewBinder<DirectoryItem, DirectoryAdapter.DirectoryViewHolder>() {

    override fun onBindViewHolder(holder: DirectoryViewHolder, item: DirectoryItem) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DirectoryViewHolder = createItemView(inflater, parent)

    protected fun createItemView(inflater: LayoutInflater, parent: ViewGroup): DirectoryViewHolder {
        val view = inflater.inflate(R.layout.adapter_video_manager_item_directory, parent, false)
        return DirectoryViewHolder(view)
    }

    protected fun bindItem(holder: DirectoryViewHolder, item: DirectoryItem) {
        val directory = item.bean
        // INVISIBLE keeps the box's space in edit mode without showing it; GONE removes it
        // otherwise. Its checked state is never set.
        holder.checkBox.visibility = if (item.editable) View.INVISIBLE else View.GONE
        holder.directoryName.text = directory.directoryName
    }

    class DirectoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val directoryName: TextView = itemView.findViewById(R.id.directory_name) as TextView
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox) as CheckBox
    }
}
