/*
 * Shows special categories in a grid: a fixed first entry named 全部专题 (all topics) with id 0,
 * followed by categories fetched from the service. onCreateView must run before onActivityCreated,
 * which builds the list, attaches the adapter to the grid and starts the request. The response
 * appends to that same list. Tapping a cell opens SpecialCategoryListActivity for the tapped bean.
 * The fromHome argument set by newInstance decides whether page start and end events are logged.
 */
package cn.sylatec.medtime.special.category

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import cn.sylatec.library.log.LogUtils
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.activity.SpecialCategoryListActivity
import cn.sylatec.medtime.special.adapter.SpecialCategoryAdapter
import cn.sylatec.medtime.special.api.SpecialServiceProvider
import cn.sylatec.medtime.special.model.SpecialCategoryBean
import cn.sylatec.medtime.util.PageParams
import cn.sylatec.medtime.util.StatisticsUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Description : 文章分类Fragment
 */

class SpecialCategoryFragment : Fragment() {

    private var gridView: GridView? = null
    private var adapter: SpecialCategoryAdapter? = null
    private var categoryList: MutableList<SpecialCategoryBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logged only when opened with fromHome true; onDestroy checks the same flag, so start and
        // end events pair up.
        if (arguments != null && arguments!!.getBoolean(FROM_HOME, false)) {
            StatisticsUtil.logEventWithType(activity, "app_p_ArticleGroupList_page", PageParams.pageWithReference(context, "app_p_ArticleGroupList_page", ""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (arguments != null && arguments!!.getBoolean(FROM_HOME, false)) {
            LogUtils.onPageEnd(activity, "app_p_ArticleGroupList_page")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.special_fragment_category, container, false)
        // The listener reads the bean from the adapter, so the fixed entry opens the list with id
        // 0 like any other category.
        gridView = view.findViewById(R.id.gridView) as GridView?
        gridView!!.setOnItemClickListener { adapterView, view, position, id ->
            val bean = adapterView.getItemAtPosition(position) as SpecialCategoryBean
            if (context != null) {
                SpecialCategoryListActivity.start(context!!, bean)
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A fresh list is built each time the activity is created, so the fixed entry always sits
        // at index 0.
        categoryList = ArrayList<SpecialCategoryBean>()

        val bean = SpecialCategoryBean()
        bean.iconUrl = "http://img.cdn.example/cms/upload/userfiles/image/2016/06/30/A1467277735_origin.jpg"
        bean.id = 0
        bean.name = "全部专题"

        categoryList!!.add(bean)

        if (context != null) {
            adapter = SpecialCategoryAdapter(context!!, categoryList!!)
            gridView!!.adapter = adapter
        }
        loadCategories()
    }

    /**
     * 加载专题分区
     */
    private fun loadCategories() {
        // Uses the same context check as the adapter setup, so whenever a request is sent the
        // adapter exists for adapter!! in the callback.
        if (context == null) {
            return
        }
        val call = SpecialServiceProvider.getService(context!!).getCategories()
        call.enqueue(object : Callback<CMSBeanMessage<List<SpecialCategoryBean>>> {
            override fun onResponse(call: Call<CMSBeanMessage<List<SpecialCategoryBean>>>, response: Response<CMSBeanMessage<List<SpecialCategoryBean>>>) {
                if (response.isSuccessful) {
                    val message = response.body()
                    if (message != null && message.success && message.bean != null) {
                        // Server categories are appended after the fixed entry, in the order
                        // received.
                        categoryList!!.addAll(message.bean)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }

            // Failures are ignored, and the grid keeps only the fixed entry.
            override fun onFailure(call: Call<CMSBeanMessage<List<SpecialCategoryBean>>>, t: Throwable) {
            }
        })
    }

    companion object {
        /**
         * 伴随对象的成员，相当于Java中的static修饰的成员
         */
        private val FROM_HOME = "fromHome"

        /**
         * 伴随对象的函数，相当于Java中的static修饰的函数
         */
        fun newInstance(fromHome: Boolean): SpecialCategoryFragment {
            // The flag goes into arguments, which Android keeps when the fragment is recreated, so
            // onCreate and onDestroy can still read it.
            val args = Bundle()
            args.putBoolean(FROM_HOME, fromHome)
            val fragment = SpecialCategoryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
