/*
 * Account-and-password login screen. The login button and the keyboard's done action both call
 * attemptLogin, which checks the input and then runs the captcha helper. The helper's callback
 * calls login with the captcha parameters. login shows the loading dialog on the child fragment
 * manager and sends the request. If the fragment is still added, it routes the result: save the
 * user and finish or continue to completion, or show the error. The host must implement
 * SwitchFragmentListener, and the captcha helper lives from onAttach to onDetach.
 */
package cn.sylatec.sso.v2.dialog;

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
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSOPwdActivity;
import cn.sylatec.sso.v2.activity.SwitchFragmentListener;
import cn.sylatec.sso.v2.http.request.LoginRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.widget.DXYAccountView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;
import cn.sylatec.sso.v2.SSOConfig;

import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 用户登录的Fragment界面
 */
public class LoginAccountFragment extends Fragment {

    private static String geetestTag = "Geetest";
    View mainView;
    /**
     * Kept so that onDestroyView can remove the same listener instance it added.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private SwitchFragmentListener switchListener;
    private DXYAccountView accountView;
    private DXYPasswordView passwordView;
    private Button loginButton;
    /**
     * Created and initialised in onAttach and released in onDetach. Each captcha run replaces its
     * single callback, so the last callback set decides what happens after verification.
     */
    private CaptchaHelper geetestHelper;

    public static LoginAccountFragment newInstance() {
        Bundle args = new Bundle();
        LoginAccountFragment fragment = new LoginAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a SwitchFragmentListener fails here with a message naming it.
            // Because the cast comes first, the captcha helper is then never created.
            switchListener = (SwitchFragmentListener) context;
            geetestHelper = new CaptchaHelper(context);
            geetestHelper.init();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SwitchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_login_account, container, false);

        accountView = (DXYAccountView) view.findViewById(R.id.sso_username);
        passwordView = (DXYPasswordView) view.findViewById(R.id.sso_password);

        TextView errorTip = (TextView) view.findViewById(R.id.error_tips);
        // Both inputs report their errors into this one shared tip view.
        accountView.setErrorTipView(errorTip);
        passwordView.setErrorTipView(errorTip);

        loginButton = (Button) view.findViewById(R.id.sso_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // Rechecked on every password edit: the button is enabled only when the account is
        // non-empty and the password passes InputValidator.
        passwordView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String account = accountView.getAccount();
                String password = passwordView.getPassword();
                boolean enable = !TextUtils.isEmpty(account) && InputValidator.isValidPassword(password);
                loginButton.setEnabled(enable);
            }
        });

        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action logs in. Other actions return false so their default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        TextView lostPassword = (TextView) view.findViewById(R.id.sso_lost_password);
        lostPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(getContext(), AnalyticsUtils.EVENT_LOST_PASSWORD_CLICK,
                        AnalyticsUtils.PAGE_ACCOUNT_LOGIN);
                Intent intent = new Intent(getContext(), SSOPwdActivity.class);
                // Password recovery is started for a result with request code 400.
                startActivityForResult(intent, 400);
            }
        });

        View tab_phone = view.findViewById(R.id.tab_phone);
        tab_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    // Index 0 is the value the phone tab passes to the host's switch.
                    switchListener.switchFragment(0);
                }
            }
        });

        mainView = view.findViewById(R.id.main);
        // The login button is the anchor, so when the keyboard opens the main view scrolls until
        // the button is visible.
        keyboardListener = new KeyboardScrollListener(mainView, loginButton);
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (mainView != null && keyboardListener != null) {
            // Removing the listener here stops it from scrolling a layout that is no longer shown,
            // since the observer would otherwise keep it.
            mainView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        super.onDestroyView();
    }

    // 登录
    private void attemptLogin() {
        // Checks run account first, then password, and stop at the first failure so only one error
        // shows.
        final String account = accountView.getAccount();
        if (TextUtils.isEmpty(account)) {
            accountView.showError();
            return;
        }

        final String password = passwordView.getPassword();
        if (!InputValidator.isValidPassword(password)) {
            passwordView.showError();
            return;
        }

        // Without a context the captcha is not started and nothing happens. Account and password
        // are captured now, while the callback reads getContext again when verification finishes.
        if (getContext() != null) {
            geetestHelper.setCallback(new Consumer<Map<String, String>>() {
                @Override
                public void accept(Map<String, String> param) {
                    login(getContext(), account, password, param);
                }
            });
            geetestHelper.startVerify();
        }
    }

    // call login api
    private void login(final Context context, final String account,
                       final String password, Map<String, String> geetestParam) {
        //账号登录事件
        AnalyticsUtils.onEvent(context, AnalyticsUtils.EVENT_ACCOUNT_LOGIN,
                AnalyticsUtils.PAGE_ACCOUNT_LOGIN);

        // The child fragment manager ties the loading dialog to this fragment. The same manager is
        // captured so the callbacks dismiss the dialog they showed.
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_login),
                fragmentManager);

        LoginRequest request = new LoginRequest(context, account, password, geetestParam);
        request.execute(new RequestCallback<UserLoginBean>() {
            @Override
            public void onSuccess(UserLoginBean bean) {
                // The request may finish after the user has left, so results are handled only
                // while the fragment is attached to an activity.
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismiss(fragmentManager);

                    if (bean != null) {
                        if (bean.success) {
                            // login successful
                            SSOConfig.getInstance(context).saveUser(bean);
                            // A non-empty temporary token sends the user to the completion
                            // activity with request code 303 instead of finishing. Otherwise the
                            // host, which must be an SSOLoginActivity, finishes with success.
                            if (!TextUtils.isEmpty(bean.tempToken)) {
                                SSOCompleteActivity.start(getActivity(), 303,
                                        bean.tempToken);
                            } else {
                                ((SSOLoginActivity) getActivity()).finishWithSuccess();
                            }
                        } else {
                            // Error 1012 shows the server message and also logs a login-error
                            // event; any other error only shows the message.
                            if (bean.error == 1012) {
                                ToastUtil.showToast(bean.message);
                                AnalyticsUtils.onEvent(context, AnalyticsUtils.EVENT_LOGIN_ERROR,
                                        AnalyticsUtils.PAGE_ACCOUNT_LOGIN);
                            } else {
                                ToastUtil.showToast(bean.message);
                            }
                        }
                    } else {
                        // A null bean is reported to the user as a network error.
                        ToastUtil.showToast(R.string.sso_error_network);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismiss(fragmentManager);
                    ToastUtil.showToast(R.string.sso_error_network);
                    AnalyticsUtils.onEvent(context, AnalyticsUtils.EVENT_LOGIN_NETWORK_ERROR,
                            AnalyticsUtils.PAGE_ACCOUNT_LOGIN);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the init call in onAttach.
        geetestHelper.release();
    }
}
