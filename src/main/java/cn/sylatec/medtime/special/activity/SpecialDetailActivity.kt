/*
 * Shows one special topic screen: a header with the title, description, hospital and recommended
 * experts, a paged news list, a footer with related specials, and a menu to subscribe or share.
 * onCreate reads the launch extras, builds the list with its header and footer, and then starts
 * two separate requests: the topic detail and the first news page. The detail response fills
 * special, which controls the menu, sharing and subscribing, and then triggers the
 * related-specials request. Refresh and load-more share the paging state in pageInfo, and a failed
 * load-more rolls it back. Share results arrive as sticky EventBus events while the activity is
 * started.
 */
package cn.sylatec.medtime.special.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import cn.sylatec.library.log.LogUtils
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.adapter.SpecialNewsListAdapter
import cn.sylatec.medtime.dialog.ShareDialogFragment
import cn.sylatec.medtime.domain.model.CMSBaseMessage
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.model.BookPageBean
import cn.sylatec.medtime.domain.model.NewsBean
import cn.sylatec.medtime.domain.model.NewsListMessage
import cn.sylatec.medtime.domain.wrapper.SpecialSubscribeChangedEvent
import cn.sylatec.medtime.domain.wrapper.ShareResultEvent
import cn.sylatec.medtime.special.ImpressionKeys
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.api.SpecialApiService
import cn.sylatec.medtime.special.api.SpecialServiceProvider
import cn.sylatec.medtime.special.model.SpecialBean
import cn.sylatec.medtime.special.model.SpecialDetailBean
import cn.sylatec.medtime.special.widget.SpecialOpenClassHospitalView
import cn.sylatec.medtime.special.widget.SpecialRecommendExpertView
import cn.sylatec.medtime.special.widget.SpecialReleatedView
import cn.sylatec.medtime.storage.AppPrefs
import cn.sylatec.medtime.util.PageParams
import cn.sylatec.medtime.util.EventLogger
import cn.sylatec.medtime.util.StatisticsUtil
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.medtime.widget.ExpandableTextView2
import cn.sylatec.sso.v2.util.LoginUtil
import cn.sylatec.widget.LoadMoreListView
import com.github.fendarel.core.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpecialDetailActivity : SwipeBackActivity() {

    /**
     * The same list instance is handed to the adapter in onCreate, so the network callbacks edit
     * it in place and then call notifyDataSetChanged.
     */
    private var newsList: MutableList<NewsBean>? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var listView: LoadMoreListView? = null
    private var adapter: SpecialNewsListAdapter? = null
    /**
     * Starts from the launch extra, with an empty-string default. A non-empty id in a news-list
     * response replaces it. Later page requests and related-special launches send the current
     * value.
     */
    private var impresionId: String? = null
    private var tag: String? = null
    private var headerView: View? = null
    private var footerView: View? = null
    /**
     * Stays null until a successful detail response. While it is null the subscribe item is
     * hidden, share does nothing, and onResume logs an empty title.
     */
    private var special: SpecialBean? = null
    private var specialService: SpecialApiService? = null
    /**
     * Holds the current page number and page size for the news list. Both refresh and load-more
     * change it.
     */
    private val pageInfo = BookPageBean()

    companion object Launcher {

        // Both extras must be set here. onCreate reads the impression key and "tag", and tag!! is
        // used by every request and by onResume.
        fun start(context: Context, impresionId: String?, tagUrl: String) {
            context.startActivity(Intent(context, SpecialDetailActivity::class.java).apply {
                putExtra(ImpressionKeys.getImpressionKey(), impresionId)
                putExtra("tag", tagUrl)
            })
        }

        // The id's decimal string becomes the tag, so id 42 is sent as "42" in the same place a
        // tag URL would go.
        fun startWithId(context: Context, impresionId: String?, id: Int) {
            start(context, impresionId, id.toString())
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.public_swipe_refresh_and_loadmore_listview)

        specialService = SpecialServiceProvider.getService(this)

        // Needs extras to be present, so the activity must be launched through start or
        // startWithId.
        intent.extras!!.apply {
            impresionId = getString(ImpressionKeys.getImpressionKey(), "")
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh) as SwipeRefreshLayout
        listView = findViewById(R.id.loadmore_listview) as LoadMoreListView

        swipeRefreshLayout?.setOnRefreshListener { loadFirstPage() }
        listView?.setOnLoadMoreListener { loadNextPage() }

        // Inflating with the list as parent but attachToRoot false keeps the list's layout params.
        // addHeaderView then registers the view with null item data.
        headerView = layoutInflater.inflate(R.layout.special_headerview_detail, listView, false)
        listView?.addHeaderView(headerView)

        footerView = layoutInflater.inflate(R.layout.special_footerview_detail, listView, false)
        listView?.addFooterView(footerView)

        val allTopic = footerView?.findViewById(R.id.all_topic) as TextView?
        allTopic?.setOnClickListener {
            startActivity(Intent(this, SpecialCategoryActivity::class.java))
        }

        newsList = ArrayList()
        adapter = SpecialNewsListAdapter(this, newsList as ArrayList<NewsBean>, false)
        listView?.adapter = adapter

        // Header and footer rows have null item data, so the let skips them and only real news
        // rows open a detail.
        listView?.setOnItemClickListener { parent, view, position, l ->
            parent.getItemAtPosition(position)?.let {
                openNewsDetail(it as NewsBean)
            }
        }

        // tag has no default here. The later tag!! calls rely on start having put it in the
        // intent.
        intent.extras!!.apply {
            tag = getString("tag")
        }

        // The detail and the first page are requested in parallel, and neither waits for the
        // other.
        loadSpecialDetail()
        loadFirstPage()
    }

    private fun openNewsDetail(bean: NewsBean) {
        // The read mark is stored first. The list is then redrawn so the tapped row can render
        // with its read state.
        AppPrefs.markNewsRead(this, bean.id)
        adapter?.notifyDataSetChanged()

        // A non-null openclass sends the item to the video route. Every other item opens as a news
        // article.
        if (bean.openclass != null) {
            // 视频详情
            Router.openUrl(this, "dxy-medtime://video/1/${bean.id}")
        } else {
            Router.openUrl(this, "dxy-medtime://news/${bean.id}?type=3&reffer=4")
        }
    }

    private fun loadRelatedSpecials(id: Int) {
        // A non-successful response, an empty or null list, and a network failure all hide the
        // related section.
        specialService!!.getRelatedSpecials(id).enqueue(object : Callback<CMSPagingListMessage<SpecialBean>> {
            override fun onResponse(call: Call<CMSPagingListMessage<SpecialBean>>, response: Response<CMSPagingListMessage<SpecialBean>>) {
                if (response.isSuccessful) {
                    val data = response.body()?.list
                    if (data != null && data.isNotEmpty()) {
                        showRelatedSpecials(data)
                    } else {
                        hideRelatedView()
                    }
                } else {
                    hideRelatedView()
                }
            }

            override fun onFailure(call: Call<CMSPagingListMessage<SpecialBean>>, t: Throwable) {
                hideRelatedView()
            }
        })
    }

    private fun hideRelatedView() {
        // The related view lives in the footer, so this needs footerView from onCreate. It runs
        // only from request callbacks started after onCreate.
        val view = footerView!!.findViewById(R.id.special_releated_layout) as SpecialReleatedView
        view.visibility = View.GONE
    }

    private fun showRelatedSpecials(data: List<SpecialBean>) {
        val view = footerView!!.findViewById(R.id.special_releated_layout) as SpecialReleatedView
        view.visibility = View.VISIBLE
        view.bindView(data)
        view.setOnItemClickListener {
            // Opens a new instance of this same activity for the chosen related special, using its
            // specialTagId and the current impression id.
            startWithId(this, impresionId!!, it.specialTagId)
        }
    }

    private fun loadSpecialDetail() {
        specialService!!.getArticleGroupDetail(tag!!).enqueue(object : Callback<CMSBeanMessage<SpecialDetailBean>> {
            override fun onResponse(call: Call<CMSBeanMessage<SpecialDetailBean>>,
                                    response: Response<CMSBeanMessage<SpecialDetailBean>>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    // When success is false or bean is missing, the callback does nothing. special
                    // stays null and the subscribe item stays hidden.
                    if (data != null && data.success && data.bean != null) {
                        special = data.bean!!.data
                        // Rebuilds the menu so onCreateOptionsMenu can show the subscribe item
                        // with the icon that matches isSubscribe.
                        supportInvalidateOptionsMenu()

                        // 绑定头部信息
                        special?.let {
                            val title = it.articleGroupTitle
                            bindHeader(title)

                            // 获取相关联的专栏信息
                            val id = it.id
                            loadRelatedSpecials(id)
                        }

                    }
                }
            }

            // A failed detail load shows a network-error toast. onLoggedIn loads it again after a login.
            override fun onFailure(call: Call<CMSBeanMessage<SpecialDetailBean>>, t: Throwable) {
                ToastUtils2.showToast(this@SpecialDetailActivity, R.string.network_error)
            }
        })
    }

    /**
     * The title is always set. Everything else in the header is filled only when the special has
     * an org.
     */
    private fun bindHeader(title: String) {
        val titleView = headerView!!.findViewById(R.id.title) as TextView
        titleView.text = title

        val org = special?.org
        // Without an org, the description, hospital and expert views keep whatever the layout
        // inflated them with.
        if (org != null) {
            // 简介
            val introductionView = headerView!!.findViewById(R.id.introduction) as ExpandableTextView2
            introductionView.setContent(special?.description)

            // 公开课的医院
            val hospitalView = headerView!!.findViewById(R.id.hospital) as SpecialOpenClassHospitalView
            hospitalView.visibility = View.VISIBLE
            hospitalView.bindView(org)
            hospitalView.setOnHospitalClickListener {
                Router.openUrl(this, "dxy-medtime://organizationDetail/${it.id}")
            }

            // 推荐专家
            val list = org.professors
            val professorView = headerView!!.findViewById(R.id.recommend_expert) as SpecialRecommendExpertView
            // The experts block is shown only for a non-empty professor list, for example three
            // professors. Otherwise it is hidden.
            if(list != null && list.size > 0){
                professorView.visibility = View.VISIBLE
                professorView.bindView(list)
            }else {
                professorView.visibility = View.GONE
            }

        }
    }

    private fun loadFirstPage() {
        // A pull-to-refresh always restarts at page 1. If a failed load-more arrives afterwards,
        // it does not roll this back, because of the current == page check in loadNewsList.
        pageInfo.current = 1
        loadNewsList(true, pageInfo.current, pageInfo.size)
    }

    private fun loadNextPage() {
        // On the last page no request is sent, but onLoadMoreComplete is still called so the list
        // footer's loading state ends.
        if (!pageInfo.isLastPage()) {
            // This is read for its effect on pageInfo. loadNewsList's rollback expects current to
            // now hold the page being requested.
            pageInfo.nextPage
            loadNewsList(false, pageInfo.current, pageInfo.size)
        } else {
            listView!!.onLoadMoreComplete()
        }
    }

    /**
     * isRefresh picks the path. true replaces the rows and stops the swipe spinner. false appends
     * rows and ends the load-more state, undoing the page advance if the load fails.
     */
    private fun loadNewsList(isRefresh: Boolean, page: Int, size: Int) {
        specialService!!.getSpecialArticles(impresionId!!, page, size, tag!!).enqueue(object : Callback<NewsListMessage<NewsBean>> {
            override fun onResponse(call: Call<NewsListMessage<NewsBean>>, response: Response<NewsListMessage<NewsBean>>) {
                var loaded = false
                if (response.isSuccessful) {

                    val data = response.body()
                    if (data != null && data.success) {
                        loaded = true
                        data.run {
                            // 更新impressionId
                            if (!TextUtils.isEmpty(impresionId)) {
                                this@SpecialDetailActivity.impresionId = impresionId
                            }
                            pageInfo.total = total
                            // An empty page leaves the rows unchanged. A refresh that returns
                            // nothing keeps the old items instead of clearing them.
                            if (list != null && list.size > 0) {
                                if (isRefresh) {
                                    newsList?.clear()
                                }
                                newsList?.addAll(list)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }

                }

                if (isRefresh) {
                    swipeRefreshLayout?.isRefreshing = false
                } else {
                    // Example: a load-more asks for page 3 and the body is unsuccessful, so
                    // current goes back to 2 and the next scroll asks for page 3 again. If a
                    // refresh has reset current to 1 in the meantime, the check skips the
                    // rollback.
                    if (!loaded && pageInfo.current == page) pageInfo.current = page - 1
                    listView!!.onLoadMoreComplete()
                }

            }

            override fun onFailure(call: Call<NewsListMessage<NewsBean>>, e: Throwable) {
                if (isRefresh) {
                    swipeRefreshLayout?.isRefreshing = false
                } else {
                    if (pageInfo.current == page) pageInfo.current = page - 1
                    listView!!.onLoadMoreComplete()
                }

                ToastUtils2.showToast(this@SpecialDetailActivity, R.string.network_error)
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.subscribe_special, menu)
        // Hidden until the detail has loaded. The invalidate call in loadSpecialDetail brings this
        // method back once special is set.
        menu.findItem(R.id.action_subscribe_special).isVisible = special != null
        special?.let {
            if (it.isSubscribe as Boolean) {
                menu.findItem(R.id.action_subscribe_special).setIcon(R.drawable.news_topic_icon01_hold)
            } else {
                menu.findItem(R.id.action_subscribe_special).setIcon(R.drawable.news_topic_icon01)
            }
        } ?: run {
            menu.findItem(R.id.action_subscribe_special).setIcon(R.drawable.news_topic_icon01)
        }

        // 分享
        menuInflater.inflate(R.menu.share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Subscribing needs a login. With no special, the user only gets a toast.
        if (id == R.id.action_subscribe_special) {
            // 订阅专题
            if (LoginUtil.isLoggedIn(this)) {
                if (special != null) {
                    special?.let {
                        // The current isSubscribe value decides the action: true sends an
                        // unsubscribe, and false sends a subscribe.
                        changeSubscription(it.id, it.isSubscribe!!)
                    }
                } else {
                    ToastUtils2.showPlainToastMessage(this, "该专题无法订阅")
                }
            } else {
                loginFromSource(getString(R.string.login_to_special_sub))
            }
            return true
        } else if (id == R.id.action_share) {
            share()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * After a login, reloads only the detail. The news list refreshes through the swipe gesture.
     */
    override fun onLoggedIn() {
        loadSpecialDetail()
    }

    private fun changeSubscription(id: Int, subscribed: Boolean) {
        // ACTION_UNSUBSCRIBE is 0 and ACTION_SUBSCRIBE is 1, so a subscribed topic sends 0.
        specialService!!.subscribe(id, if (subscribed) ACTION_UNSUBSCRIBE else ACTION_SUBSCRIBE).enqueue(object : Callback<CMSBaseMessage> {
            override fun onResponse(call: Call<CMSBaseMessage>, response: Response<CMSBaseMessage>) {
                val data = response.body()
                // A null body counts as a failure, so it falls through to the fail toast.
                val success = data?.success ?: false
                if (success) {
                    if (subscribed) {
                        ToastUtils2.showPlainToast(this@SpecialDetailActivity, R.string.special_unsub_success)
                    } else {
                        ToastUtils2.showPlainToast(this@SpecialDetailActivity, R.string.special_sub_success)
                    }

                    // Other subscribers learn that the subscription changed. The local flag is
                    // then flipped and the menu rebuilt, so the icon matches without a new detail
                    // request.
                    EventBus.getDefault().post(SpecialSubscribeChangedEvent())

                    special?.let {
                        it.isSubscribe = !subscribed
                    }

                    supportInvalidateOptionsMenu()
                } else if (data != null && data.tokenExpire()) {
                    // token过期处理
                    ToastUtils2.showCenteredToast(this@SpecialDetailActivity, R.string.information_detail_login_overdue)
                    // After the login completes, onLoggedIn reloads the detail, which refreshes
                    // isSubscribe and the menu.
                    startLogin()
                } else {
                    if (subscribed) {
                        ToastUtils2.showPlainToast(this@SpecialDetailActivity, R.string.special_unsub_fail)
                    } else {
                        ToastUtils2.showPlainToast(this@SpecialDetailActivity, R.string.special_sub_fail)
                    }
                }
            }

            override fun onFailure(call: Call<CMSBaseMessage>, t: Throwable) {
                ToastUtils2.showToast(this@SpecialDetailActivity, R.string.network_error)
            }
        })
    }

    private fun share() {
        special?.let {
            // The topic's tagUrl is placed into the app_topic_url string resource to build the
            // shared link.
            val urlStr = getString(R.string.app_topic_url, it.tagUrl)
            // Type 6 is the same value that onEvent checks, so only this screen's share results
            // produce toasts here.
            val shareDialogFragment = ShareDialogFragment.newInstance(
                    6,
                    it.articleGroupTitle,
                    it.description,
                    urlStr,
                    it.picUrl,
                    0)
            supportFragmentManager.beginTransaction()
                    .apply {
                        add(shareDialogFragment, "shareDialog")
                        commit()
                    }

            // 分享log
            EventLogger.logTopicShare(this, tag!!, it.articleGroupTitle)
        }
    }

    /**
     * Sticky delivery means a result posted while this activity was stopped still arrives when
     * onStart registers again.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: ShareResultEvent?) {
        if (event != null && event.type == 6) {
            // Only results 0, 1 and 2 show a toast. Any other value is silent but is still removed
            // below.
            when (event.result) {
                0 -> ToastUtils2.showPlainToast(this, R.string.share_success)
                1 -> ToastUtils2.showPlainToast(this, R.string.share_failed)
                2 -> ToastUtils2.showPlainToast(this, R.string.share_cancel)
            }
            // Removing the sticky event stops the same result from being shown again after the
            // next onStart.
            EventBus.getDefault().removeStickyEvent(event)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart and onStop, so share events are handled only while the
        // screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Logs the page view on every resume. Before the detail arrives the title is an empty
        // string.
        StatisticsUtil.logEventWithType(this, "app_p_ArticleGroup_detail",
                PageParams.articleGroupDetail(this, "app_p_home_page", tag!!, if (special == null) "" else special?.articleGroupTitle))
    }

    override fun onPause() {
        super.onPause()
        LogUtils.onPageEnd(this, "app_p_ArticleGroup_detail")
    }

    /**
     * These are the action codes for specialService.subscribe, chosen in changeSubscription from
     * the current subscription state.
     */
    private val ACTION_UNSUBSCRIBE = 0
    private val ACTION_SUBSCRIBE = 1

}
