/*
 * Finishes an account that has a temporary token by attaching a phone number. There are two paths
 * to register. One is a typed SMS code via submit. The other is an uplink-SMS result that returns
 * with request code 103, carrying phone, key and countryCode. Code requests go through the
 * CaptchaHelper callback and startVerify, and they include tempToken. A successful registration
 * saves the user through SSOConfig and returns RESULT_OK. The helper is created at the start of
 * onCreate and released in onDestroy.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.http.request.CompleteSendCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.LayoutUtil;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;
import cn.sylatec.sso.v2.widget.DXYProtocolView;

import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 绑定手机号页面
 */
public class SSOCompleteActivity extends SSOBaseActivity {

	/**
	 * The result comes back to the calling activity. The overload below delivers it to a fragment
	 * instead.
	 */
	public static void start(Activity activity, int requestCode, String tempToken) {
		Intent intent = new Intent(activity, SSOCompleteActivity.class);
		intent.putExtra("tempToken", tempToken);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void start(Fragment fragment, int requestCode, String tempToken) {
		Intent intent = new Intent(fragment.getContext(), SSOCompleteActivity.class);
		intent.putExtra("tempToken", tempToken);
		fragment.startActivityForResult(intent, requestCode);
	}

	private DXYPhoneCodeView phoneCodeView;
	private Button nextButton;
	private TextView uplinkSmsView;

	/**
	 * Sent with both the code request and the registration call.
	 */
	private String tempToken;
	private boolean protocolAgreed;
	private DXYPhoneView phoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sso_activity_complete);

		Intent intent = getIntent();
		tempToken = intent.getStringExtra("tempToken");
		requestController = new CaptchaHelper(this);
		requestController.init();

		phoneView = (DXYPhoneView) findViewById(R.id.phone);
		phoneCodeView = (DXYPhoneCodeView) findViewById(R.id.phone_code);
		TextView errorTipsView = (TextView) findViewById(R.id.error_tips);
		nextButton = (Button) findViewById(R.id.phone_step2_next);

		phoneView.setErrorTipView(errorTipsView);
		phoneCodeView.setErrorTipView(errorTipsView);

