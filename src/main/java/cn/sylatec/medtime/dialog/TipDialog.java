/*
 * Chainable dialog with an optional title, content text, privacy link and up to two buttons.
 * Setters store their value, return this and call refresh or bindListeners. Both of those return
 * early until onCreate has bound the views and set viewsReady, and onCreate then applies
 * everything stored so far. Setter calls made after creation update the views at once. Each button
 * dismisses first and then calls its listener. cancel clears handler messages and only cancels
 * while the dialog is showing.
 */
package cn.sylatec.medtime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;

public class TipDialog extends Dialog {


    View contentView;

    TextView contentText;

    View buttonsView;

    TextView cancelButton;

    View buttonDivider;

    TextView okButton;

    TextView titleText;

    private String content = "";

    /**
     * When non-null, this is shown in preference to content.
     */
    private SpannableString spannableContent = null;

    private String title;

    private Animation animation = null;

    private String cancelText = "";

    private String okText = "";

    private OkListener okListener = null;

    private CancelListener cancelListener = null;

    /**
     * False until onCreate binds the views; it keeps refresh and bindListeners from touching null
     * views when setters run before show.
     */
    private boolean viewsReady = false;

    /**
     * Bound to the main looper; cancel removes every callback and message queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private rx.functions.Action0 pendingCallback = null;

    View privacyView;

    TextView privacyText;

    private boolean showPrivacy;

    public TipDialog(Context context) {
        super(context, R.style.Dialog_Tip);
        // Back press and outside taps both cancel, which routes through the cancel override below.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public TipDialog setOkListener(OkListener okListener) {
        this.okListener = okListener;
        bindListeners();
        return this;
    }

    public TipDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        bindListeners();
        return this;
    }

    public TipDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        refresh();
        return this;
    }

    public TipDialog setOkText(String okText) {
        this.okText = okText;
        refresh();
        return this;
    }

    public TipDialog setContent(String content) {
        this.content = content;
        refresh();
        return this;
    }

    public TipDialog setTitle(String title) {
        this.title = title;
        refresh();
        return this;
    }

    @Override
    public void cancel() {
        pendingCallback = null;
        handler.removeCallbacksAndMessages(null);
        // On a hidden dialog this clears the handler and returns without cancelling.
        if (isShowing()) {
            super.cancel();
        }
    }

    /**
     * setContentView must come before bindViews, because findViewById needs the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal);
        applyWindowParams();
        bindViews();
        // Set before refresh and bindListeners so that both proceed instead of returning early.
        viewsReady = true;
        refresh();
        bindListeners();
    }

    private void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }

    private void bindViews() {
        // Each id must exist in dialog_normal; a missing one leaves a null field that refresh
        // would then use.
        contentView = findViewById(R.id.content_tv_view);
        contentText = findViewById(R.id.content_tv);
        buttonsView = findViewById(R.id.btn_view);
        cancelButton = findViewById(R.id.btn_cancel);
        buttonDivider = findViewById(R.id.btn_divider);
        okButton = findViewById(R.id.btn_ok);
        titleText = findViewById(R.id.dialog_title);
        privacyView = findViewById(R.id.content_privacy_view);
        privacyText = findViewById(R.id.content_tv_to_privacy);
    }

    private void bindListeners() {
        if (!viewsReady) {
            return;
        }
        okButton.setOnClickListener(this::onOkClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onOkClicked(View view) {
        // The dialog is already dismissed when the listener runs; a null listener means the tap
        // only dismisses.
        dismiss();
        if (okListener != null) {
            okListener.onOKClick();
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancelClick();
        }
    }


    private void refresh() {
        if (!viewsReady) {
            return;
        }

        // An empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        // Precedence: spannable content first, then plain content; empty plain content hides the
        // whole content block.
        if (spannableContent != null) {
            contentView.setVisibility(View.VISIBLE);
            contentText.setText(spannableContent);
        } else if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }

        //显示隐私协议入口
        if (this.showPrivacy) {
            // The link handler is wired only here, on a refresh that sees showPrivacy set.
            privacyView.setVisibility(View.VISIBLE);
            privacyText.setOnClickListener(this::onPrivacyClicked);
        }

        // The visible buttons are counted to set container and divider visibility: 0 hides the
        // container, 1 shows it without the divider, 2 shows both. For example, okText set with
        // cancelText empty gives 1, so the divider is hidden.
        int buttonCount = 0;
        if (TextUtils.isEmpty(okText)) {
            okButton.setVisibility(View.GONE);
        } else {
            buttonCount++;
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(okText);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            buttonCount++;
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }

        switch (buttonCount) {
            case 0:
                buttonsView.setVisibility(View.GONE);
                break;
            case 1:
                buttonsView.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.GONE);
                break;
            case 2:
                buttonsView.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转 隐私协议
     */
    private void onPrivacyClicked(View view) {
        // Opens the service terms screen from this dialog's context.
        SSODXYServiceTermsActivity.start(getContext(), true);
    }

    /**
     * This calls no refresh, so it takes effect only at onCreate or at a later setter that
     * triggers refresh.
     */
    public void setShowPrivacy(boolean showPrivacy) {
        this.showPrivacy = showPrivacy;
    }

    public interface OkListener {

        void onOKClick();
    }

    public interface CancelListener {

        void onCancelClick();
    }
}
