/*
 * Shows a comment box anchored to the bottom of the screen and posts its text as a comment through
 * the app's API service. newInstance stores type, id and title as arguments. onCreateDialog builds
 * the views, and onActivityCreated, which runs after it, reads the arguments and wires the
 * buttons. OK with non-empty text calls sendComment, which shows a loading dialog while the
 * Retrofit request runs. On success it hides the keyboard, closes the dialog and posts a
 * CommentHolder on the default EventBus.
 */
package cn.sylatec.medtime.video.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.domain.model.CMSBaseMessage
import cn.sylatec.medtime.domain.wrapper.CommentHolder
import cn.sylatec.medtime.network.ApiClients
import cn.sylatec.medtime.util.ProgressDialogUtil
import cn.sylatec.medtime.util.ToastUtils2
import cn.sylatec.medtime.video.R
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentDialogFragment : DialogFragment() {

    companion object Factory {
        @JvmStatic
        fun newInstance(type: Int, id: Int, articleTitle: String): CommentDialogFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("id", id)
            args.putString("title", articleTitle)
            val fragment = CommentDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var progressDialog: ProgressDialog? = null
    private lateinit var cancelBtn: TextView
    private lateinit var okBtn: TextView
    private lateinit var editText: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.video_dialog_comment, null)
        cancelBtn = view.findViewById(R.id.comment_dialog_cancel)
        okBtn = view.findViewById(R.id.comment_dialog_ok)
        editText = view.findViewById(R.id.comment_dialog_edit_text)
        val dialog = Dialog(activity, R.style.CommentDialogStyle)
        dialog.setContentView(view)
        val window = dialog.window
        val attributes = window?.attributes
        window.setGravity(Gravity.BOTTOM)
        val display = activity!!.windowManager.defaultDisplay
        // Stretches the dialog to the full display width; with gravity BOTTOM it then spans the
        // lower edge of the screen.
        attributes?.width = display.width
        window.attributes = attributes
        dialog.setCanceledOnTouchOutside(true)
        editText.requestFocus()
        // Opens the keyboard together with the dialog so the focused EditText can be typed into at
        // once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The views already exist here because onCreateDialog has run; the arguments set by
        // newInstance are required.
        val args = arguments!!
        val type = args.getInt("type")
        val id = args.getInt("id")
        val title = args.getString("title")
        cancelBtn.setOnClickListener {
            dismiss();
        }
        okBtn.setOnClickListener {
            val content = editText.text.toString()
            // Only an empty string is rejected, so text made only of spaces still reaches
            // sendComment.
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.showPlainToast(context, R.string.comment_content_error_null)
            } else {
                sendComment(type, id, title, content)
            }
        }
    }

    /**
     * Type 1 targets an article and any other value targets a course; for example, type 1 with id
     * 42 gives the article prefix followed by 42.
     */
    private fun buildTarget(type: Int, id: Int): String {
        if (type == 1) {
            return "dxy_article_" + id
        } else {
            return "dxy_openclass_pack_course_" + id
        }
    }

    private fun sendComment(type: Int, id: Int, title: String, text: String) {
        // The loading dialog is kept in a field so that either callback can dismiss it, however
        // the request ends.
        progressDialog = ProgressDialogUtil.showLoadingDialog(context)
        val call = ApiClients.getApiService(context)
                .submitComment(buildTarget(type, id), "medtime2", title, text)
        call.enqueue(object : Callback<CMSBaseMessage> {
            override fun onFailure(call: Call<CMSBaseMessage>, t: Throwable) {
                progressDialog?.dismiss()
                ToastUtils2.showToast(context, R.string.network_error)
            }

            override fun onResponse(call: Call<CMSBaseMessage>, response: Response<CMSBaseMessage>) {
                progressDialog?.dismiss()
                // The response can arrive after the fragment has detached; returning here keeps a
                // null activity out of the calls below.
                if (activity == null) {
                    return
                }
                // A non-2xx response closes the loading dialog and shows a network error message.
                if (response.isSuccessful) {
                    val message = response.body()
                    if (message?.success as Boolean) {
                        ToastUtils2.showStyledToast(context, R.string.comment_success)
                        // The keyboard is hidden through the EditText's window token before
                        // dismiss closes the dialog.
                        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(editText?.windowToken, 0)
                        dismiss()
                        // Posted after dismiss so that subscribers on the default EventBus can
                        // react to the new comment.
                        EventBus.getDefault().post(CommentHolder())
                    } else {
                        // An expired login shows a notice and starts login through BaseActivity;
                        // any other failure shows the server's message text.
                        if (message.tokenExpire()) {
                            ToastUtils2.showCenteredToast(context, R.string.information_detail_login_overdue)
                            (activity as BaseActivity).startLogin()
                        } else {
                            ToastUtils2.showToastMessage(context, message.message)
                        }
                    }
                } else {
                    ToastUtils2.showToast(context, R.string.network_error)
                }
            }
        })
    }

}
