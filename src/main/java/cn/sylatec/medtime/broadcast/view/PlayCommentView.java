/*
 * Comment input bar with an emoji popup toggle and a publish button that is enabled only while the
 * text is non-empty; the button hands the trimmed text to a CommentSubmitListener. A keyboard
 * listener on the host Activity sizes a spacer to the keyboard height and shows it while the
 * keyboard is open. During that time a global layout listener posts a sticky IntStringPair holding
 * the tag and the bar height plus the keyboard height. The text subscription is cleared on detach.
 */
package cn.sylatec.medtime.broadcast.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.event.IntStringPair;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.KeyboardUtil;

import com.vanniktech.emoji.EmojiPopup;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放评论控件
 */
public class PlayCommentView extends LinearLayout {
    private EditText etComment;
    private TextView tvPublish;
    private View viewBottom;
    /**
     * Holds the last positive keyboard height; it is kept after the keyboard closes and is added
     * to the bar height in layout events.
     */
    private int keyboradHeight;
    private ImageView ivEmoji;
    private CommentSubmitListener mListener;
    private View commentView;
    /**
     * The last total that was posted; resetting it to 0 on close makes the next opening post again
     * even when the height is unchanged.
     */
    private int lastHeight;
    /**
     * The spacer height is set from the first positive keyboard height only, so later height
     * changes do not resize it.
     */
    private boolean isBottomViewInit;
    private String tag;
    protected final rx.subscriptions.CompositeSubscription mPendingSubscriptions = new rx.subscriptions.CompositeSubscription();

    // 评论区域加键盘的总高度变化时，发送带 tag 的高度事件
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
        .OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int dy = commentView.getHeight() + keyboradHeight;
            // Posts only when the total changes and the spacer is visible. Example: bar 120 plus
            // keyboard 800 posts 920, and a later layout with the same sizes posts nothing.
            if (dy != lastHeight && viewBottom.getVisibility() == VISIBLE) {
                EventBus.getDefault().postSticky(
                    new IntStringPair(tag,dy)
                );
                lastHeight = dy;
            }
        }
    };

    public PlayCommentView(Context context) {
        this(context, null);
    }

    public PlayCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View mRootView = inflate(context, R.layout.view_play_comment, this);
        ivEmoji = (ImageView) findViewById(R.id.iv_emoji);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        viewBottom = findViewById(R.id.view_bottom);
        commentView = findViewById(R.id.ll_comment_view);
        final EmojiPopup emojiPopup = EmojiPopup.Builder.fromRootView(mRootView).build(etComment);
        ivEmoji.setOnClickListener(v -> {
            Logger.logMessage("emojiPopup.isShowing(): " + emojiPopup.isShowing());
            // The icon follows the popup state before the toggle: opening the popup shows the
            // keyboard icon, and closing it shows the emoji icon.
            ivEmoji.setImageResource(
                emojiPopup.isShowing() ? R.drawable.ic_comment_emoji : R.drawable.ic_comment_keyboard);
            emojiPopup.toggle();
        });
        mPendingSubscriptions.add(com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(etComment).subscribe((rx.functions.Action1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent>) textChangeEvent -> {
            if (textChangeEvent != null) {
                String text = textChangeEvent.text().toString();
                // The emptiness check runs on the untrimmed text, so input made only of spaces
                // still enables the button.
                tvPublish.setEnabled(!TextUtils.isEmpty(text));
            }
        }));

        tvPublish.setOnClickListener(view -> {
            if (mListener != null) {
                String text = etComment.getText().toString().trim();
                mListener.onCommentSubmit(text);
            }
        });

        setKeyBoardListener();

    }

    public void setTag(String tag){
        this.tag = tag;
    }

    public void setOnButtonClickListener(CommentSubmitListener listener) {
        this.mListener = listener;
    }

    public void setHintInfo(String hintInfo) {
        etComment.setHint(hintInfo);
    }

    private void setKeyBoardListener() {
        // Keyboard tracking, the spacer and the height events all depend on the context being an
        // Activity.
        if (getContext() instanceof Activity) {
            KeyboardUtil.setOnKeyboardChangeListener((Activity) getContext(), (height) -> {
                if (height > 0) {
                    keyboradHeight = height;
                    if (!isBottomViewInit) {
                        LinearLayout.LayoutParams localLayoutParams =
                            (LinearLayout.LayoutParams) viewBottom.getLayoutParams();
                        localLayoutParams.height = height;
                        isBottomViewInit = true;
                        viewBottom.requestLayout();

                    }
                    viewBottom.setVisibility(VISIBLE);
                    // Removing the listener before adding it keeps a single registration when
                    // several open heights are reported.
                    commentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    commentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                } else {
                    viewBottom.setVisibility(GONE);
                    ivEmoji.setImageResource(R.drawable.ic_comment_emoji);
                    lastHeight = 0;
                    commentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() unsubscribes the text-change subscription that the constructor added.
        mPendingSubscriptions.clear();
    }

    public interface CommentSubmitListener {
        void onCommentSubmit(String comment);
    }

    /**
     * 清空输入框
     */
    public void clearInput(){
        if(etComment != null){
            etComment.setText("");
        }
    }

}
