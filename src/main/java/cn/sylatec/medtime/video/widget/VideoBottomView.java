/*
 * Holds a buy bar and a comment bar stacked in one FrameLayout, with only one of them shown at a
 * time. The page's update calls go to whichever bar has that control. Favorite goes to both bars
 * so the two stay in step while one is hidden. The buy bar shows first, and
 * changeCommentOrBuyLayout swaps the two bars.
 */
package cn.sylatec.medtime.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 课程页底部栏：平时是试看、购买栏（BottomBuyView），评论页上换成评论栏（BottomCommentView）。
 */
public class VideoBottomView extends FrameLayout {

    private final BottomBuyView buyView;
    private final BottomCommentView commentView;

    public VideoBottomView(Context context) {
        this(context, null);
    }

    public VideoBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buyView = new BottomBuyView(context);
        commentView = new BottomCommentView(context);
        // Both bars are added once and then swapped by visibility only; they are never re-created
        // or removed.
        addView(buyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(commentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The comment bar starts GONE, so the buy bar is the one seen until
        // changeCommentOrBuyLayout(true) is called.
        commentView.setVisibility(View.GONE);
    }

    public void setOnBuyListener(BottomBuyView.OnBuyActionListener listener) {
        buyView.setOnButtonClickListener(listener);
    }

    public void setOnCommentListener(BottomCommentView.OnCommentActionListener listener) {
        commentView.setOnButtonClickListener(listener);
    }

    public void updateShare(int open) {
        buyView.updateShare(open);
    }

    public void updateFavorite(boolean isFavorite) {
        buyView.updateFavorite(isFavorite);
        // Favorite is pushed to both bars, hidden or not, so switching bars never shows an
        // out-of-date favorite state.
        commentView.updateFavorite(isFavorite);
    }

    public void updateLike(boolean isLike) {
        buyView.updateLike(isLike);
    }

    public void updateComment(int count) {
        commentView.updateComment(count);
    }

    public void setPurchase(boolean isPurchase) {
        buyView.updatePurchase(isPurchase);
    }

    /**
     * @param comment true 显示评论栏，false 显示购买栏
     */
    public void changeCommentOrBuyLayout(boolean comment) {
        // GONE rather than INVISIBLE takes the hidden bar out of layout, so this
        // WRAP_CONTENT-height frame takes the height of the shown bar only.
        commentView.setVisibility(comment ? View.VISIBLE : View.GONE);
        buyView.setVisibility(comment ? View.GONE : View.VISIBLE);
    }
}
