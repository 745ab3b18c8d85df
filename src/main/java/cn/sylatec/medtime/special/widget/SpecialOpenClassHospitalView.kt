/*
 * Compound view that shows one organization's name and logo and reports taps on its item view to a
 * listener. The layout is inflated in init and its child views are cached there. bindView fills
 * those views and sets the tap handler. The handler reads mListener only when tapped, so the
 * listener can be set before or after binding.
 */
package cn.sylatec.medtime.special.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.medtime.domain.model.OrganizationBean
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.util.ImageLoader

class SpecialOpenClassHospitalView @JvmOverloads
constructor(context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val mHospitalItem: View
    private val mImageView: ImageView
    private val mNameView: TextView

    // Stays null until setOnHospitalClickListener is called, and taps before that do nothing.
    private var mListener: OnHospitalClickListener? = null

    init {
        inflate(context, R.layout.special_custom_view_openclass_hospital, this)

        mHospitalItem = findViewById(R.id.item_1)
        mImageView = findViewById(R.id.hospital_image)
        mNameView = findViewById(R.id.hospital_name)
    }

    fun interface OnHospitalClickListener {
        fun onHospitalClick(bean: OrganizationBean)
    }

    fun bindView(b: OrganizationBean?) {
        if (b != null) {
            mNameView.setText(b.name)

            ImageLoader.loadPlaceholderImage(context, b.logo, mImageView)

            mHospitalItem.setOnClickListener { v -> if (mListener != null) mListener!!.onHospitalClick(b) }
        }
    }

    // Shows only the first organization of the list. A null or empty list leaves the previous
    // name, logo and tap handler in place.
    fun bindView(list: List<OrganizationBean>?) {
        if (list != null && !list.isEmpty()) {
            val b = list[0]

            mNameView.setText(b.name)
            ImageLoader.loadPlaceholderImage(context, b.logo, mImageView)

            mHospitalItem.setOnClickListener { v -> if (mListener != null) mListener!!.onHospitalClick(b) }
        }
    }


    fun setOnHospitalClickListener(listener: OnHospitalClickListener) {
        mListener = listener
    }
}
