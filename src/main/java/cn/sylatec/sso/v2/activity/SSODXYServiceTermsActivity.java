/*
 * Shows the service terms page, or the privacy policy page when the "is_privacy_policy" extra is
 * true, in a WebView. The progress bar and title follow loading. A bottom bar with agree and
 * disagree buttons appears only when "show_bottom" is true. Agree records consent in
 * AgreementStore and returns RESULT_OK, while disagree just finishes. Both start methods set
 * show_bottom to false, so the bar needs an intent built elsewhere.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.agreement.AgreementStore;
import cn.sylatec.sso.v2.util.AnalyticsUtils;

/**
 * 服务条款
 */

public class SSODXYServiceTermsActivity extends SSOBaseActivity {

	/**
	 * Opens the terms page without the agree bar.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, SSODXYServiceTermsActivity.class);
		intent.putExtra("show_bottom", false);
		intent.putExtra("is_privacy_policy", false);
		context.startActivity(intent);
	}

	public static void start(Context context, boolean isPrivacyPolicyUrl) {
		Intent intent = new Intent(context, SSODXYServiceTermsActivity.class);
		intent.putExtra("show_bottom", false);
		intent.putExtra("is_privacy_policy", isPrivacyPolicyUrl);
		context.startActivity(intent);
	}

	private WebView webView;
	private ProgressBar progressBar;
	private FrameLayout webContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sso_activity_dxy_service_terms);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webContainer = (FrameLayout) findViewById(R.id.web_container);
		// The WebView is built from the application context and added to the container in code.
		// onDestroy detaches it from the container before destroying it.
		webView = new WebView(getApplicationContext());
		webContainer.addView(webView);

		final View bottomLayout = findViewById(R.id.bottomLayout);
		Button btnAgree = (Button) findViewById(R.id.btn_agree);
		Button btnDisagree = (Button) findViewById(R.id.btn_disagree);

		boolean showBottom = getIntent().getBooleanExtra("show_bottom", false);
		boolean isPrivacyPolicyPage = getIntent().getBooleanExtra("is_privacy_policy", false);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		if (showBottom) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				AnalyticsUtils.onEvent(SSODXYServiceTermsActivity.this, "app_e_click_agreement_agree", AnalyticsUtils.PAGE_SSO);
				// Consent is stored before RESULT_OK is set and the screen finishes, so the caller
				// can rely on it when handling the result.
				AgreementStore.markAgreed(SSODXYServiceTermsActivity.this);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		btnDisagree.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				AnalyticsUtils.onEvent(SSODXYServiceTermsActivity.this, "app_e_click_agreement_disagree", AnalyticsUtils.PAGE_SSO);
				finish();
			}
		});

		// The page title replaces the activity title only when non-empty. The progress bar appears
		// on page start and hides on finish.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView webView, int progress) {
				super.onProgressChanged(webView, progress);
				progressBar.setProgress(progress);
			}

			@Override public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				if (!TextUtils.isEmpty(title)) {
					setTitle(title);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				progressBar.setVisibility(View.GONE);
			}
		});

		webView.loadUrl(isPrivacyPolicyPage ? privacyPolicyUrl() : termsUrl());
	}

	/**
	 * The current millisecond time is formatted into the URL resource, so each load requests a
	 * different URL.
	 */
	private String termsUrl() {
		return getString(R.string.sso_dxy_service_terms_url, currentTimestamp());
	}

	private String privacyPolicyUrl() {
		return getString(R.string.sso_dxy_service_privacy_policy_url, currentTimestamp());
	}

	private long currentTimestamp() {
		return System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		// Removing the WebView from its parent first, then destroying it, all happens before
		// super.onDestroy.
		if (null != webContainer) {
			webContainer.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
}
