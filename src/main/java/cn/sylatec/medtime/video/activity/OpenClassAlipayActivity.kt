/*
 * Purchase screen for a paid open class, where a redemption code can lower the price. onCreate
 * reads the class id, title, image, charge, type and an optional preset code from the launching
 * Intent, and stores them in fields that the later network calls share. Applying a code calls
 * requestCouponPrice, which shows charge minus the returned discount. The buy button calls
 * requestPayInfo, which sends a signed request carrying whatever code is held at that moment. Both
 * calls check login first and go to startLogin instead of calling the server. The companion start
 * methods build the extras that onCreate reads.
 */
package cn.sylatec.medtime.video.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.library.log.LogUtils
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.NewsDetailBean
import cn.sylatec.medtime.network.HttpUtils
import cn.sylatec.medtime.util.EventLogger
import cn.sylatec.medtime.util.PageParams
import cn.sylatec.medtime.util.StatisticsUtil
import cn.sylatec.medtime.util.TextFormatUtils
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.api.ServiceFactory
import cn.sylatec.medtime.video.service.VideoService
import cn.sylatec.medtime.video.model.OpenClassCouponBean
import cn.sylatec.medtime.video.model.OpenClassPayInfoBean
import cn.sylatec.medtime.video.model.VideoDetailBean
import cn.sylatec.medtime.video.widget.OpenClassOrderView
import cn.sylatec.sso.v2.util.LoginUtil
import com.github.fendarel.core.Router
import java.math.BigDecimal
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 公开课购买页，可使用兑换码
 */
class OpenClassAlipayActivity : SwipeBackActivity() {
    /**
     * Copied from the "existActivity" extra; the "code" extra is read only when this is true.
     */
    private var existActivity: Boolean = false
    private var openClassId = 0
    private lateinit var title: String
    private lateinit var charge: String
    private var callbackCode = 0
    /**
     * Sent with both exchangeCoupon and purchaseOpenClass; the NewsDetailBean start always puts 1,
     * while the VideoDetailBean start passes its caller's value.
     */
    private var type = 0
    private lateinit var radioButton: CheckBox
    private lateinit var buyBtn: Button
    private lateinit var videoService: VideoService
    private lateinit var codeEditText: EditText
    private lateinit var codeLayout: RelativeLayout
    private lateinit var orderView: OpenClassOrderView
    private lateinit var codePrice1View: TextView
    private lateinit var codePrice2View: TextView
    /**
     * Redemption code currently in effect; empty means no code, it is cleared again when the
     * server rejects it, and purchaseOpenClass receives it as it stands when buy is pressed.
     */
    private var code = ""

