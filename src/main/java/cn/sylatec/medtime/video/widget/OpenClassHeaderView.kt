/*
 * Builds a vertical header of an image, a name line and an optional hospital line from an inflated
 * layout, first filled from XML attributes and later changed by the bind methods. Name size and
 * top margin start as 12sp and 9dp converted to pixels, which then serve as fallbacks for the XML
 * attributes. An ochvType of 1 shows the hospital line and any other value hides it; the bind
 * methods never change that visibility.
 */
package cn.sylatec.medtime.video.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.video.R

class OpenClassHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

  private var mTextSize = 12
  private var mMarginTop = 9
  private val mImageView: ImageView
  private val mNameView: TextView
  private val mHospitalView: TextView

  init {
    View.inflate(context, R.layout.custom_view_openclass_header, this)
    orientation = LinearLayout.VERTICAL
    val display = resources.displayMetrics
    // With a display density and font scale of 2, 12sp becomes 24 pixels and 9dp becomes 18; toInt
    // drops any fraction.
    mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize.toFloat(), display).toInt()
    mMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mMarginTop.toFloat(), display).toInt()

    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OpenClassHeaderView)
    val imageSource = typedArray.getDrawable(R.styleable.OpenClassHeaderView_ochvImage)
    val name = typedArray.getString(R.styleable.OpenClassHeaderView_ochvName)
    val hospital = typedArray.getString(R.styleable.OpenClassHeaderView_ochvHospital)
    mTextSize = typedArray.getDimensionPixelSize(R.styleable.OpenClassHeaderView_ochvNameTextSize, mTextSize)
    mMarginTop = typedArray.getDimensionPixelSize(R.styleable.OpenClassHeaderView_ochvNameMarginTop, mMarginTop)
    val type = typedArray.getInt(R.styleable.OpenClassHeaderView_ochvType, 0)
    typedArray.recycle()

    mImageView = findViewById(R.id.header_image)
    mNameView = findViewById(R.id.header_name)
    mHospitalView = findViewById(R.id.header_depart)
    mImageView.setImageDrawable(imageSource)
    mNameView.text = name
    // The pixel unit matters because mTextSize already holds pixels, and the default sp unit would
    // scale it a second time.
    mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
    // The cast requires header_name to sit directly in a LinearLayout; any other parent throws
    // ClassCastException.
    val lp = mNameView.layoutParams as LinearLayout.LayoutParams
    lp.setMargins(0, mMarginTop, 0, 0)
    mNameView.layoutParams = lp

    if (type == 1) {
      mHospitalView.text = hospital
      mHospitalView.visibility = View.VISIBLE
    } else {
      mHospitalView.visibility = View.GONE
    }
  }

  fun bindExpertView(name: String, hospitalName: String, avatarUrl: String) {
    bindView(name, hospitalName, avatarUrl)
  }

  fun bindHospitalView(name: String, avatarUrl: String) {
    bindView(name, null, avatarUrl)
  }

  /**
   * Empty or null text leaves the current name or hospital in place, so bindHospitalView keeps the
   * hospital line from XML; the image is always reloaded from avatarUrl with home_nav_user as
   * placeholder.
   */
  private fun bindView(name: String, hospitalName: String?, avatarUrl: String) {
    if (!TextUtils.isEmpty(name)) {
      mNameView.text = name
    }
    if (!TextUtils.isEmpty(hospitalName)) {
      mHospitalView.text = hospitalName
    }
    ImageLoader.loadImageWithPlaceholder(context, avatarUrl, mImageView, R.drawable.home_nav_user)
  }
}
