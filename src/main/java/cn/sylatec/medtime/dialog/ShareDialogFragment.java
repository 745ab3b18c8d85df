/*
 * Builds a bottom-anchored dialog with two buttons, one sharing to a WeChat chat and one to
 * moments. newInstance packs the share data into arguments, and onActivityCreated unpacks them
 * into fields before any click can read them. A click checks for a title and a URL, records the
 * channel and shares the web page through ShareManager. The callbacks then post a
 * ShareResultEvent, whose first value is 0 for success, 1 for failure and 2 for cancel.
 */
package cn.sylatec.medtime.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.library.share.api.ShareListener;
import cn.sylatec.library.share.config.ShareMessage;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.wrapper.ShareResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享对话框
 */
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onClick just before shareArticle, and read later when a callback runs. Each button
     * writes its own value, 2 or 3.
     */
    private int shareChannel;
    private String imageUrl;
    private String url;
    private String title;
    private String content;
    private String articleId;
    private int    type;

    public ShareDialogFragment() {
    }

    /**
     * articleId arrives as an int but is stored as a String, for example 42 becomes "42", and the
     * events carry that String.
     */
    public static ShareDialogFragment newInstance(int type, String title, String content, String url,
                                                  String imageUrl, int articleId) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("url", url);
        args.putString("image", imageUrl);
        args.putString("articleId", String.valueOf(articleId));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the dialog by hand, without onCreateView, and stretches its width to the display
     * width with bottom gravity.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_share_layout, null);
        TextView shareToWx = (TextView) view.findViewById(R.id.share_weixin);
        TextView shareToWxMoment = (TextView) view.findViewById(R.id.share_weixin_moment);
        shareToWx.setOnClickListener(this);
        shareToWxMoment.setOnClickListener(this);
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // When "type" is absent, type defaults to 3. newInstance always sets it, so the default
        // applies only to arguments built some other way.
        this.type = args.getInt("type", 3);
        this.title = args.getString("title");
        this.url = args.getString("url");
        this.content = args.getString("content");
        this.imageUrl = args.getString("image");
        // A missing or empty image URL is replaced by a fixed default icon URL, so the web page
        // share always has an image.
        if (TextUtils.isEmpty(imageUrl)) imageUrl = "http://assets.cdn.example/app/touch/img/icon-03.png";
        this.articleId = args.getString("articleId");
    }

    @Override public void onClick(View v) {
        // Without both a title and a URL the dialog simply closes and nothing is shared or posted.
        if ((!TextUtils.isEmpty(title)) && (!TextUtils.isEmpty(url))) {
            int i = v.getId();
            if (i == R.id.share_weixin) {
                this.shareChannel = 2;
                shareArticle(imageUrl, title, content, url, SharePlatform.WECHAT);
            } else if (i == R.id.share_weixin_moment) {
                this.shareChannel = 3;
                shareArticle(imageUrl, title, content, url, SharePlatform.WECHATMOMENT);
            }
            // Uses the state-loss-tolerant dismiss here, since the share may move the activity to
            // the background.
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /**
     * The parameters shadow the fields of the same names. The callback therefore captures the
     * title parameter, but shareChannel, type and articleId are still read from the fragment when
     * the result arrives.
     */
    private void shareArticle(String imageUrl, String title, String content, String url, SharePlatform platform) {
        new ShareManager(getContext()) //
                .setPlatform(platform) //
                .setCallback(new ShareListener() {
                    @Override public void onSuccess(SharePlatform platform) {
                        EventBus.getDefault().post(
                                new ShareResultEvent(0, shareChannel, type,
                                        articleId, title));
                    }

                    @Override public void onFailure(SharePlatform platform, ShareMessage shareMessage) {
                        EventBus.getDefault()
                                .post(new ShareResultEvent(1, shareChannel, type,
                                        articleId, title));
                    }

                    @Override public void onCancel(SharePlatform platform) {
                        EventBus.getDefault()
                                .post(new ShareResultEvent(2, shareChannel, type,
                                        articleId, title));
                    }
                }).shareWebPageWithImage(title, content, url, imageUrl);
    }
}
