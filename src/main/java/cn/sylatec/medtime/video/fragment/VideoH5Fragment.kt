/*
 * Hosts a WebView that loads a course home page, choosing the test or production address through
 * LoginUtil, and links it to native screens. A custom WebViewClient switches the progress bar,
 * loading view and empty view as pages start, fail and finish, and sends each link the page
 * follows to Router instead of loading it in place. The JsWebChromeClient feeds load progress to
 * the progress bar, and VideoJsBridge exposes methods the page can call to open native detail and
 * list activities. Views are bound in onCreateView and must exist before onActivityCreated
 * configures and loads the WebView.
 */
package cn.sylatec.medtime.video.fragment

import android.annotation.TargetApi
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import cn.sylatec.library.basesdk.AppInfoUtils
import cn.sylatec.library.jsbridge.JsBridge
import cn.sylatec.library.jsbridge.JsBridgeHelper
import cn.sylatec.library.jsbridge.JsBridgeInterface
import cn.sylatec.library.jsbridge.JsWebChromeClient
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.activity.OrganizationDetailActivity
import cn.sylatec.medtime.video.activity.ProfessorDetailActivity
import cn.sylatec.medtime.video.activity.VideoAllActivity
import cn.sylatec.medtime.video.activity.VideoDetailActivity
import cn.sylatec.sso.v2.util.LoginUtil
import com.github.fendarel.core.Router
import java.util.HashMap

class VideoH5Fragment : Fragment() {
    private lateinit var mWebView: WebView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mEmptyView: View
    private lateinit var mLoadingView: View
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment object across configuration changes; the view is still rebuilt, so
        // onCreateView and onActivityCreated run again and the page is loaded again.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tab_video_h5, container, false)
        view?.run {
            mWebView = findViewById(R.id.webView)
            mProgressBar = findViewById(R.id.progressBar)
            mEmptyView = findViewById<View>(R.id.emptyView)
            mLoadingView = findViewById<View>(R.id.loadingView)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        url = if (LoginUtil.isTestEnvironment(context)) "http://course-test.example/app/newIndex" else "https://course.example/app/newIndex"
        // The app's user-agent suffix is appended to the WebView's default string rather than
        // replacing it, so the server receives both.
        mWebView.settings?.run {
            //支持js
            javaScriptEnabled = true
            //开启 DOM storage API 功能
            domStorageEnabled = true
            //开启 AppCache 功能
            setAppCacheEnabled(true)
            //cacheMode
            cacheMode = WebSettings.LOAD_DEFAULT
            //用于告诉评估app身份
            userAgentString = userAgentString + AppInfoUtils.getUserAgentSuffix(context)
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of page content is turned on only for debuggable builds, and only
            // on API 19 and above, where setWebContentsDebuggingEnabled exists.
            if (0 != (activity!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        mWebView.webViewClient = object : WebViewClient() {
            // Set once a load error is reported and not cleared afterwards, so from then on each
            // page start keeps the empty view shown and the WebView hidden.
            private var showEmptyView: Boolean = false

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                if (LoginUtil.isTestEnvironment(view.context)) {
                    handler.proceed()
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }

            // This request-based overload delegates to the string overload, so both callbacks
            // route links the same way.
            @TargetApi(Build.VERSION_CODES.M)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return shouldOverrideUrlLoading(view, request.url.toString())
            }


            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Wraps the target address as the url query parameter of a router URI and hands it
                // to Router; returning true tells the WebView not to load the address itself, so
                // links followed in the page are not opened in this WebView.
                val uri = Uri.Builder()
                        .scheme("dxy-medtime")
                        .authority("url")
                        .appendQueryParameter("url", url)
                        .build()
                Router.openUri(view.context, uri)
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each page start shows the progress bar; onPageFinished hides it again together
                // with the loading view.
                mProgressBar.visibility = View.VISIBLE
                if (showEmptyView) {
                    mEmptyView.visibility = View.VISIBLE
                    mWebView.visibility = View.GONE
                } else {
                    mEmptyView.visibility = View.GONE
                    mWebView.visibility = View.VISIBLE
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                showEmptyView = true
                // Switches to the empty view at once, not only at the next page start.
                mEmptyView.visibility = View.VISIBLE
                mWebView.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                mProgressBar.visibility = View.GONE
                mLoadingView.visibility = View.GONE
            }
        }

        // Starts loading the start URL before setupWebView installs the chrome client and the
        // bridge; the WebViewClient above is already in place at this point.
        JsBridgeHelper.loadUrl(context, mWebView, url)

        JsBridgeHelper.setupWebView(mWebView, object : JsWebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // newProgress runs from 0 to 100 while the page loads.
                mProgressBar.progress = newProgress
            }
        }, VideoJsBridge(mWebView))
    }

    private inner class VideoJsBridge(webView: WebView) : JsBridge(webView) {

        @JsBridgeInterface
        fun jumpToArticleDetail(params: HashMap<String, String>, callbackId: Int) {
            // id and type must be numeric strings; a missing or non-numeric value makes
            // Integer.valueOf throw NumberFormatException before any activity starts.
            val courseId = Integer.valueOf(params["id"])
            val type = Integer.valueOf(params["type"])
            VideoDetailActivity.start(mContext, courseId, type)
        }

        @JsBridgeInterface
        fun jumpToArticleList(params: HashMap<String, String>, callbackId: Int) {
            val code = params["code"]
            val type = params["type"]
            val title = params["title"]
            // Opens the full list for a category code and title, passed on exactly as read from
            // the map, which means null when the page leaves one out.
            VideoAllActivity.start(mContext, code, title)
        }

        @JsBridgeInterface
        fun jumpToTeacherPage(params: HashMap<String, String>, callbackId: Int) {
            // The same numeric-id rule as in jumpToArticleDetail applies here and in
            // jumpToOrganizationPage.
            val id = Integer.valueOf(params["id"])
            ProfessorDetailActivity.start(mContext, id)
        }

        @JsBridgeInterface
        fun jumpToOrganizationPage(params: HashMap<String, String>, callbackId: Int) {
            val id = Integer.valueOf(params["id"])
            OrganizationDetailActivity.start(mContext, id)
        }
    }
}
