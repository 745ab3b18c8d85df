/*
 * Shows a course catalogue as an expandable list: each group is a directory, and each child is a
 * course hour whose row shows a title with its duration, a price tag and, when the detail bean
 * allows downloads, a download control. Row and download clicks check login, the free or purchased
 * state and the local cache. They then post EventBus events, open dialogs, or fetch a video source
 * and start a download. A map from course id to cached VideoCourse is shared by row binding,
 * playback choice and deletion, and is reloaded after a download starts or a cache entry is
 * deleted. The purchased flag and selectedCourseId drive tags and highlighting, and changing
 * either calls notifyDataSetChanged to rebind rows.
 */
package cn.sylatec.medtime.video.adapter

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.wrapper.IntHolder
import cn.sylatec.medtime.domain.wrapper.IntPair
import cn.sylatec.medtime.domain.wrapper.NamedCount
import cn.sylatec.medtime.util.DateFormatUtils
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.activity.OpenClassAlipayActivity
import cn.sylatec.medtime.video.database.VideoCourse
import cn.sylatec.medtime.video.database.VideoDownloadManager
import cn.sylatec.medtime.video.api.ServiceFactory
import cn.sylatec.medtime.video.model.VideoCourseBean
import cn.sylatec.medtime.video.model.VideoDetailBean
import cn.sylatec.medtime.video.model.VideoDirectoryBean
import cn.sylatec.medtime.video.model.VideoSourceBean
import cn.sylatec.medtime.video.widget.LoadProgress
import cn.sylatec.sso.v2.util.LoginUtil
import org.greenrobot.eventbus.EventBus
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The purchased flag can change later through setPurchased. The bean supplies the id used for
 * cache lookups, the allowDownload switch, and the type and id sent when a source is fetched.
 */
