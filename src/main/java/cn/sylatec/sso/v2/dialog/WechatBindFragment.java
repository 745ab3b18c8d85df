/*
 * Signs the user in with account and password behind a captcha, then binds the WeChat accessToken
 * and openId to that account. Pressing the button or Done on the password calls attemptBind, which
 * validates input and starts the captcha. The captcha callback passes its params to loginAccount.
 * A successful login either opens SSOCompleteActivity with request code 301, whose result returns
 * through onActivityResult, or goes straight to bindWechat. A successful bind sets RESULT_OK and
 * finishes the host activity. The captcha helper lives from onAttach to onDetach, and the tokens
 * are read from the arguments in onActivityCreated.
 */
package cn.sylatec.sso.v2.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.activity.SwitchFragmentListener;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.http.request.LoginRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.LayoutUtil;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.widget.DXYAccountView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;
import cn.sylatec.sso.v2.widget.DXYWechatUserView;

import cn.sylatec.medtime.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Links a WeChat identity to an existing account. The user signs in with account and password
 * behind a captcha, then the WeChat access token and openId are bound. The host activity must
 * implement SwitchFragmentListener.
 */
public class WechatBindFragment extends Fragment {

    /**
     * Set in onAttach from the host context, which must implement SwitchFragmentListener; used by
     * the tab that switches pages.
     */
    private SwitchFragmentListener listener;

    private DXYWechatUserView wechatUserView;
    private DXYAccountView accountView;
    private DXYPasswordView passwordView;
    private Button bindButton;

    /**
     * Created and initialised in onAttach and released in onDetach. attemptBind replaces its
     * callback before each verification, so the callback always captures the account and password
     * from the latest attempt.
     */
    private CaptchaHelper wechatHelper;

    /**
     * Both values stay null until onActivityCreated copies them from the arguments. They are used
     * by bindWechat after a direct login and after SSOCompleteActivity returns.
     */
    private String accessToken;
    private String openId;

