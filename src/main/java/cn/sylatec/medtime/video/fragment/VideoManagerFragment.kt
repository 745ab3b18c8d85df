/*
 * Lists downloaded articles and their video courses, and lets the user switch into an edit mode,
 * select entries and delete them. buildItems reads VideoDownloadManager into one flat list: each
 * article, then its courses grouped by directoryId, with a directory header before each group.
 * Selection changes come in as sticky CheckChangedEvents or from the select-all view. They change
 * the checked flags in the shared items list, then refresh the adapter and the footer through
 * updateFooter. onCreateView must bind the views before onActivityCreated builds the adapter and
 * items, because the later refresh methods use both.
 */
package cn.sylatec.medtime.video.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.sylatec.medtime.domain.wrapper.CheckChangedEvent
import cn.sylatec.medtime.util.StorageUtil
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.adapter.ArticleAdapter
import cn.sylatec.medtime.video.adapter.CourseAdapter
import cn.sylatec.medtime.video.adapter.CourseDetailItem
import cn.sylatec.medtime.video.adapter.CourseItem2
import cn.sylatec.medtime.video.adapter.DirectoryAdapter
import cn.sylatec.medtime.video.adapter.DirectoryItem
import cn.sylatec.medtime.video.adapter.SelectableItem
import cn.sylatec.medtime.video.database.VideoCourse
import cn.sylatec.medtime.video.database.VideoDownloadManager
import cn.sylatec.medtime.video.widget.MarqueeTextView
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.TreeMap