    private lateinit var image: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_openclass_alipay)
        videoService = ServiceFactory.getVideoService(this)
        val extras = intent.extras
        openClassId = extras.getInt("id")
        title = extras.getString("title")
        image = extras.getString("image")
        charge = extras.getString("charge")
        callbackCode = extras.getInt("callbackCode")
        type = extras.getInt("type")
        existActivity = extras.getBoolean("existActivity")
        if (existActivity) {
            code = extras.getString("code")
        }

        orderView = findViewById(R.id.order_news_view) as OpenClassOrderView
        codePrice1View = findViewById(R.id.code_price_1) as TextView
        codePrice1View.text = getString(R.string.openclass_pay_price, charge)
        codePrice2View = findViewById(R.id.code_price_2) as TextView
        codeEditText = findViewById(R.id.code) as EditText
        codeLayout = findViewById(R.id.code_layout) as RelativeLayout
        (findViewById(R.id.show_code_layout) as CheckBox).setOnCheckedChangeListener { compoundButton, isChecked -> codeLayout.visibility = if (isChecked) View.VISIBLE else View.GONE }
        // A preset code opens the code section, fills the field and prices it at once, so the
        // discount shows before the user touches the code button.
        if (code.length > 0) {
            codeLayout.visibility = View.VISIBLE
            codeEditText.setText(code)
            requestCouponPrice(openClassId)
        }
        orderView.bindView(image, title, charge)

        (findViewById(R.id.code_btn) as Button).setOnClickListener {
            // Drops leading and trailing characters up to and including space, so input of only
            // spaces becomes empty and gives the prompt instead of a request.
            code = codeEditText.text.toString().trim { it <= ' ' }
            if (!TextUtils.isEmpty(code)) {
                requestCouponPrice(openClassId)
            } else {
                ToastUtils2.showPlainToastMessage(this@OpenClassAlipayActivity, "请输入兑换码")
            }
        }
        buyBtn = findViewById(R.id.buy) as Button
        buyBtn.setOnClickListener { requestPayInfo(openClassId) }
        radioButton = findViewById(R.id.radioBtn) as CheckBox
        // The buy button follows the agreement box; the listener fires only on changes, so the
        // starting enabled state comes from the layout.
        radioButton.setOnCheckedChangeListener { compoundButton, b -> buyBtn.isEnabled = b }
        val textView = findViewById(R.id.service) as TextView
        textView.text = TextFormatUtils.format(getString(R.string.openclass_service))
        textView.setOnClickListener {
            // Wraps the service terms page as the url parameter of an app-scheme URI and lets
            // Router open it.
            val uri = Uri.Builder()
                    .scheme("dxy-medtime")
                    .authority("url")
                    .appendQueryParameter("url", "http://www.medical-terms.example/pages/serviceterms.html")
                    .build()
            Router.openUri(this@OpenClassAlipayActivity, uri)
        }
    }

    /**
     * Prices the current code for this class; when not logged in it starts login and sends
     * nothing.
     */
    private fun requestCouponPrice(openclassId: Int) {
        if (!LoginUtil.isLoggedIn(this)) {
            startLogin()
            return
        }
        videoService.exchangeCoupon(code, type, openclassId).enqueue(object : Callback<CMSBeanMessage<OpenClassCouponBean>> {
            override fun onResponse(call: Call<CMSBeanMessage<OpenClassCouponBean>>, response: Response<CMSBeanMessage<OpenClassCouponBean>>) {
                if (response.isSuccessful) {
                    val message = response.body()
                    if (message?.success as Boolean) {
                        val bean = message.bean as OpenClassCouponBean

                        // Both amounts go through BigDecimal, so a charge of "99.00" and a
                        // discount of 30 give "69.00" and the scale of the charge is kept.
                        val price = BigDecimal(charge).subtract(BigDecimal(bean.discount)).toString()
                        codePrice1View.text = getString(R.string.openclass_pay_price, price)

                        codePrice2View.visibility = View.VISIBLE
                        codePrice2View.text = getString(R.string.openclass_discount_price, bean.discount)
                    } else {
                        // A rejected code is cleared from both the field and the code field, so a
                        // later purchase is not sent with it.
                        code = ""
                        codeEditText.setText("")
                        ToastUtils2.showToastMessage(this@OpenClassAlipayActivity, message.message)
                    }

                }
            }

            override fun onFailure(call: Call<CMSBeanMessage<OpenClassCouponBean>>, t: Throwable) {

            }
        })
    }

    /**
     * Logs the buy event, then asks the server for payment info for this class with the current
     * type and code.
     */
    private fun requestPayInfo(openclassId: Int) {
        if (!LoginUtil.isLoggedIn(this)) {
            startLogin()
            return
        }
        EventLogger.logOpenClassBuy(this, "app_e_openclass_buy", openclassId)

        val params = HashMap<String, String>()
        params.put("username", LoginUtil.getUsername(this))
        params.put("token", LoginUtil.getAuthToken(this))
        params.put("id", openclassId.toString())
        // username, token and id go through HttpUtils.sign, and purchaseOpenClass receives the
        // returned map; type and code are passed separately.
        val map = HttpUtils.sign(this, params)

        videoService.purchaseOpenClass(map, type, code).enqueue(object : Callback<CMSBeanMessage<OpenClassPayInfoBean>> {
            override fun onResponse(call: Call<CMSBeanMessage<OpenClassPayInfoBean>>, response: Response<CMSBeanMessage<OpenClassPayInfoBean>>) {
                if (response.isSuccessful) {
                    val message = response.body()
                    if (message?.success as Boolean) {
                        val bean = message.bean as OpenClassPayInfoBean
                    } else {
                        ToastUtils2.showToastMessage(this@OpenClassAlipayActivity, message.message)
                    }

                }
            }

            override fun onFailure(call: Call<CMSBeanMessage<OpenClassPayInfoBean>>, t: Throwable) {

            }
        })
    }


    /**
     * Paired with onResume under the same page key: onResume logs the page event and onPause ends
     * the page.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.onPageEnd(this, "app_p_openclass_buy")
    }

    override fun onResume() {
        super.onResume()
        StatisticsUtil.logEventWithType(this, "app_p_openclass_buy", PageParams.openClassBuy(this))
    }

    companion object {

        /**
         * Entry from a news detail: type is fixed at 1 and no existActivity or code extra is set,
         * so onCreate reads false and keeps the code empty.
         */
        fun start(context: Context, detailBean: NewsDetailBean, callbackCode: Int) {
            val intent = Intent(context, OpenClassAlipayActivity::class.java)
            intent.putExtra("id", detailBean.id)
            intent.putExtra("title", detailBean.title)
            intent.putExtra("image", detailBean.titleImg)
            intent.putExtra("charge", detailBean.openclass.charge)
            intent.putExtra("callbackCode", callbackCode)
            intent.putExtra("type", 1)
            context.startActivity(intent)
        }

        // 先广播 OpenNewActivity，再用同一个 Intent 打开购买页
        @JvmStatic
        fun start(context: Context, bean: VideoDetailBean, type: Int) {
            // The broadcast goes out before any extras are added, so receivers see only the
            // action; callbackCode is never put here, so onCreate reads 0.
            val intent = Intent()
            intent.action = "OpenNewActivity"
            context.sendBroadcast(intent)

            intent.putExtra("id", bean.id)
            intent.putExtra("title", bean.title)
            intent.putExtra("image", bean.titlePic)
            intent.putExtra("charge", bean.discountCharge)
            intent.putExtra("type", type)
            intent.putExtra("existActivity", bean.existActivity)
            // The code is put only under the same flag that onCreate checks before reading it.
            if (bean.existActivity) {
                intent.putExtra("code", bean.activityCouponCode)
            }
            intent.setClass(context, OpenClassAlipayActivity::class.java)
            context.startActivity(intent)
        }
    }
}
