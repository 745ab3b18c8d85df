/*
 * Shows a comment input dialog pinned to the bottom of the screen and configured from arguments
 * that newInstance packs into a Bundle. onCreateDialog builds the views and the window, and
 * onActivityCreated then fills them from the arguments and wires the buttons. A new comment is
 * posted to the meeting or article endpoint, with the submitting flag blocking repeat posts. After
 * a successful post, or straight away for a reply, finishComment hides the keyboard, clears the
 * field, dismisses the dialog and posts a sticky CommentHolder on EventBus. When a listener is
 * set, it receives the field's text on every dismissal.
 */
package cn.sylatec.medtime.article.comment

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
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
import cn.sylatec.medtime.article.R
import cn.sylatec.medtime.article.api.ArticleApiProvider
import cn.sylatec.medtime.domain.model.CommentCommitBean
import cn.sylatec.medtime.domain.model.base.BaseResponse
import cn.sylatec.medtime.domain.wrapper.CommentHolder
import cn.sylatec.medtime.network.DefaultErrorCallback
import cn.sylatec.medtime.network.RxTransformers
import cn.sylatec.medtime.util.EventLogger
import cn.sylatec.medtime.util.PageParams
import cn.sylatec.medtime.util.ProgressDialogUtil
import cn.sylatec.medtime.util.StatisticsUtil
import cn.sylatec.medtime.util.ToastUtils2
import org.greenrobot.eventbus.EventBus

class CommentDialogFragment : DialogFragment() {

    private var okButton: TextView? = null
    private var cancelButton: TextView? = null
    private var editText: EditText? = null
    private var titleText: TextView? = null
    /**
     * This flag is true from the start of submitComment until a response or an error arrives, so
     * repeated taps on OK send only one request. The reply path does not check it.
     */
    private var submitting = false

    /**
     * Set only through newInstance and not stored in the arguments. onDismiss uses it when set.
     */
    private lateinit var listener: CommentListener
    /**
     * submitComment shows this dialog. The error callbacks or finishComment dismiss it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.view_comment_input, null)
        cancelButton = view.findViewById(R.id.comment_dialog_cancel)
        okButton = view.findViewById(R.id.comment_dialog_ok)
        editText = view.findViewById(R.id.comment_dialog_edit_text)
        titleText = view.findViewById(R.id.comment_dialog_title)
        val dialog = Dialog(activity, R.style.CommentDialogStyle)
        dialog.setContentView(view)
        val window = dialog.window
        // The window is stretched to the full display width and placed at the bottom, so it sits
        // like a sheet above the keyboard.
        val lp = window?.attributes
        dialog.window.setGravity(Gravity.BOTTOM)
        val d = activity!!.windowManager.defaultDisplay
        lp?.width = d.width
        dialog.window.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        // The field takes focus and the soft input mode is set to visible, so the keyboard opens
        // as soon as the dialog appears.
        editText!!.requestFocus()
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    /**
     * This runs after onCreateDialog, so the view fields are already set. It needs the arguments
     * Bundle from newInstance, because each arguments!! throws if that Bundle is absent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val type = arguments!!.getInt("type")
        val id = arguments!!.getInt("id")
        val title = arguments!!.getString("title")
        val content = arguments!!.getString("content")
        val hint = arguments!!.getString("hint")
        val commentTitle = arguments!!.getString("commentTitle")
        val isReply = arguments!!.getBoolean("isReply")
        val isFromMeeting = arguments!!.getBoolean("isFromMeeting")
        editText!!.hint = hint
        titleText!!.text = commentTitle
        StatisticsUtil.logEventWithType(context, "app_p_comment", PageParams.comment(context, id))
        editText!!.setText(content)
        cancelButton!!.setOnClickListener { dismiss() }
        okButton!!.setOnClickListener {
            // This shadows the prefilled content. It reads the field at tap time.
            val content = editText!!.text.toString()
            // When the text is empty, a toast appears and the dialog stays open. Whitespace-only
            // text is not empty, so it passes this check.
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.showPlainToast(context, R.string.comment_content_error_null)
            } else if (isReply) {
                finishComment(CommentCommitBean(), content)
            } else {
                if (!submitting) {
                    submitComment(type, id, title, content, isFromMeeting)
                }
            }
        }
    }

    private fun submitComment(type: Int, id: Int, title: String, content: String,
                              isFromMeeting: Boolean) {
        submitting = true
        EventLogger.logPageEventExt(context, "app_p_comment", "app_e_click_submit_comment",
                EventLogger.newSingleParam("p_content_id", id.toString()))
        progressDialog = ProgressDialogUtil.showLoadingDialog(context)
        // isFromMeeting chooses which endpoint receives the id and content.
        val observable = if (isFromMeeting)
            ArticleApiProvider.getArticleApi(context).postMeetingComment(id, content)
        else
            ArticleApiProvider.getArticleApi(context).postArticleComment(id, content)
        // Both error paths reset submitting and hide the progress dialog. The dialog stays open
        // with its text, so the user can retry.
        val subscription = observable.compose(RxTransformers.withErrorHandling(context, object : DefaultErrorCallback() {
            override fun onServerError(code: Int, message: String?) {
                super.onServerError(code, message)
                submitting = false
                progressDialog?.dismiss()
            }

            override fun onNetworkError(throwable: Throwable?) {
                super.onNetworkError(throwable)
                submitting = false
                progressDialog?.dismiss()
            }
        })).subscribe { response ->
            @Suppress("UNCHECKED_CAST")
            response as BaseResponse<CommentCommitBean>
            submitting = false
            ToastUtils2.showStyledToast(context, R.string.comment_success)
            // finishComment also dismisses the progress dialog.
            finishComment(response.data, content)
        }
        (context as BaseActivity).addSubscription(subscription)
    }

    private fun finishComment(commentCommitBean: CommentCommitBean, content: String) {
        progressDialog?.dismiss()
        // When the fragment is already detached, only the progress dialog is closed. No view is
        // touched and no event is posted.
        if (activity == null) {
            return
        }
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText!!.windowToken, 0)
        // The field is cleared before dismiss, so after a finished comment onDismiss reports an
        // empty string to the listener.
        editText!!.setText("")
        dismiss()
        // The holder takes the server's bean and replaces its content with the locally typed text.
        // postSticky keeps the latest holder, so subscribers that register later still receive it.
        val holder = CommentHolder()
        holder.comment = commentCommitBean
        holder.comment.content = content
        // Hand the committed comment to the event bus
        EventBus.getDefault().postSticky(holder)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Cancel, a touch outside the dialog and dismiss() all end here. After a cancel, the
        // listener receives the unsent text.
        if (::listener.isInitialized) listener.onContentChanged(editText!!.text.toString())
        super.onDismiss(dialog)
    }

    companion object {

        /**
         * Every value except the listener goes into the arguments Bundle, which onActivityCreated
         * reads back under the same keys.
         */
        fun newInstance(type: Int, id: Int, title: String, content: String,
                        hint: String, commentTitle: String, isReply: Boolean,
                        isFromMeeting: Boolean,
                        listener: CommentListener): CommentDialogFragment {
            val b = Bundle()
            b.putInt("type", type)
            b.putInt("id", id)
            b.putBoolean("isReply", isReply)
            b.putBoolean("isFromMeeting", isFromMeeting)
            b.putString("title", title)
            b.putString("content", content)
            b.putString("hint", hint)
            b.putString("commentTitle", commentTitle)
            val fragment = CommentDialogFragment()
            fragment.arguments = b
            fragment.listener = listener
            return fragment
        }
    }
}
