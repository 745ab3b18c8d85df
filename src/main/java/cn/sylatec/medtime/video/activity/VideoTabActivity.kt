/*
 * Shows video menus either as a tabbed pager or as a single page. onCreate reads from, code, type
 * and title from the intent. When from is "more", it builds a single-page adapter around code and
 * hides the tab strip. Any other from value, "menu" included, requests the menu list for type and
 * code through ServiceFactory. A successful response with a body then goes to setupTabs, which
 * builds the pager and links the tabs.
 */
package cn.sylatec.medtime.video.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.adapter2.VideoMenuPagerAdapter
import cn.sylatec.medtime.video.api.ServiceFactory
import cn.sylatec.medtime.video.model.VideoMenuListBean
import cn.sylatec.widget.NestingViewPager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoTabActivity : SwipeBackActivity() {

    private lateinit var mViewPager: NestingViewPager
    private lateinit var mTabs: TabLayout

    private lateinit var from: String
    private lateinit var code: String
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_tab)
        mViewPager = findViewById(R.id.viewpager) as NestingViewPager
        mTabs = findViewById(R.id.tabs) as TabLayout
        from = intent.getStringExtra("from")
        code = intent.getStringExtra("code")
        // type defaults to 1 when the extra is missing and is passed to both the menu request and
        // the pager adapter.
        type = intent.getIntExtra("type", 1)
        title = intent.getStringExtra("title")
        when (from) {
            "menu" -> loadMenus()
            "more" -> showSinglePage()
            else -> loadMenus()
        }
    }

    private fun loadMenus() {
        val service = ServiceFactory.getVideoService(this)
        service.getVideoMenus(type, code).enqueue(object : Callback<CMSBeanMessage<List<VideoMenuListBean>>> {
            override fun onResponse(call: Call<CMSBeanMessage<List<VideoMenuListBean>>>, response: Response<CMSBeanMessage<List<VideoMenuListBean>>>) {
                // An HTTP error status and a transport failure both show the same network_error
                // toast; a successful response with a null body leaves the pager empty with no
                // message.
                if (!response.isSuccessful) {
                    ToastUtils2.showToast(this@VideoTabActivity, R.string.network_error)
                    return
                }
                response.body()?.let {
                    setupTabs(it.bean as List<VideoMenuListBean>)
                }
            }

            override fun onFailure(call: Call<CMSBeanMessage<List<VideoMenuListBean>>>, t: Throwable) {
                ToastUtils2.showToast(this@VideoTabActivity, R.string.network_error)
            }
        })
    }

    private fun showSinglePage() {
        val adapter = VideoMenuPagerAdapter(supportFragmentManager, type, code, null)
        mViewPager.adapter = adapter
        mTabs.visibility = View.GONE
    }

    private fun setupTabs(menus: List<VideoMenuListBean>) {
        // code is passed as null here because the pages come from the menus list, the reverse of
        // showSinglePage.
        val adapter = VideoMenuPagerAdapter(supportFragmentManager, type, null, menus)
        mViewPager.adapter = adapter
        mTabs.setupWithViewPager(mViewPager)
        // More than two menus scroll; for example, three menus give MODE_SCROLLABLE while two stay
        // MODE_FIXED.
        mTabs.tabMode = if (menus.size > 2) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
    }

    companion object

}
