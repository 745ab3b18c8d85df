/*
 * Builds a shareable course card and sends it to WeChat chat or Moments as an image. Once logged
 * in, initViews fills the card from intent extras and the user session, then fetchShareInfo
 * requests a share code. On success it renders a QR code linking to urlLink with that code and
 * opens the share dialog. Opening the dialog starts saveCardImage, which captures shareLayout off
 * the main thread and stores the saved file path in cardImagePath. shareTo later reads that path,
 * and share outcomes are reposted on EventBus.
 */
package cn.sylatec.medtime.video.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.library.share.ShareManager
import cn.sylatec.library.share.SharePlatform
import cn.sylatec.library.share.api.ShareListener
import cn.sylatec.library.share.config.ShareMessage
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.storage.UserSession
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.wrapper.ShareResultEvent
import cn.sylatec.medtime.util.DateFormatUtils
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.api.ServiceFactory
import cn.sylatec.medtime.video.dialog.ShareDialogFragment
import cn.sylatec.medtime.video.model.VideoDetailBean
import cn.sylatec.medtime.video.model.VideoShareBean
import cn.sylatec.medtime.video.service.VideoService
import cn.sylatec.medtime.video.util.BitmapUtil
import cn.sylatec.medtime.video.util.QrCodeUtil
import cn.sylatec.sso.v2.util.LoginUtil
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * CourseShareActivity 课程分享功能
 */
class CourseShareActivity : BaseActivity(), View.OnClickListener, ShareListener {
    /**
     * Written only by saveCardImage's onNext and read by shareTo. It stays null until a capture
     * has been saved.
     */
    private var cardImagePath: String? = null
    /**
     * Set only by a successful fetchShareInfo response. Its discount feeds the card tip and its
     * code feeds the QR URL.
     */
    private var shareBean: VideoShareBean? = null
    /**
     * Created in initViews. Until then fetchShareInfo's safe call sends no request.
     */
    private var videoService: VideoService? = null
    // view
    private var closeView: ImageView? = null
    private var courseNameView: TextView? = null
    private var courseTimeView: TextView? = null
    private var inviteUserView: TextView? = null
    private var inviteInfoView: TextView? = null
    private var qrCodeView: ImageView? = null
    private var cardTipView: TextView? = null
    private var cardContentLayout: LinearLayout? = null
    private var shareLayout: LinearLayout? = null
    // data
    private var nickname: String? = null
    private var title: String? = null
    private var urlLink: String? = null


