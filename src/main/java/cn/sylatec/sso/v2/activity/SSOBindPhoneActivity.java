/*
 * Lets the user bind a first phone number or replace the current one, proven by an SMS code. Both
 * the code button and submit first set a callback on the shared CaptchaHelper and then call
 * startVerify. The body map that the callback receives is passed on to SendCodeRequest or
 * BindPhoneRequest. After a successful bind, the server's phone number goes back to the caller as
 * the "phoneNum" extra with RESULT_OK. The helper is created in onCreate and released in
 * onDestroy.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.http.request.BindPhoneRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.http.request.SendCodeRequest;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOBaseResult;
import cn.sylatec.sso.v2.model.SSOPhoneBindBean;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;
import cn.sylatec.sso.v2.widget.DXYProtocolView;

import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 绑定手机号页面
 */

public class SSOBindPhoneActivity extends SSOBaseActivity {

	/**
	 * A null or empty phoneNum opens first-bind mode. A non-empty one opens change mode and is
	 * shown as the current number. The caller reads the result under the same "phoneNum" key.
	 */
	public static void start(Activity activity, int requestCode, String phoneNum) {
		Intent intent = new Intent(activity, SSOBindPhoneActivity.class);
		intent.putExtra("phoneNum", phoneNum);
		activity.startActivityForResult(intent, requestCode);
	}

	private DXYPhoneCodeView phoneCodeView;
	private Button bindButton;
	private TextView uplinkSmsView;
	private TextView currentPhoneView;
	private DXYPhoneView phoneView;
	private TextView errorTipsView;

	/**
	 * The currently bound number taken from the intent, null or empty when there is none. It is
	 * used to refuse a code request for the same number.
	 */
	private String phoneNum;
	/**
	 * Mirrors the protocol checkbox. Both the bind-button enabling and submit read it.
	 */
	private boolean protocolAgreed;

