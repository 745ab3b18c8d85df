/*
 * Shows one organisation's logo and name, and passes taps on the item row to a listener together
 * with that organisation. Either bind method may run before or after setOnHospitalClickListener,
 * because the click handler reads mListener only at tap time and skips the call while it is null.
 */
package cn.sylatec.medtime.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.medtime.domain.model.OrganizationBean
import cn.sylatec.medtime.util.ImageLoader
import cn.sylatec.medtime.video.R

class OpenClassHospitalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

  private val mHospitalItem: View
  private val mImageView: ImageView
  private val mNameView: TextView
  private var mListener: OnHospitalClickListener? = null

  init {
    View.inflate(context, R.layout.custom_view_openclass_hospital, this)
    mHospitalItem = findViewById(R.id.item_1)
    mImageView = findViewById(R.id.hospital_image)
    mNameView = findViewById(R.id.hospital_name)
  }

  /**
   * A null bean leaves the earlier name, logo and click handler untouched; each new bind replaces
   * the handler.
   */
  fun bindView(b: OrganizationBean?) {
    if (b != null) {
      mNameView.text = b.name
      ImageLoader.loadPlaceholderImage(context, b.logo, mImageView)
      mHospitalItem.setOnClickListener { v ->
        if (mListener != null) {
          mListener!!.onHospitalClick(b)
        }
      }
    }
  }

  /**
   * Only the first organisation in the list is shown; a null or empty list changes nothing.
   */
  fun bindView(list: List<OrganizationBean>?) {
    if (list != null && !list.isEmpty()) {
      val b = list[0]
      mNameView.text = b.name
      ImageLoader.loadPlaceholderImage(context, b.logo, mImageView)
      mHospitalItem.setOnClickListener { v ->
        if (mListener != null) {
          mListener!!.onHospitalClick(b)
        }
      }
    }
  }

  fun setOnHospitalClickListener(l: OnHospitalClickListener) {
    this.mListener = l
  }

  interface OnHospitalClickListener {
    fun onHospitalClick(b: OrganizationBean)
  }

}
