/*
 * Shows the URL passed in its arguments in a WebView that it creates in code and adds to the
 * layout's container. After the view is built, the fragment registers with EventBus. A sticky
 * WebViewReloadEvent then reloads the page and is removed, so it fires once.
 */
package cn.sylatec.medtime.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.wrapper.WebViewReloadEvent;
import cn.sylatec.medtime.util.WebViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebViewFragment extends Fragment {

    private String url;
    private WebView webView;

    private FrameLayout container;
    private ProgressBar progressBar;

    /**
     * The URL travels in the arguments Bundle, which the fragment manager keeps when it recreates
     * the fragment.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_webview, container, false);
        this.container = (FrameLayout) view.findViewById(R.id.web_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Read in onCreateView, before setupWebView needs it.
        this.url = getArguments().getString("url");

        setupWebView();

        // Registered once the WebView exists, so a sticky reload event can be delivered to it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    private void setupWebView() {
        // A new WebView is built for each created view and added to the container.
        webView = new WebView(getContext());
        container.addView(webView);
        WebViewHelper.setupWebView(webView, progressBar, url);
    }


    @Subscribe(sticky = true)
    public void onEvent(WebViewReloadEvent event) {
        if (event != null) {
            webView.reload();
            // Removing the sticky event keeps it from reloading again when a fragment registers
            // later.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);

    }
}