class VideoCatalogAdapter(private val mContext: Context,
                          private val directories: List<VideoDirectoryBean>?,
                          private val bean: VideoDetailBean,
                          private var purchased: Boolean) : BaseExpandableListAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Keyed by each cached record's videoId but looked up by course id, so the two must match.
     * Entries are only added by loadCacheEntries and only cleared in confirmDelete.
     */
    private val cacheEntries = HashMap<Int, VideoCourse>()
    /**
     * Course id shown as selected, or 0 until init or a click sets one.
     */
    private var selectedCourseId = 0


    /**
     * Preselects the first course of the first directory: directories [[7, 8], [9]] give 7. With a
     * null or empty list, or an empty first directory, the id stays 0.
     */
    init {
        if (directories != null && directories.isNotEmpty()) {
            val list = directories[0].publishedCourseHourList
            if (list.isNotEmpty()) {
                selectedCourseId = list[0].id
            }
        }
        loadCacheEntries()
    }

    /**
     * Only adds to the map and never removes, so a repeated call overwrites matching ids but keeps
     * records the manager no longer returns.
     */
    private fun loadCacheEntries() {
        val courseList = VideoDownloadManager.getInstance().getCourses(mContext, bean.id)
        courseList.forEach { cacheEntries[it.videoId] = it }
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? = getCourse(groupPosition, childPosition)

    override fun getChildrenCount(groupPosition: Int): Int {
        val directory = getDirectory(groupPosition)
        return directory.publishedCourseHourList.size
    }

    override fun getGroup(groupPosition: Int): Any? = getDirectory(groupPosition)

    override fun getGroupCount(): Int = directories?.size ?: 0

    /**
     * Only valid for positions below getGroupCount, which is 0 when the list is null.
     */
    fun getDirectory(groupPosition: Int): VideoDirectoryBean = directories?.get(groupPosition) as VideoDirectoryBean

    fun getCourse(groupPosition: Int, childPosition: Int): VideoCourseBean = getDirectory(groupPosition).publishedCourseHourList[childPosition]

    override fun hasStableIds(): Boolean = false

    /**
     * Reuses convertView and the GroupViewHolder in its tag when one is given; otherwise it
     * inflates the row and caches the view lookups in the tag.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var rowView: View
        val holder: GroupViewHolder
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.adapter_video_catalog_group, parent, false)
            holder = GroupViewHolder()

            holder.rlGroup = rowView.findViewById(R.id.rl_catalog_group) as RelativeLayout
            holder.titleView = rowView.findViewById(R.id.group_title) as TextView
            holder.iconView = rowView.findViewById(R.id.group_icon) as ImageView

            rowView.tag = holder
        } else {
            rowView = convertView
            holder = convertView.tag as GroupViewHolder
        }

        val directory = getDirectory(groupPosition)
        // Both branches set the background and the icon, because a recycled row keeps whatever the
        // previous group left.
        if (isExpanded) {
            val expandColor = rowView.resources?.getColor(R.color.medtime_bg)
            if (expandColor != null) {
                holder.rlGroup.setBackgroundColor(expandColor)
            }
            holder.iconView.setImageResource(R.drawable.put_away)

        } else {
            val normalColor = rowView.resources?.getColor(R.color.white)
            if (normalColor != null) {
                holder.rlGroup.setBackgroundColor(normalColor)
            }
            holder.iconView.setImageResource(R.drawable.spread_out)
        }
        holder.titleView.text = directory.name

        return rowView
    }

    /**
     * Rebinding updates tags, title colours and idle download icons for paid courses in
     * getChildView and updateDownloadStatus.
     */
    fun setPurchased(purchased: Boolean) {
        this.purchased = purchased
        this.notifyDataSetChanged()
    }

    /**
     * Ids are plain positions, so they shift when data moves, which is why hasStableIds returns
     * false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var rowView: View?
        val holder: ChildViewHolder
        // Same recycling pattern as getGroupView, with a ChildViewHolder kept in the tag.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.adapter_video_catalog_child, parent, false)
            holder = ChildViewHolder()

            holder.childLayout = rowView.findViewById(R.id.child_layout)
            holder.childBottomDivider = rowView.findViewById(R.id.child_bottom_divider)
            holder.titleView = rowView.findViewById(R.id.title) as TextView
            holder.tagView = rowView.findViewById(R.id.tag) as TextView
            holder.downloadView = rowView.findViewById(R.id.download) as LoadProgress

            rowView.tag = holder
        } else {
            rowView = convertView
            holder = convertView.tag as ChildViewHolder
        }

        val directory = getDirectory(groupPosition)
        val course = getCourse(groupPosition, childPosition)
        val durationString = course?.let { DateFormatUtils.formatDuration(it.duration) }
        // For name N and duration string D the text is "N D". Both spans start at N's length + 1,
        // so for "Intro" they start at 6 and only D becomes 0.857x size and medtime_desc colour.
        val title = SpannableString(course?.name + " " + durationString)
        course?.name?.let { title.setSpan(RelativeSizeSpan(0.857f), it.length + 1, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val descColor = android.support.v4.content.ContextCompat.getColor(mContext, R.color.medtime_desc)
        course?.name?.let { title.setSpan(ForegroundColorSpan(descColor), it.length + 1, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        holder.titleView.text = title

        holder.childBottomDivider.visibility = View.GONE

        //根据收费状态设置标签
        val isFree = course?.videoType == 1
        if (isFree) {
            holder.tagView.text = "试看"
            holder.tagView.isSelected = true
            holder.titleView.setTextColor(mContext.resources.getColor(R.color.medtime_primary))
        } else if (purchased) {
            holder.tagView.text = "已购"
            holder.tagView.isSelected = true
            holder.titleView.setTextColor(mContext.resources.getColor(R.color.medtime_primary))
        } else {
            holder.tagView.text = "收费"
            holder.tagView.isSelected = false
            holder.titleView.setTextColor(mContext.resources.getColor(R.color.medtime_title))
        }

        //设置课程选中状态
        holder.titleView.isSelected = if (course != null) course.id == selectedCourseId else false

        // The listener is replaced on every bind, so a recycled row acts on the course it now
        // shows.
        holder.childLayout.setOnClickListener {
            if (course != null) {
                handleCourseClick(course)
            }
        }

        // The course stored in the control's tag lets updateDownloadProgress ignore updates for a
        // holder that has since been rebound to another course.
        if (bean.allowDownload == 1) {
            holder.downloadView.visibility = View.VISIBLE
            holder.downloadView.tag = course

            holder.downloadView.setOnClickListener {
                if (course != null) {
                    handleDownloadClick(course, holder, directory)
                }
            }
            if (course != null) {
                bindCourseStatus(holder, course)
            }
        } else {
            // Without the control, the title gets new layout params placing it to the right of the
            // tag, with margins of 13, 15 and 15 dp on the top, right and bottom.
            holder.downloadView.visibility = View.GONE
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, com.sina.weibo.sdk.utils.ResourceManager.dp2px(mContext, 13), com.sina.weibo.sdk.utils.ResourceManager.dp2px(mContext, 15), com.sina.weibo.sdk.utils.ResourceManager.dp2px(mContext, 15))
            params.addRule(RelativeLayout.RIGHT_OF, holder.tagView.id)
            holder.titleView.layoutParams = params
        }

        return rowView!!
    }

    /**
     * Checks run in order: downloads allowed, login (posting IntHolder(2) when logged out), free
     * or purchased, then the control's status. COMPLETE opens the delete prompt. PAUSE or either
     * idle state shows WAIT and fetches the source. Any other status is ignored.
     */
    private fun handleDownloadClick(course: VideoCourseBean, holder: ChildViewHolder, directory: VideoDirectoryBean) {
        if (bean.allowDownload == 0) {
            return
        }

        if (!LoginUtil.isLoggedIn(mContext)) {
            EventBus.getDefault().post(IntHolder(2))
            return
        }

        if (course.videoType != 1 && !purchased) {
            showPurchaseDialog()
            return
        }

        val status = holder.downloadView.getStatus()
        if (status == LoadProgress.COMPLETE) {
            //短按已下载状态，弹窗提示是否删除
            confirmDelete(course.id)
        } else if (status == LoadProgress.PAUSE || status == LoadProgress.NORMAL_1 || status == LoadProgress.NORMAL_2) {
            //短按未开始下载状态，加入下载队列
            holder.downloadView.setStatus(LoadProgress.WAIT)
            fetchVideoSource(holder, directory, course)
        }
    }

    /**
     * When logged out this posts IntHolder(1) and stops. A duration of 0 opens the not-online
     * dialog. If downloads are allowed, only free or purchased courses go on; otherwise the
     * purchase dialog opens. If downloads are not allowed, IntPair is posted whatever the purchase
     * state.
     */
    private fun handleCourseClick(course: VideoCourseBean) {
        if (!LoginUtil.isLoggedIn(mContext)) {
            EventBus.getDefault().post(IntHolder(1))
            return
        }

        if (course.duration == 0) {
            showNotOnlineDialog()
            return
        }

        if (bean.allowDownload == 1) {
            if (course.videoType == 1 || purchased) {
                // 当前为免费资源或已购资源，判断是否存在缓存视频
                val entry = cacheEntries[course.id]
                if (entry != null) {
                    // 存在缓存视频，判断是否下载完成
                    val path = entry.downloadPath
                    val id = entry.downloadId
                    // -3 is also the status updateDownloadProgress shows as COMPLETE, so only a
                    // finished download plays from the local URL; any other status opens the
                    // course through IntPair.
                    if (-3 == VideoDownloadManager.getInstance().getTaskStatus(id, path)) {
                        // 如下载完成，播放本地视频
                        val localUrl = VideoDownloadManager.getInstance().getLocalUrl(path, id)
                        EventBus.getDefault().post(NamedCount(localUrl, course.id))
                    } else {
                        EventBus.getDefault().post(IntPair(bean.id, course.id))
                    }
                } else {
                    // 无缓存视频，则进入视频详情页面
                    EventBus.getDefault().post(IntPair(bean.id, course.id))
                }

                // Selection moves only after an event was posted; the purchase-dialog path leaves
                // it unchanged.
                selectedCourseId = course.id
                this.notifyDataSetChanged()

            } else {
                //显示收费提醒
                showPurchaseDialog()
            }
        } else {
            // 不允许缓存，进入视频详情页面
            EventBus.getDefault().post(IntPair(bean.id, course.id))

            selectedCourseId = course.id
            this.notifyDataSetChanged()
        }
    }

    /**
     * On confirm, deletes the cached file and the manager's record for this course, then rebuilds
     * the map and rebinds. With no record the row then falls back to its idle state in
     * bindCourseStatus.
     */
    private fun confirmDelete(courseId: Int) {
        AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("确定删除该课程吗")
                .setPositiveButton("删除", DialogInterface.OnClickListener { _, _ ->
                    //删除缓存文件
                    val cacheEntry = cacheEntries[courseId]
                    if (cacheEntry?.downloadPath != null) {
                        val file = File(cacheEntry.downloadPath)
                        file.delete()
                    }

                    //数据库移除记录
                    if (cacheEntry != null) {
                        VideoDownloadManager.getInstance().deleteCourse(mContext, cacheEntry.downloadId)
                    }

                    // Clearing first is required because loadCacheEntries only adds, so the
                    // deleted record would otherwise stay in the map.
                    cacheEntries.clear()
                    loadCacheEntries()
                    notifyDataSetChanged()
                })
                .setNegativeButton("取消", DeleteCancelListener)
                .create().show()
    }

    /**
     * The positive button opens OpenClassAlipayActivity with the adapter's bean and its type.
     */
    private fun showPurchaseDialog() {
        AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("该课程需付费后观看")
                .setPositiveButton("购买", { _, _ ->
                    //打开付费界面
                    OpenClassAlipayActivity.start(mContext, bean, bean.type)
                })
                .setNegativeButton("取消", PurchaseCancelListener)
                .create().show()
    }

    private fun showNotOnlineDialog() {
        AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("该课程还未上线，敬请期待！")
                .setPositiveButton("确定", NotOnlineConfirmListener)
                .create().show()
    }

    /**
     * A successful response with a non-null bean starts the download. Every other outcome,
     * including a network failure, only rebinds, so the row that was set to WAIT is redrawn from
     * the cache state.
     */
    private fun fetchVideoSource(holder: ChildViewHolder, directory: VideoDirectoryBean?, course: VideoCourseBean) {
        val type = bean.type
        val goodsId = bean.id
        // The course id is sent as a string in the videoId argument.
        val videoId = course.id.toString()
        val service = ServiceFactory.getVideoService(mContext)
        service.getVideoSource(LoginUtil.getUsername(mContext), LoginUtil.getDeviceId(mContext), type, goodsId, videoId)
                .enqueue(object : Callback<CMSBeanMessage<VideoSourceBean>> {
                    override fun onResponse(call: Call<CMSBeanMessage<VideoSourceBean>>, response: Response<CMSBeanMessage<VideoSourceBean>>) {
                        if (response.isSuccessful) {
                            val message = response.body()
                            if (message != null && message.success) {
                                // This local bean shadows the adapter's bean inside the callback.
                                val bean = message.bean
                                if (bean != null) {
                                    val source = bean.source
                                    downloadCourse(holder, directory, course, source)
                                    return
                                }
                            }
                        }
                        this@VideoCatalogAdapter.notifyDataSetChanged()
                    }

                    override fun onFailure(call: Call<CMSBeanMessage<VideoSourceBean>>, t: Throwable) {
                        this@VideoCatalogAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Cached courses show the manager's current status and byte counts; uncached ones show the
     * idle state.
     */
    private fun bindCourseStatus(holder: ChildViewHolder, course: VideoCourseBean) {
        val entry = cacheEntries[course.id]
        if (entry != null) {
            val path = entry.downloadPath
            val id = entry.downloadId
            updateDownloadProgress(holder, VideoDownloadManager.getInstance().getTaskStatus(id, path), VideoDownloadManager.getInstance().getSoFarBytes(id), VideoDownloadManager.getInstance().getTotalBytes(id), course)
        } else {
            updateDownloadStatus(holder, course.videoType)
        }
    }

    /**
     * NORMAL_2 is used for free or purchased courses and NORMAL_1 for the rest;
     * handleDownloadClick accepts both as startable.
     */
    private fun updateDownloadStatus(holder: ChildViewHolder, videoType: Int) {
        holder.downloadView.setStatus(if (videoType == 1 || purchased) LoadProgress.NORMAL_2 else LoadProgress.NORMAL_1)
    }

    /**
     * Saves the bean, registers a download record, and reloads the cache so later clicks and binds
     * find the new entry. It then starts the transfer, handing over the holder and the course.
     */
    private fun downloadCourse(holder: ChildViewHolder, directory: VideoDirectoryBean?, course: VideoCourseBean?, source: String) {
        VideoDownloadManager.getInstance().saveArticle(mContext, bean)
        VideoDownloadManager.getInstance().startDownload(mContext, directory, course, bean.id, source)
        loadCacheEntries()
        VideoDownloadManager.getInstance().download(source, holder, course, bean, mContext)
    }

    /**
     * Returns early unless the holder's tag course has the same id as the given course, so stale
     * holders are not redrawn.
     */
    fun updateDownloadProgress(currentHolder: ChildViewHolder, status: Int, soFar: Long, total: Long, course: VideoCourseBean) {
        // The tag is only set when allowDownload is 1, in getChildView.
        val tag = currentHolder.downloadView.tag as VideoCourseBean

        if (tag.id != course.id) {
            return
        }

        if (status == 1) {
            //加入下载队列
            currentHolder.downloadView.setStatus(LoadProgress.WAIT)
        } else if (status == 2) {
            //开始下载
            currentHolder.downloadView.setStatus(LoadProgress.INIT)

        } else if (status == 3) {
            //更新进度
            currentHolder.downloadView.setMax(100)
            // With soFar 25 and total 200 this gives 0.125 × 100 = 12.5, which is truncated to 12.
            currentHolder.downloadView.setProgress((soFar.toFloat() / total * 100).toInt())
            currentHolder.downloadView.setStatus(LoadProgress.PROGRESSING)

        } else if (status == -3) {
            //完成下载
            currentHolder.downloadView.setStatus(LoadProgress.COMPLETE)

        } else if (status == -2) {
            //停止下载
            currentHolder.downloadView.setMax(100)
            currentHolder.downloadView.setProgress((soFar.toFloat() / total * 100).toInt())
            currentHolder.downloadView.setStatus(LoadProgress.PAUSE)
        } else if (status == -1) {
            //下载失败
        } else {
            // Any unlisted status code resets the control to its idle state.
            updateDownloadStatus(currentHolder, course.videoType)
        }
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    private class GroupViewHolder {
        lateinit var rlGroup: RelativeLayout
        lateinit var titleView: TextView
        lateinit var iconView: ImageView
    }

    /**
     * Public because updateDownloadProgress is public and takes this holder.
     */
    class ChildViewHolder {
        lateinit var childLayout: View
        lateinit var childBottomDivider: View
        lateinit var titleView: TextView
        lateinit var tagView: TextView
        lateinit var downloadView: LoadProgress
    }

    /**
     * These listeners do nothing, so the button only closes the dialog.
     */
    private object PurchaseCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    private object DeleteCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    private object NotOnlineConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }

    }
}
