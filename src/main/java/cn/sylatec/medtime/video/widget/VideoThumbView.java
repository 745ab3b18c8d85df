/*
 * Shows a cover image filling the view, with a fixed play icon centered over it. A tap anywhere on
 * the view calls the registered OnPlayListener2. hide removes the whole cover from layout.
 */
package cn.sylatec.medtime.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.video.R;

/**
 * 播放器上方的课程封面，中间是播放按钮；点击后回调 OnPlayListener2，开始播放时由页面隐藏。
 */
public class VideoThumbView extends FrameLayout {

    private final ImageView thumbView;
    private OnPlayListener2 listener;

    public VideoThumbView(Context context) {
        this(context, null);
    }

    public VideoThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbView = new ImageView(context);
        // CENTER_CROP fills the whole frame without distorting the image, cutting off whatever
        // spills over the edges.
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView playView = new ImageView(context);
        playView.setImageResource(R.drawable.ic_course_play_enable);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The click is set on the whole frame, not only on the play icon, and does nothing until
        // setOnPlayListener has been called.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });
    }

    /**
     * 封面图片
     */
    public void setThumb(String url) {
        // Only the cover ImageView is loaded into; the play icon added in the constructor is left
        // as it is.
        ImageLoader.loadPlaceholderImage(getContext(), url, thumbView);
    }

    public void setOnPlayListener(OnPlayListener2 listener) {
        this.listener = listener;
    }

    public void hide() {
        // GONE drops the cover from layout; nothing in this class makes it visible again.
        setVisibility(View.GONE);
    }

    public interface OnPlayListener2 {
        void onPlay();
    }
}
