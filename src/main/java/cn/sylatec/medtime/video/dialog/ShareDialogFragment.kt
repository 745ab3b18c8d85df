/*
 * Shows a sheet anchored to the bottom of the screen with two share choices and passes each tap to
 * a ShareListener supplied by the host. onCreateDialog inflates the layout, makes the fragment the
 * click handler for both entries and sizes the window to the display width. onClick tells the two
 * choices apart by view id. Until setListener is called, taps do nothing.
 */
package cn.sylatec.medtime.video.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.sylatec.medtime.video.R

class ShareDialogFragment : DialogFragment(), View.OnClickListener {

    companion object Factory {
        fun newInstance(): ShareDialogFragment {
            val args = Bundle()
            val fragment = ShareDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by the host, with one method for each share entry in the layout.
     */
    interface ShareListener {
        fun onWeixinShare()
        fun onWeixinMomentShare()
    }

    private lateinit var weixinShare: TextView
    private lateinit var weixinMomentShare: TextView
    /**
     * Stays null until setListener runs, and it is not stored in the arguments, so a recreated
     * fragment starts without a listener.
     */
    private var listener: ShareListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_share_layout, null)
        weixinShare = view.findViewById(R.id.share_weixin)
        weixinMomentShare = view.findViewById(R.id.share_weixin_moment)
        weixinShare.setOnClickListener(this)
        weixinMomentShare.setOnClickListener(this)
        val dialog = Dialog(activity, R.style.DialogTranslucentStyle)
        dialog.setContentView(view)
        val window = dialog.window
        val attributes = window?.attributes
        attributes.let {
            window.setGravity(Gravity.BOTTOM)
            val display = activity!!.windowManager.defaultDisplay
            attributes?.width = display.width
            window.attributes = attributes
        }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.share_weixin) {
            listener?.onWeixinShare()
        } else if (id == R.id.share_weixin_moment) {
            listener?.onWeixinMomentShare()
        }
    }

    fun setListener(listener: ShareListener) {
        this.listener = listener
    }
}
