/*
 * Shows a bottom comment bar with a favourite icon, a comment button with a count badge, and an
 * input area. Taps on all three go to one optional listener, each to its own callback. Callers
 * drive the display through the setters: favourite state swaps the icon, the count shows or hides
 * the badge, and the two show flags remove the favourite and comment buttons from layout.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;

/**
 * 底部评论
 */
public class BottomCommentView extends LinearLayout {

    private ImageView favoriteButton;
    private View commentButton;
    private TextView commentCount;
    /**
     * Tapping it only calls onInputClick; no input is handled inside this view.
     */
    private View inputView;

    /**
     * Read at click time, so taps before a listener is set are ignored.
     */
    private OnCommentClickListener listener;

    public BottomCommentView(Context context) {
        this(context, null);
    }

    public BottomCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_view_bottom_comment, this);

        favoriteButton = (ImageView)findViewById(R.id.favorite);
        commentButton = findViewById(R.id.comment);
        commentCount = (TextView)findViewById(R.id.commentView);
        inputView = findViewById(R.id.input);

        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onFavoriteClick();
                }
            }
        });

        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCommentClick();
                }
            }
        });

        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onInputClick();
                }
            }
        });
    }


    /**
     * true shows the selected icon, false the outline icon; the favourite state itself is not
     * stored here.
     */
    public void setFavorite(boolean b) {
        if(b) {
            favoriteButton.setImageResource(R.drawable.collection_icon_sel);
        }else {
            favoriteButton.setImageResource(R.drawable.collection_iconline);
        }
    }

    /**
     * Zero or a negative count hides the badge, so 0 shows nothing and 12 shows "12".
     */
    public void setCommentCount(int count) {
        if(count > 0) {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(String.valueOf(count));
        }else {
            commentCount.setVisibility(View.GONE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the other controls take the freed space.
     */
    public void setShowFavorite(boolean b) {
        favoriteButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Only hides the button; the count badge keeps its own visibility.
     */
    public void setShowComment(boolean b) {
        commentButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any earlier listener; with null, all three controls stop responding.
     */
    public void setOnButtonClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    public interface OnCommentClickListener {
        void onFavoriteClick();

        void onCommentClick();

        void onInputClick();
    }
}