    /**
     * Views and data load only when logged in. Otherwise onResume prompts for login, and
     * onLoggedIn runs initViews afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_share)
        // 判断登录状态
        if (LoginUtil.isLoggedIn(this)) {
            initViews()
        }
    }

    /**
     * This runs on every resume, so each return to the screen while logged out prompts for login
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (!LoginUtil.isLoggedIn(this)) {
            onLoginRequired(getString(R.string.login_to_share))
        }
    }

    private fun initViews() {
        closeView = findViewById<ImageView>(R.id.iv_colse)
        courseNameView = findViewById<TextView>(R.id.course_name)
        courseTimeView = findViewById<TextView>(R.id.course_time)
        inviteUserView = findViewById<TextView>(R.id.tv_invite_user)
        inviteInfoView = findViewById<TextView>(R.id.tv_invite_info)
        qrCodeView = findViewById<ImageView>(R.id.iv_qrcode)
        cardTipView = findViewById<TextView>(R.id.card_tip)
        cardContentLayout = findViewById<LinearLayout>(R.id.card_content)
        shareLayout = findViewById<LinearLayout>(R.id.shareLayout)
        // 1.更新数据
        // 邀请用户
        val user = UserSession.getInstance().user
        if (user != null) {
            nickname = user.nickname
        }
        // 课程信息
        title = intent.getStringExtra("title")
        urlLink = intent.getStringExtra("urlLink")
        val discountCharge = intent.getStringExtra("discountCharge")
        val numOfPurchased = intent.getIntExtra("numOfPurchased", 0)
        val duration = intent.getIntExtra("duration", 0)
        // The nickname stays null when UserSession has no user.
        courseNameView?.run {
            text = title
        }
        courseTimeView?.run {
            text = "课程总时长：" + DateFormatUtils.formatSecondsClock(duration)
        }

        // 二维码
        videoService = ServiceFactory.getVideoService(this)
        fetchShareInfo()
        // 单独赋值
        val spannableInviteUser = SpannableString("$nickname 邀请你")
        inviteUserView?.run {
            nickname?.let {
                spannableInviteUser.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            text = spannableInviteUser
        }

        // The purchase count is shown only when there is a non-empty discount price and at least
        // one purchase. Otherwise a plain fallback line is used.
        if (discountCharge != null && discountCharge.isNotEmpty() && numOfPurchased > 0) {
            val spannableInviteInfo = SpannableString("与 $numOfPurchased 个朋友学习此课程")
            inviteInfoView?.run {
                // The span starts at index 1 and ends at the number's length plus 2, covering the
                // space and the digits. For 12 purchases, "与 12 个…" is colored from 1 to 4, which
                // is " 12".
                spannableInviteInfo.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@CourseShareActivity, R.color.color_fbb134)),
                        1, numOfPurchased.toString().length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = spannableInviteInfo
            }
        } else {
            inviteInfoView?.text = "学习此课程"
        }

        // 关闭
        closeView?.setOnClickListener(this)
        // 分享
        cardContentLayout?.setOnClickListener(this)
    }

    /* 获取二维码 */
    private fun fetchShareInfo() {
        // The request uses the logged-in username. Only a transport failure shows a toast; an
        // unsuccessful HTTP status or a false success flag leaves the card without tip or QR code,
        // silently.
        videoService?.getShareInfo(LoginUtil.getUsername(this))?.enqueue(object : Callback<CMSBeanMessage<VideoShareBean>> {
            override fun onResponse(call: Call<CMSBeanMessage<VideoShareBean>>, response: Response<CMSBeanMessage<VideoShareBean>>) {
                if (response.isSuccessful) {
                    val bean = response.body()
                    if (bean != null && bean.success) {
                        shareBean = bean.bean
                        // 卡片底部 优惠提示文字
                        val spannableCardTip = SpannableString("购买课程优惠 ${shareBean?.discount} 元")
                        // Index 4 skips the first four characters "购买课程". With a discount of 5,
                        // "购买课程优惠 5 元" gets normal style and the highlight color on "优惠 5 元".
                        spannableCardTip.setSpan(StyleSpan(Typeface.NORMAL), 4, spannableCardTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableCardTip.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@CourseShareActivity, R.color.color_fbb134)),
                                4, spannableCardTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        cardTipView?.text = spannableCardTip

                        // The QR code encodes urlLink plus the share code as a query parameter,
                        // rendered at 480×480.
                        val url = "$urlLink?code=${shareBean?.code}"
                        val bitmap = QrCodeUtil.createQrCode(url, 480, 480)
                        qrCodeView?.run {
                            setImageBitmap(bitmap)
                            // 二维码生成后直接分享  兼容4.2 判断activity不存在的情况
                            if (drawable != null) {
                                // isDestroyed exists from API 17. Older versions fall back to
                                // isFinishing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (!isDestroyed) {
                                        showShareDialog()
                                    }
                                } else {
                                    if (!isFinishing) {
                                        showShareDialog()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<CMSBeanMessage<VideoShareBean>>, throwable: Throwable) {
                ToastUtils2.showToast(this@CourseShareActivity, R.string.network_error)
            }
        })
    }

    /* 分享功能 */
    private fun showShareDialog() {
        // 当前显示的 view 截屏
        saveCardImage()
        // 直接显示分享框  分享到微信/朋友圈
        val dialog = ShareDialogFragment.newInstance()
        dialog.setListener(object : ShareDialogFragment.ShareListener {
            override fun onWeixinShare() {
                // The dialog is dismissed before sharing, so it is gone whether or not shareTo
                // proceeds.
                dialog.dismiss()
                shareTo(1)
            }

            override fun onWeixinMomentShare() {
                dialog.dismiss()
                shareTo(2)
            }
        })
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(dialog, "shareCard")
        // Allowing state loss lets the dialog be added even when the response arrives after the
        // activity's state has been saved.
        transaction.commitAllowingStateLoss()
    }

    /* 保存到相册 */
    private fun saveCardImage() {
        Observable.create(object : Observable.OnSubscribe<Bitmap> {
            override fun call(subscriber: Subscriber<in Bitmap>) {
                // The capture runs on the IO scheduler. A failed capture or save leaves no path and
                // shows a toast.
                val bmp = if (shareLayout != null) BitmapUtil.captureView(shareLayout!!) else null
                subscriber.onNext(bmp)
                subscriber.onCompleted()
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Bitmap> {
                    override fun onNext(bitmap: Bitmap) {
                        // This runs on the main thread. It saves under a fixed name and replaces
                        // any earlier path on each capture.
                        cardImagePath = BitmapUtil.saveBitmap(this@CourseShareActivity, bitmap, "medtime_share_card")
                        // An empty result leaves cardImagePath empty, which makes shareTo skip
                        // sharing.
                        if (TextUtils.isEmpty(cardImagePath)) {
                            ToastUtils2.showToastMessage(this@CourseShareActivity, "分享图片生成失败")
                        }
                    }

                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        ToastUtils2.showToastMessage(this@CourseShareActivity, "分享图片生成失败")
                    }
                })
    }

    /* 点击 微信/朋友圈 */
    private fun shareTo(type: Int) {
        // Sharing and finish happen only once a saved image path exists. Otherwise the tap has no
        // effect and the activity stays open.
        if (!TextUtils.isEmpty(cardImagePath)) {
            // 1 comes from the chat button and 2 from Moments; any value other than 1 goes to
            // Moments.
            if (type == 1) {
                cardImagePath?.run {
                    shareVia(this, SharePlatform.WECHAT)
                }
            } else {
                cardImagePath?.run {
                    shareVia(this, SharePlatform.WECHATMOMENT)
                }
            }
            // The activity closes right after handing the image to the share manager. The outcome
            // comes back through the ShareListener callbacks.
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_colse -> {
                finish()
            }
            R.id.card_content -> {
                // Tapping the card reopens the share dialog only after a QR code has been
                // rendered, meaning fetchShareInfo has succeeded.
                if (qrCodeView?.drawable != null) {
                    showShareDialog()
                }
            }
            else -> {
            }
        }
    }

    // 微信图片分享
    private fun shareVia(picture: String, platform: SharePlatform) {
        // This activity is the callback, so onSuccess, onFailure and onCancel below receive the
        // result.
        ShareManager(this)
                .setPlatform(platform)
                .setCallback(this)
                .shareImage(picture)
    }


    override fun onLoggedIn() {
        super.onLoggedIn()
        // This fills the views and fetches share info once login completes after the prompt from
        // onResume.
        initViews()
    }

    // 分享结果 成功/失败/取消  通过 EventBus 发出
    override fun onSuccess(platform: SharePlatform) {
        // The first argument marks the outcome: 0 here, 1 for failure and 2 for cancel. The other
        // arguments are the same in all three calls.
        EventBus.getDefault().post(ShareResultEvent(0, 0, 8, "", ""))
    }

    override fun onFailure(platform: SharePlatform, error: ShareMessage) {
        EventBus.getDefault().post(ShareResultEvent(1, 0, 8, "", ""))
    }

    override fun onCancel(platform: SharePlatform) {
        EventBus.getDefault().post(ShareResultEvent(2, 0, 8, "", ""))
    }

    companion object Launcher {

        @JvmStatic
        fun launch(context: Context, bean: VideoDetailBean) {
            val intent = Intent()
            // The broadcast goes out before any extras are added, so it carries only the action.
            intent.action = "OpenNewActivity"
            context.sendBroadcast(intent)
            intent.putExtra("title", bean.title)
            intent.putExtra("urlLink", bean.urlLink)
            intent.putExtra("discountCharge", bean.discountCharge)
            intent.putExtra("numOfPurchased", bean.numOfPurchased)
            intent.putExtra("duration", bean.duration)
            intent.setClass(context, CourseShareActivity::class.java)
            context.startActivity(intent)
        }
    }
}
