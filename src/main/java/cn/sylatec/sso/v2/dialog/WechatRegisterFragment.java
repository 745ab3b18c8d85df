/*
 * Creates an account from a WeChat identity with one button press and no password. The button
 * sends the accessToken and openId, which onActivityCreated copies from the arguments, to
 * registerWechatUser. On success the user is saved, and then either SSOCompleteActivity opens with
 * request code 302 or the host activity finishes with RESULT_OK. onActivityResult finishes the
 * host only when code 302 returns RESULT_OK.
 */
package cn.sylatec.sso.v2.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.activity.SwitchFragmentListener;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.widget.DXYWechatUserView;
import cn.sylatec.sso.v2.SSOConfig;

import cn.sylatec.medtime.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a new account from a WeChat identity in one step, without a password. The host activity
 * must implement SwitchFragmentListener.
 */
public class WechatRegisterFragment extends Fragment {

    /**
     * Cast from the host in onAttach; used by the tab to ask for page index 1.
     */
    private SwitchFragmentListener listener;
    private DXYWechatUserView wechatUserView;

    /**
     * Null until onActivityCreated reads the arguments. A button press before that would send null
     * values.
     */
    private String accessToken;
    private String openId;

    /**
     * Uses the same argument keys as WechatBindFragment.newInstance, and onActivityCreated reads
     * them back.
     */
    public static WechatRegisterFragment newInstance(String accessToken,
                                                     String openId,
                                                     WechatUserInfoBean userBean) {
        WechatRegisterFragment fragment = new WechatRegisterFragment();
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
        try {
            listener = (SwitchFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SwitchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_wechat_reg,  container, false);
        wechatUserView = (DXYWechatUserView) view.findViewById(R.id.wechat_user);
        Button bindButton = (Button) view.findViewById(R.id.wechat_bind);

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is sent while detached, because registerWechat needs a context for
                // the API client and device data.
                if (getContext() != null) {
                    registerWechat(getContext(), accessToken, openId);
                }
            }
        });

        view.findViewById(R.id.tab_dxy_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // WechatBindFragment asks for index 0, so each page's tab points to the other.
                    listener.switchFragment(1);
                }
            }
        });

        view.findViewById(R.id.wechat_dxy_use_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSODXYServiceTermsActivity.start(getContext());
            }
        });

        return view;
    }

    /**
     * Registration sends accessToken and openId both as request params and as call arguments.
     */
    private void registerWechat(final Context context, String accessToken, String openId) {
        // Unlike the bind flow, both callbacks dismiss the loading dialog before branching. So it
        // is already closed when SSOCompleteActivity opens.
        final FragmentManager fragmentManager = getChildFragmentManager();

        LoadingDialogFragment.show(getString(R.string.sso_msg_login), fragmentManager);


        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);

        AccountApi.create(context, params)
                .registerWechatUser(accessToken, openId, LoginUtil.getAppCode(context), LoginUtil.getDeviceId(context))
                .enqueue(new Callback<UserLoginBean>() {
                    @Override
                    public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                        // 验证 Activity 是否为空，Fragment 是否添加完成
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }

                        LoadingDialogFragment.dismiss(fragmentManager);

                        if (response.isSuccessful()) {
                            UserLoginBean bean = response.body();
                            if (bean != null) {
                                if (bean.success) {
                                    // The user is saved on both success branches. A non-empty
                                    // tempToken opens one more step whose result arrives with code
                                    // 302. Without a tempToken the flow ends here with RESULT_OK.
                                    if (!TextUtils.isEmpty(bean.tempToken)) {
                                        SSOConfig.getInstance(context).saveUser(bean);
                                        SSOCompleteActivity.start(WechatRegisterFragment.this,
                                                302,
                                                bean.tempToken);
                                    } else {
                                        SSOConfig.getInstance(context).saveUser(bean);
                                        getActivity().setResult(Activity.RESULT_OK);
                                        // 关闭当前 Activity
                                        getActivity().finish();
                                    }
                                } else {
                                    // A reply with success false shows the server message and
                                    // leaves the user on this screen.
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
                    public void onFailure(Call<UserLoginBean> call, Throwable throwable) {
                        // 验证 Activity 是否为空，Fragment 是否添加完成
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        // A failed request shows the bind error text, while an HTTP error or empty
                        // body above shows the network text.
                        ToastUtil.showToast(R.string.sso_oauth_bind_error);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK for 302 does nothing. The user stays on this screen with
        // the saved user still stored. The activity check guards against a result arriving after
        // detach.
        if (requestCode == 302
                && resultCode == Activity.RESULT_OK && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // wechatUserView was set in onCreateView, which runs before this. With null arguments the
        // tokens stay null.
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accessToken = args.getString("accessToken");
            openId = args.getString("openId");
            WechatUserInfoBean userBean = args.getParcelable("userBean");
            wechatUserView.bindBean(userBean);
        }
    }
}
