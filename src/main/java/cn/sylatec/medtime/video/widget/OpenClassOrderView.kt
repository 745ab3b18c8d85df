/*
 * Shows an order row of image, title and price, first from the ocov XML attributes and then from
 * bindView. The XML price is shown as given, while bindView prefixes a yuan sign and colours the
 * whole price.
 */
package cn.sylatec.medtime.video.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.video.R

/**
 * 订单
 */
class OpenClassOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

  private val mImageView: ImageView
  private val mTitleView: TextView
  private val mPriceView: TextView

  init {
    View.inflate(context, R.layout.custom_view_openclass_order, this)
    // defStyleAttr is passed on so a theme style can supply attributes that the XML leaves out.
    val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OpenClassOrderView, defStyleAttr, 0)
    val imageSource = typedArray.getDrawable(R.styleable.OpenClassOrderView_ocovImage)
    val title = typedArray.getString(R.styleable.OpenClassOrderView_ocovTitle)
    val price = typedArray.getString(R.styleable.OpenClassOrderView_ocovPrice)
    typedArray.recycle()

    mImageView = findViewById(R.id.image)
    mTitleView = findViewById(R.id.title)
    mPriceView = findViewById(R.id.price)
    mImageView.setImageDrawable(imageSource)
    mTitleView.text = title
    mPriceView.text = price
  }

  fun bindView(imageUrl: String, title: String, price: String) {
    ImageLoader.loadPlaceholderImage(context, imageUrl, mImageView)
    mTitleView.text = title
    // The span also covers the sign: price "12.5" becomes "¥12.5", and all 5 characters get the
    // colour.
    val priceStr = SpannableString("¥" + price)
    // 设置红色
    priceStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_fc5c3a)), 0, priceStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    mPriceView.text = priceStr
  }
}
