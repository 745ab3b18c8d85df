package cn.sylatec.medtime.view;

import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.library.jsbridge.JsWebChromeClient;

/**
 * The chrome client of an article page (NewsDetailActivity) that plays the page's video full
 * screen. When the page asks for it, the page layout (nonVideoLayout) is hidden and the video view
 * goes into videoLayout; leaving full screen puts things back. The listener is told of each
 * change, so that the screen can hide its bars and turn. loadingView is what the page shows while
 * a video loads. The helper is set on webView as its chrome client (JsBridgeHelper.setupWebView).
 */
public class FullscreenHelper extends JsWebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;

    private boolean isFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private FullscreenListener fullscreenListener;

    public FullscreenHelper(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
                            VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one video is shown ends the first.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        isFullscreen = true;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (!isFullscreen) {
            return;
        }
        isFullscreen = false;
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }
}