	/**
	 * Shared by the code-button flow and the submit flow. Each flow replaces the callback just
	 * before startVerify, so the last setCallback decides which request follows verification.
	 */
	private CaptchaHelper requestController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sso_activity_bind_phone);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_ffffff));
		}

		currentPhoneView = (TextView) findViewById(R.id.current_phone);
		phoneView = (DXYPhoneView) findViewById(R.id.phone);
		phoneCodeView = (DXYPhoneCodeView) findViewById(R.id.phone_code);
		errorTipsView = (TextView) findViewById(R.id.error_tips);
		bindButton = (Button) findViewById(R.id.sso_bind_phone);
		uplinkSmsView = (TextView) findViewById(R.id.uplink_sms);

		// Both inputs write into one tip view, so a later error replaces an earlier one.
		phoneView.setErrorTipView(errorTipsView);
		phoneCodeView.setErrorTipView(errorTipsView);

		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");

		// An empty extra chooses the first-bind title and button text. Otherwise the change-number
		// texts are used and the current number is displayed.
		if (TextUtils.isEmpty(phoneNum)) {
			// 首次绑定
			currentPhoneView.setVisibility(View.GONE);
			if (actionBar != null) actionBar.setTitle(getString(R.string.sso_title_account_bind_phone));
			bindButton.setText(getString(R.string.sso_title_account_bind_phone));
		}
		else {
			// 修改绑定
			currentPhoneView.setText(getString(R.string.sso_acccount_current_phone_num, phoneNum));
			currentPhoneView.setVisibility(View.VISIBLE);
			if (actionBar != null) actionBar.setTitle(getString(R.string.sso_title_account_set_phone));
			bindButton.setText(getString(R.string.sso_title_account_set_phone));
		}

		// The code button needs only a non-empty phone. The bind button also needs protocolAgreed.
		// The checkbox listener recomputes the same condition, because either input can change on
		// its own.
		phoneView.addTextChangedListener(new SimpleTextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				String phone = phoneView.getPhone();
				phoneCodeView.setCodeButtonEnabled(!TextUtils.isEmpty(phone));
				bindButton.setEnabled(!TextUtils.isEmpty(phone) && protocolAgreed);
			}
		});

		phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				final String phone = phoneView.getPhone();
				final int countryCode = phoneView.getCountryCode();
				// If the typed number equals the bound one, a toast is shown and no code is
				// requested. When phoneNum is null, equals returns false and the empty check
				// decides.
				if (phone.equals(phoneNum)) {
					// 提示号码一致
					ToastUtil.showToast(R.string.sso_bind_phone_num_notequal);
				} else if (!TextUtils.isEmpty(phone)) {
					// This runs only after captcha verification completes. The uplink-SMS option
					// is enabled once a code request has actually been made.
					requestController.setCallback(new Consumer<Map<String, String>>() {
						@Override public void accept(Map<String, String> bodyMap) {
							sendCode(SSOBindPhoneActivity.this, phone, countryCode, bodyMap);
							uplinkSmsView.setEnabled(true);
						}
					});
					requestController.startVerify();
				}
				else {
					phoneView.showError();
				}
			}
		});

		final DXYProtocolView userProtocolView = (DXYProtocolView)findViewById(R.id.user_protocol_layout);
		// The initial state is read here because the listener below fires only on later changes.
		protocolAgreed = userProtocolView.isArgeementProtocol();
		userProtocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				protocolAgreed = checked;
				String phone = phoneView.getPhone();
				bindButton.setEnabled(!TextUtils.isEmpty(phone) && protocolAgreed);
			}
		});

		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				submit();
			}
		});

		// Pressing Done on the code keyboard submits exactly like the bind button.
		phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submit();
					return true;
				}
				return false;
			}
		});

		// Alternative to typing a code: it opens the uplink-SMS screen with request code 101 for
		// the typed number and country code.
		uplinkSmsView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				String phone = phoneView.getPhone();
				int countryCode = phoneView.getCountryCode();

				if (TextUtils.isEmpty(phone)) {
					phoneView.showError();
					return;
				}
				SSOUplinkSMSActivity.start(SSOBindPhoneActivity.this, 101, phone, countryCode);
				AnalyticsUtils.onEvent(SSOBindPhoneActivity.this, AnalyticsUtils.EVENT_UPLINK_SMS, AnalyticsUtils.PAGE_SSO);
			}
		});

		// Listeners set above read this field only when a user event fires, which happens after
		// onCreate has assigned it.
		requestController = new CaptchaHelper(this);
		requestController.init();
	}

	/**
	 * The checks run in order: empty phone, then code format, then protocol. The first failure
	 * shows its own error and stops, so the user sees one problem at a time. Binding still goes
	 * through captcha verification first.
	 */
	private void submit() {
		final String phone = phoneView.getPhone();
		final int countryCode = phoneView.getCountryCode();

		if (TextUtils.isEmpty(phone)) {
			phoneView.showError();
			return;
		}

		final String phoneCode = phoneCodeView.getPhoneCode();
		if (!InputValidator.isValidPhoneCode(phoneCode)) {
			phoneCodeView.showError();
			return;
		}

		if (!protocolAgreed) {
			ToastUtil.showToast("请同意用户协议");
			return;
		}

		// The captcha data from this verification travels in bodyMap to BindPhoneRequest together
		// with the typed code.
		requestController.setCallback(new Consumer<Map<String, String>>() {
			@Override public void accept(Map<String, String> bodyMap) {
				bindPhone(SSOBindPhoneActivity.this, phone, countryCode, phoneCode, bodyMap);
			}
		});
		requestController.startVerify();
	}

	/**
	 * The countdown starts before the request returns. Every non-success outcome stops it so the
	 * user can request again: server rejection, null body or network failure. Every path dismisses
	 * the loading dialog.
	 */
	private void sendCode(Context context, String phone, int countryCode, Map<String, String> bodyMap) {
		phoneCodeView.startCounting();

		final FragmentManager fragmentManager = getSupportFragmentManager();
		LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
		RequestCallback<SSOBaseBean> callback = new RequestCallback<SSOBaseBean>() {
			@Override
			public void onSuccess(SSOBaseBean bean) {
				LoadingDialogFragment.dismiss(fragmentManager);
				// A null body is reported as a network error, not a server message.
				if (bean != null) {
					if (bean.success) {
						ToastUtil.showToast(R.string.sso_msg_send_code);
					} else {
						ToastUtil.showToast(bean.message);
						phoneCodeView.stopCounting();
					}
				} else {
					ToastUtil.showToast(R.string.sso_error_network);
					phoneCodeView.stopCounting();
				}
			}

			@Override
			public void onFailure() {
				LoadingDialogFragment.dismiss(fragmentManager);
				ToastUtil.showToast(R.string.sso_error_network);
				phoneCodeView.stopCounting();
			}
		};

		SendCodeRequest request = new SendCodeRequest(context, phone, countryCode, bodyMap);
		request.execute(callback);
	}

	/**
	 * 绑定手机号
	 */
	private void bindPhone(Context context, String phone, int countryCode, String phoneCode, Map<String, String> bodyMap) {
		// Success requires both the success flag and non-null results. The number returned to the
		// caller is the one the server reports, not the typed text.
		final FragmentManager fragmentManager = getSupportFragmentManager();
		LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);

		RequestCallback<SSOBaseResult<SSOPhoneBindBean>> callback = new RequestCallback<SSOBaseResult<SSOPhoneBindBean>>() {
			@Override
			public void onSuccess(SSOBaseResult<SSOPhoneBindBean> result) {
				LoadingDialogFragment.dismiss(fragmentManager);
				if (result != null) {
					if (result.success && result.results != null) {
						String phoneNum = result.results.phone;
						Intent intent = new Intent();
						intent.putExtra("phoneNum", phoneNum);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ToastUtil.showToast(result.message);
					}
				} else {
					ToastUtil.showToast(R.string.sso_error_network);
				}
			}

			@Override
			public void onFailure() {
				LoadingDialogFragment.dismiss(fragmentManager);
				ToastUtil.showToast(R.string.sso_error_network);
			}
		};

		BindPhoneRequest request = new BindPhoneRequest(context, phone, countryCode, phoneCode, bodyMap);
		request.execute(callback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the captcha helper created in onCreate.
		requestController.release();
	}
}