    /**
     * The argument keys written here must match the ones read back in onActivityCreated.
     */
    public static WechatBindFragment newInstance(String accessToken,
                                                 String openId,
                                                 WechatUserInfoBean userBean) {
        WechatBindFragment fragment = new WechatBindFragment();
        Bundle args = new Bundle();
        args.putString("accessToken", accessToken);
        args.putString("openId", openId);
        args.putParcelable("userBean", userBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails at attach time when the host does not implement SwitchFragmentListener.
        // The exception is rethrown with a message naming the host context.
        try {
            listener = (SwitchFragmentListener) context;

            wechatHelper = new CaptchaHelper(context);
            wechatHelper.init();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SwitchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_wechat_bind, container, false);
        wechatUserView = (DXYWechatUserView) view.findViewById(R.id.wechat_user);
        accountView = (DXYAccountView) view.findViewById(R.id.wechat_username);
        passwordView = (DXYPasswordView) view.findViewById(R.id.wechat_password);
        TextView errorTipsView = (TextView) view.findViewById(R.id.error_tips);
        accountView.setErrorTipView(errorTipsView);
        passwordView.setErrorTipView(errorTipsView);
        bindButton = (Button) view.findViewById(R.id.wechat_bind);

        // Any edit to the password enables the button. Whether the input is valid is checked only
        // later, in attemptBind.
        passwordView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                bindButton.setEnabled(true);
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptBind();
            }
        });

        // Done on the keyboard takes the same path as the button. Returning true consumes the
        // action, and returning false for other actions leaves them to default handling.
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptBind();
                    return true;
                }
                return false;
            }
        });

        // Asks the host to switch to page index 0. WechatRegisterFragment asks for index 1 from
        // its own tab.
        view.findViewById(R.id.tab_dxy_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.switchFragment(0);
                }
            }
        });

        view.findViewById(R.id.wechat_dxy_use_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSODXYServiceTermsActivity.start(getContext());
            }
        });

        LayoutUtil.adjustLayout(view.findViewById(R.id.main), bindButton);

        return view;
    }

    /**
     * Checks run in order and stop at the first failure. An empty account shows the account error,
     * and a password rejected by InputValidator shows the password error. Only when both pass does
     * the captcha start, and its params reach loginAccount.
     */
    private void attemptBind() {
        final String account = accountView.getAccount();
        final String password = passwordView.getPassword();

        if (TextUtils.isEmpty(account)) {
            accountView.showError();
            return;
        }

        if (!InputValidator.isValidPassword(password)) {
            passwordView.showError();
            return;
        }

        // No captcha is started while the fragment is detached. Inside the callback getContext()
        // is read again at the time the captcha finishes.
        if (getContext() != null) {
            wechatHelper.setCallback(new io.reactivex.functions.Consumer<Map<String, String>>() {
                @Override
                public void accept(Map<String, String> params) {
                    loginAccount(getContext(), account, password, params);
                }
            });
            wechatHelper.startVerify();
        }
    }

    /**
     * Runs after onCreateView, so wechatUserView already exists here. If the arguments are null,
     * the tokens stay null and the user view is not bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accessToken = args.getString("accessToken");
            openId = args.getString("openId");
            WechatUserInfoBean userBean = args.getParcelable("userBean");
            wechatUserView.bindBean(userBean);
        }
    }

    /**
     * Shows the loading dialog on the child fragment manager. The same manager is captured so that
     * the callbacks dismiss the dialog they showed.
     */
    private void loginAccount(final Context context,
                              final String username,
                              final String password,
                              Map<String, String> params) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_login), fragmentManager);
        new LoginRequest(context, username, password, params)
                .execute(new RequestCallback<UserLoginBean>() {
                    @Override
                    public void onSuccess(UserLoginBean ssoUserBean) {
                        // 验证 Activity 是否为空，Fragment 是否添加完成
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }

                        // A null body is treated as a network error, like onFailure.
                        if (ssoUserBean != null) {
                            if (ssoUserBean.success) {
                                // The user is saved before branching, so the tempToken path and
                                // the direct bind both start with the login stored.
                                SSOConfig.getInstance(context).saveUser(ssoUserBean);
                                // On both success paths the loading dialog is left open.
                                // bindWechat's callbacks or onActivityResult dismiss it later.
                                // Only the failure branches below dismiss it here.
                                if (!TextUtils.isEmpty(ssoUserBean.tempToken)) {
                                    SSOCompleteActivity.start(WechatBindFragment.this,
                                            301, ssoUserBean.tempToken);
                                } else {
                                    bindWechat(context, accessToken, openId);
                                }
                            } else {
                                LoadingDialogFragment.dismiss(fragmentManager);
                                // Error 1012 shows the server message and also records the
                                // WeChat-bind analytics event. Any other error code only shows the
                                // message.
                                if (ssoUserBean.error == 1012) {
                                    ToastUtil.showToast(ssoUserBean.message);
                                    AnalyticsUtils.onEvent(context,
                                            AnalyticsUtils.EVENT_WECHAT_BIND,
                                            AnalyticsUtils.PARAM_WECHAT_BIND);
                                } else {
                                    ToastUtil.showToast(ssoUserBean.message);
                                }
                            }
                        } else {
                            LoadingDialogFragment.dismiss(fragmentManager);
                            ToastUtil.showToast(R.string.sso_error_network);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // 验证 Activity 是否为空，Fragment 是否添加完成
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }

                        // Errors raised by the request itself end here with the generic network
                        // message.
                        LoadingDialogFragment.dismiss(fragmentManager);
                        ToastUtil.showToast(R.string.sso_error_network);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 301 is the code passed to SSOCompleteActivity.start in loginAccount. Any other result,
        // including a cancel, closes the loading dialog and leaves the user on this screen
        // without binding.
        if (requestCode == 301
                && resultCode == Activity.RESULT_OK) {
            // Binding needs a context, so nothing happens if the result arrives while the fragment
            // is detached.
            if (getContext() != null) {
                bindWechat(getContext(), accessToken, openId);
            }
        } else if (requestCode == 301) {
            LoadingDialogFragment.dismiss(getChildFragmentManager());
        }
    }

    /**
     * Sends the auth token, WeChat tokens, app code and device id to bindWechatAccount. Only a 2xx
     * reply with a non-null body whose success flag is set finishes the host activity with
     * RESULT_OK. Every other outcome shows a toast and leaves the user here.
     */
    private void bindWechat(final Context context, String accessToken, String openId) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_login), fragmentManager);

        String deviceId = LoginUtil.getDeviceId(context);

        Map<String, String> params = new HashMap<>();
        // The same accessToken and openId go into the request params and into the bindWechatAccount
        // call.
        params.put("accessToken", accessToken);
        params.put("openId", openId);

        AccountApi.create(context, params)
                .bindWechatAccount(LoginUtil.getAuthToken(context), accessToken, openId, LoginUtil.getAppCode(context), deviceId)
                .enqueue(new Callback<SSOBaseBean>() {
                    @Override
                    public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                        // 验证 Activity 是否为空，Fragment 是否添加完成
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }

                        LoadingDialogFragment.dismiss(fragmentManager);
                        // An HTTP error and an empty body both show the network message. A body
                        // with success false shows the server message instead.
                        if (response.isSuccessful()) {
                            SSOBaseBean bean = response.body();
                            if (bean != null) {
                                if (bean.success) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                    // 关闭当前 Activity
                                    getActivity().finish();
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

                    @Override
                    public void onFailure(Call<SSOBaseBean> call, Throwable throwable) {
                        // The fragment guard comes before the dismiss so that no dialog or toast
                        // work runs once the host activity is gone.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        ToastUtil.showToast(R.string.sso_error_network);
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the helper created in onAttach.
        wechatHelper.release();
    }
}
