/*
 * A bottom bar for an article screen that inflates one layout holding two alternative control
 * sets: one with comment icon, comment count and input box, and one without comments.
 * setShowComment switches which set is visible. updateFavorite and updateLike always write both
 * sets, so switching never shows stale icons. Every tap, in either set, goes to one optional
 * OnButtonClickListener. The constructor must inflate and look up all views before any setter is
 * called.
 */
package cn.sylatec.medtime.article.widget;

import android.content.Context;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.article.R;

public final class BottomCommentView extends LinearLayout {

    /**
     * Shown and hidden as opposites by setShowComment; GONE also frees their layout space.
     */
    private Group mGroupComment;
    private Group mGroupNoComment;

    /**
     * favoriteView and favoriteNoCmment are the favorite icons of the two control sets; both share
     * the same state and the same click callback.
     */
    private ImageView favoriteView;
    private ImageView favoriteNoCmment;
    /**
     * Count badge; it is hidden with INVISIBLE, so its space stays reserved, whenever the count is
     * not positive or the comment set is hidden.
     */
    private TextView commentCountView;
    private ImageView ivComment;
    private ImageView ivLike;
    private ImageView ivLikeNoComment;

    /**
     * May be null; each click handler checks it first, so taps before a listener is set are
     * ignored.
     */
    private OnButtonClickListener mListener;

    /**
     * 设置收藏状态
     */
    public void updateFavorite(boolean isFavorite) {
        if (isFavorite) {
            favoriteView.setImageResource(R.drawable.comment_collected);
            favoriteNoCmment.setImageResource(R.drawable.comment_collected);
        } else {
            favoriteView.setImageResource(R.drawable.comment_collect);
            favoriteNoCmment.setImageResource(R.drawable.comment_collect);
        }
    }

    /**
     * 设置评论数
     */
    public void updateComment(int commentCount) {
        // A count of 0 or below hides the badge. For example, 12 shows "12", while 0 or -1 hides
        // it. The int is turned into a String because TextView.setText(int) would read it as a
        // string resource id.
        if (commentCount > 0) {
            commentCountView.setText("" + commentCount);
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            commentCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新点赞
     */
    public void updateLike(boolean isLike) {
        if (isLike) {
            ivLike.setImageResource(R.drawable.comment_liked);
            ivLikeNoComment.setImageResource(R.drawable.comment_liked);
        } else {
            ivLike.setImageResource(R.drawable.comment_like);
            ivLikeNoComment.setImageResource(R.drawable.comment_like);
        }
    }

    /**
     * inputView is only assigned in the constructor, so this works on any fully constructed view.
     */
    public void setInputText(String text) {
        inputView.setText(text);
    }

    private TextView inputView;

    public void setShowComment(boolean isShowComment) {
        mGroupComment.setVisibility(isShowComment ? View.VISIBLE : View.GONE);
        mGroupNoComment.setVisibility(isShowComment ? View.GONE : View.VISIBLE);
        // Showing the comment set again does not make the badge visible again; only a later
        // updateComment call with a positive count does.
        if (!isShowComment) {
            commentCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each pair of matching buttons in the two sets calls the same method, so an implementation
     * never needs to know which set was tapped.
     */
    public interface OnButtonClickListener {

        /**
         * 点击分享
         */
        void onShareClick();

        /**
         * 点击收藏
         */
        void onFavoriteClick();

        /**
         * 点击评论icon
         */
        void onCommentClick();

        /**
         * 点击输入框
         */
        void onInputClick();

        /**
         * 点击喜欢
         */
        void onLikeClick();
    }

    /**
     * Passing null detaches the current listener; later taps then do nothing.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public BottomCommentView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the inflation and lookups
        // below run for every construction path.
        this(context, null);
    }

    public BottomCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomCommentView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout's children to this LinearLayout. All findViewById calls below depend
        // on it; an id missing from the layout leaves its field null.
        inflate(context, R.layout.view_custom_bottom_comment, this);
        mGroupComment = findViewById(R.id.group_comment);
        mGroupNoComment = findViewById(R.id.group_no_comment);
        favoriteView = findViewById(R.id.favorite);
        favoriteNoCmment = findViewById(R.id.favorite_no_comment);
        commentCountView = findViewById(R.id.commentView);
        ivComment = findViewById(R.id.iv_comment);
        ivLike = findViewById(R.id.iv_like);
        ivLikeNoComment = findViewById(R.id.like_no_comment);
        //分享
        findViewById(R.id.iv_share)
                .setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onShareClick();
                    }
                });
        findViewById(R.id.iv_share_no_comment)
                .setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onShareClick();
                    }
                });
        inputView = findViewById(R.id.input);
        //收藏
        favoriteView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onFavoriteClick();
            }
        });
        favoriteNoCmment.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onFavoriteClick();
            }
        });
        //点击评论
        ivComment.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onCommentClick();
            }
        });
        //点击输入框
        inputView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onInputClick();
            }
        });
        //点赞
        ivLike.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onLikeClick();
            }
        });
        ivLikeNoComment.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onLikeClick();
            }
        });
    }
}