		phoneView.addTextChangedListener(new SimpleTextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				// The code button is enabled on any edit, even one that leaves the field empty. An
				// empty phone is caught at click time by showError.
				phoneCodeView.setCodeButtonEnabled(true);
			}
		});

		// 获取验证码
		phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				final String phone = phoneView.getPhone();
				final int countryCode = phoneView.getCountryCode();
				if (!TextUtils.isEmpty(phone)) {
					requestController.setCallback(new Consumer<Map<String, String>>() {
						@Override public void accept(Map<String, String> bodyMap) {
							sendCode(SSOCompleteActivity.this, phone, countryCode, bodyMap);
							// uplinkSmsView is assigned further down in onCreate. This callback
							// runs only after verification, by which time it is already set.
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

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				submit();
			}
		});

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

		uplinkSmsView = (TextView) findViewById(R.id.uplink_sms);
		uplinkSmsView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				String phone = phoneView.getPhone();
				int countryCode = phoneView.getCountryCode();

				if (TextUtils.isEmpty(phone)) {
					phoneView.showError();
					return;
				}
				// 103 is the request code that onActivityResult matches to register without a
				// typed code.
				SSOUplinkSMSActivity.start(SSOCompleteActivity.this, 103, phone, countryCode);
				AnalyticsUtils.onEvent(SSOCompleteActivity.this, AnalyticsUtils.EVENT_UPLINK_SMS, AnalyticsUtils.PAGE_SSO);
			}
		});

		final DXYProtocolView userProtocolView = (DXYProtocolView)findViewById(R.id.user_protocol_layout);
		protocolAgreed = userProtocolView.isArgeementProtocol();
		userProtocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				protocolAgreed = checked;
				// The next button depends only on the checkbox here, not on the phone field.
				nextButton.setEnabled(protocolAgreed);
			}
		});

		LayoutUtil.adjustLayout(findViewById(R.id.main), nextButton);
	}

	/**
	 * The same ordered checks as the bind screen, stopping at the first failure. Registration uses
	 * the typed code with a null key. The analytics event fires once the request has been started.
	 */
	private void submit() {
		final String phone = phoneView.getPhone();
		final int countryCode = phoneView.getCountryCode();

		if (TextUtils.isEmpty(phone)) {
			phoneView.showError();
			return;
		}

		String phoneCode = phoneCodeView.getPhoneCode();
		if (!InputValidator.isValidPhoneCode(phoneCode)) {
			phoneCodeView.showError();
			return;
		}

		if (!protocolAgreed) {
			ToastUtil.showToast("请同意用户协议");
			return;
		}

		register(this, phone, phoneCode, null, countryCode);
		AnalyticsUtils.onEvent(this, AnalyticsUtils.EVENT_COMPLETE_NEXT, AnalyticsUtils.PAGE_SSO);
	}

	/**
	 * 处理活动回调
	 */
	@Override protected void onActivityResult(
			int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The uplink path passes a null code and the returned key. If the extra is missing, the
		// country code falls back to 86.
		if (requestCode == 103 && resultCode == RESULT_OK) {
			register(this,
					intent.getStringExtra("phone"),
					null, intent.getStringExtra("key"),
					intent.getIntExtra("countryCode", 86));
		}
	}

	/**
	 * The countdown starts immediately and stops on server rejection, a null body or failure.
	 * Unlike the bind screen, success shows no toast.
	 */
	private void sendCode(Context context, String phone, int countryCode, Map<String, String> bodyMap) {
		phoneCodeView.startCounting();

		final FragmentManager fragmentManager = getSupportFragmentManager();
		LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
		RequestCallback<SSOBaseBean> callback = new RequestCallback<SSOBaseBean>() {
			@Override
			public void onSuccess(SSOBaseBean bean) {
				LoadingDialogFragment.dismiss(fragmentManager);
				if (bean != null) {
					if (!bean.success) {
						phoneCodeView.stopCounting();
						ToastUtil.showToast(bean.message);
					}
				} else {
					phoneCodeView.stopCounting();
					ToastUtil.showToast(R.string.sso_error_network);
				}
			}

			@Override
			public void onFailure() {
				LoadingDialogFragment.dismiss(fragmentManager);
				ToastUtil.showToast(R.string.sso_error_network);
				phoneCodeView.stopCounting();
			}
		};

		CompleteSendCodeRequest request = new CompleteSendCodeRequest(context, phone, tempToken, countryCode, bodyMap);
		request.execute(callback);
	}

	/**
	 * Exactly one of code and key is normally set, depending on the path. Each is put into the map
	 * only when non-empty. countryCode is not in the map but is passed as an argument to the API
	 * call.
	 */
	private void register(final Context context, String phone, String code, String key, int countryCode) {
		final FragmentManager fragmentManager = getSupportFragmentManager();

		LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);

		String username = LoginUtil.getUsername(this);
		retrofit2.Callback<UserLoginBean> callback = new retrofit2.Callback<UserLoginBean>() {
			@Override public void onResponse(
					Call<UserLoginBean> call, Response<UserLoginBean> response) {
				LoadingDialogFragment.dismiss(fragmentManager);
				// An HTTP error status and a null body are both shown as a network error. Only a
				// body with success set saves the user and finishes.
				if (response.isSuccessful()) {
					UserLoginBean bean = response.body();
					if (bean != null) {
						if (bean.success) {
							// The user is saved before the result is set, so a caller that reads
							// SSOConfig on RESULT_OK finds the new login.
							SSOConfig.getInstance(context).saveUser(bean);
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtil.showToast(bean.message);
						}
					} else {
						ToastUtil.showToast(R.string.sso_error_network);
					}
				} else {
					ToastUtil.showToast(R.string.sso_error_network);
				}
			}

			@Override public void onFailure(Call<UserLoginBean> call, Throwable t) {
				LoadingDialogFragment.dismiss(fragmentManager);
				ToastUtil.showToast(R.string.sso_error_network);
			}
		};

		Map<String, String> bodyMap = new HashMap<>();
		bodyMap.put("phone", phone);
		if (!TextUtils.isEmpty(code)) {
			bodyMap.put("code", code);
		}
		if (!TextUtils.isEmpty(key)) {
			bodyMap.put("upSmsKey", key);
		}
		bodyMap.put("username", username);
		bodyMap.put("tempToken", tempToken);

		AccountApi.create(context, bodyMap).completePhoneRegistration(phone, code, key, username, tempToken, countryCode).enqueue(callback);
	}

    /**
     * Assigned at the start of onCreate, before any listener that uses it is registered.
     */
    private CaptchaHelper requestController;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestController.release();
    }
}