class VideoManagerFragment : Fragment() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var bottomLayout: View
    lateinit var mAdapter: MultiTypeAdapter
    lateinit var deleteBtn: Button
    lateinit var selectAllView: TextView
    lateinit var videoSizeView: TextView

    /**
     * The one list shared by every selection method; they change these same objects in place and
     * then pass the list back to the adapter.
     */
    private lateinit var items: List<SelectableItem>
    /**
     * Sets each item's editable flag and whether the bottom bar shows; only the edit menu action
     * toggles it.
     */
    private var isEditMode = false
    /**
     * State of the select-all toggle; it goes back to false whenever the menu is rebuilt outside
     * edit mode.
     */
    private var allSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu is called and the edit action appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_my_video, container, false)
        rootView?.let {
            it.findViewById<MarqueeTextView>(R.id.cache_mtv_remove_tips)?.startScroll()
            mRecyclerView = it.findViewById(R.id.recyclerView)
            bottomLayout = it.findViewById(R.id.bottomLayout)
            // Follows isEditMode so a recreated view matches the current mode.
            bottomLayout.visibility = if (isEditMode) View.VISIBLE else View.GONE
            selectAllView = it.findViewById(R.id.all)
            videoSizeView = it.findViewById(R.id.video_size)
            // Nothing is selected yet, so the footer starts with the storage summary.
            videoSizeView.text = formatStorageSummary()
            selectAllView.setOnClickListener {
                // Select-all checks every item, directory headers included, and not just the
                // articles and courses.
                allSelected = !allSelected
                setAllItemsChecked(allSelected)
                selectAllView.text = if (allSelected) "取消全选" else "全选"
            }
            deleteBtn = it.findViewById(R.id.deleteBtn)
            deleteBtn.setOnClickListener {
                showDeleteDialog()
            }
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAdapter = MultiTypeAdapter()
        mAdapter.register(CourseDetailItem::class.java, ArticleAdapter())
        mAdapter.register(DirectoryItem::class.java, DirectoryAdapter())
        mAdapter.register(CourseItem2::class.java, CourseAdapter())
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        // Items are built only now, after onCreateView has bound mRecyclerView and the footer
        // views.
        items = buildItems()
        mAdapter.setItems(items)
        mAdapter.notifyDataSetChanged()
        // Registered here, once items, adapter and views exist, and unregistered in onDestroy.
        // Because the subscriber is sticky, a CheckChangedEvent posted before registration is
        // still delivered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Does nothing on click; the AlertDialog closes itself when a button is pressed.
     */
    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    private fun showDeleteDialog() {
        AlertDialog.Builder(context!!)
                .setTitle("提示")
                .setMessage("确定要删除选择的视频吗")
                .setPositiveButton("删除", { _, _ ->
                    items?.forEach {
                        // Only checked entries are deleted. Directory headers have no record of
                        // their own, so they are skipped.
                        if (it.checked) {
                            if (it is CourseDetailItem) {
                                val articleId = it.bean.id
                                VideoDownloadManager.getInstance().deleteArticle(context, articleId)
                            }
                            if (it is CourseItem2) {
                                val courseId = it.bean.downloadId
                                val videoCourse = VideoDownloadManager.getInstance().getCourse(context, courseId)
                                // Removes the downloaded file at the course's downloadPath before
                                // its database record is deleted.
                                File(videoCourse?.downloadPath).delete()
                                VideoDownloadManager.getInstance().deleteCourse(context, courseId)
                            }
                        }
                    }
                    // The list is rebuilt from the manager so deleted entries disappear.
                    // applyItems clears all checks, so updateFooter then falls back to the storage
                    // summary.
                    items = buildItems()
                    applyItems(items)
                    updateFooter()
                })
                .setNegativeButton("取消", CancelClickListener)
                .create().show()
    }

    private fun buildItems(): List<SelectableItem> {
        val result = ArrayList<SelectableItem>()
        val articles = VideoDownloadManager.getInstance().getArticles(context)
        articles.forEach {
            // New items start unchecked and take their editable flag from the current mode.
            val item = CourseDetailItem(it, isEditMode, false)
            result.add(item)
            val courses = VideoDownloadManager.getInstance().getCourses(context, it.id)
            // Group the article's courses by directory; each group is preceded by a directory header
            val map = TreeMap<Int, MutableList<VideoCourse>>()
            courses.forEach {
                val directoryCourses = map[it.directoryId] ?: ArrayList()
                directoryCourses.add(it)
                map[it.directoryId] = directoryCourses
            }
            map.entries.forEach {
                var first = true
                it.value.forEach {
                    if (first) {
                        // The header for a group is built from that group's first course.
                        result.add(DirectoryItem(it, isEditMode, false))
                        first = false
                    }
                    result.add(CourseItem2(it, isEditMode, false))
                }
            }
        }
        return result
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.edit, menu)
        val item = menu?.findItem(R.id.action_edit)
        if (isEditMode) {
            item?.title = "取消"
        } else {
            item?.title = "编辑"
            // Runs again after invalidateOptionsMenu, so leaving edit mode also clears the
            // select-all state.
            allSelected = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_edit) {
            // Switching mode resets the select-all label, rebuilds the menu title and, through
            // applyItems, clears every check.
            isEditMode = !isEditMode
            selectAllView.text = "全选"
            activity!!.invalidateOptionsMenu()
            applyItems(items)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun applyItems(items: List<SelectableItem>?) {
        items?.let {
            it.forEach {
                // Clearing the checks here means a mode switch never carries an old selection
                // over.
                it.editable = isEditMode
                it.checked = false
            }
            mAdapter.setItems(items)
        }
        mAdapter.notifyDataSetChanged()
        bottomLayout.visibility = if (isEditMode) View.VISIBLE else View.GONE
    }


    @Subscribe(sticky = true)
    fun onEvent(event: CheckChangedEvent) {
        // Type 1 checks a whole article, and type 2 checks a single video. Any other type changes
        // nothing, but the event is still removed.
        when (event.type) {
            1 -> {
                setGroupChecked(event.articleId, event.checked)
            }

            2 -> {
                setVideoChecked(event.articleId, event.videoId, event.checked)
            }
        }
        // Removing the sticky event stops it from being delivered again when the fragment
        // registers next time.
        EventBus.getDefault().removeStickyEvent(event)
    }

    private fun setVideoChecked(articleId: Int, videoId: Int, checked: Boolean) {
        // The article header is found by id; if several match, the last one is kept.
        var parent: CourseDetailItem? = null
        items?.forEach {
            if (it is CourseDetailItem && it.bean.id == articleId) {
                parent = it
            }
            if (it is CourseItem2 && it.bean.articleId == articleId && it.bean.videoId == videoId) {
                it.checked = checked
            }
        }
        // The article is marked checked only if every one of its courses is checked. For example,
        // with two courses where one is unchecked, the article ends up unchecked.
        var allChecked = true
        items?.forEach {
            if (it is CourseItem2 && it.bean.articleId == articleId) {
                allChecked = allChecked && it.checked
            }
        }
        parent?.checked = allChecked
        updateFooter()
        mAdapter.setItems(items)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Sets the article and all of its courses to the same state; directory headers are left as
     * they are.
     */
    private fun setGroupChecked(articleId: Int, checked: Boolean) {
        items?.forEach {
            if (it is CourseDetailItem && it.bean.id == articleId) {
                it.checked = checked
            }
            if (it is CourseItem2 && it.bean.articleId == articleId) {
                it.checked = checked
            }
        }
        updateFooter()
        mAdapter.setItems(items)
        mAdapter.notifyDataSetChanged()
    }

    private fun setAllItemsChecked(checked: Boolean) {
        items?.forEach {
            it.checked = checked
        }
        updateFooter()
        mAdapter.setItems(items)
        mAdapter.notifyDataSetChanged()
    }

    private fun updateFooter() {
        // The delete button is enabled if any article or course is checked. Count and size come
        // only from checked courses. For example, checked courses of 100 and 250 bytes give count
        // 2 and size 350. A checked article with no checked courses enables delete but reports 0
        // videos.
        var deleteEnable = false
        var count = 0
        var size = 0L
        items?.forEach {
            if (it is CourseDetailItem || it is CourseItem2) {
                deleteEnable = deleteEnable || it.checked
            }
            if (it is CourseItem2) {
                if (it.checked) {
                    count++
                    size += it.bean.videoSize
                }
            }
        }
        deleteBtn.isEnabled = deleteEnable
        if (deleteEnable) {
            videoSizeView.text = formatSelectedSummary(count, size)
        } else {
            videoSizeView.text = formatStorageSummary()
        }
    }

    private fun formatSelectedSummary(count: Int, size: Long): String {
        return "已选择 " + count + " 个视频共 " + StorageUtil.formatSize(size)
    }

    private fun formatStorageSummary(): String {
        // Used and available bytes come from StorageUtil and are shown in StorageUtil's size
        // format.
        return "已用 " + StorageUtil.formatSize(StorageUtil.getUsedBytes()) + " 剩余 " + StorageUtil.formatSize(StorageUtil.getAvailableBytes())
    }

    override fun onDestroy() {
        // Matches the registration made in onActivityCreated.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
