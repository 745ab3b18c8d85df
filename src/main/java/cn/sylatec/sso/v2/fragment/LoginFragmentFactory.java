package cn.sylatec.sso.v2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.sylatec.sso.v2.activity.SSOActivity;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSOWeChatBindActivity;

/**
 * The first page of SSOActivity, the older login host. The page runs the login screen
 * (SSOLoginActivity, with "temporarily_login") and ends the host with its outcome: RESULT_OK,
 * 1 for the temporary exit, 10000 for a cancel. With bindWechat, a login goes on to bind WeChat
 * (SSOWeChatBindActivity), and anything but a binding ends with 40000.
 */
public class LoginFragmentFactory {

    public static Fragment newInstance(boolean bindWechat, boolean temporarilyLogin) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("bind_wechat", bindWechat);
        args.putBoolean("temporarily_login", temporarilyLogin);
        fragment.setArguments(args);
        return fragment;
    }

    public static class LoginFragment extends Fragment {

        private static final int REQUEST_LOGIN = 1;
        private static final int REQUEST_BIND = 2;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent intent = new Intent(getContext(), SSOLoginActivity.class);
                intent.putExtra("temporarily_login", getArguments().getBoolean("temporarily_login"));
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SSOActivity host = (SSOActivity) getActivity();
            if (host == null) {
                return;
            }
            boolean bindWechat = getArguments().getBoolean("bind_wechat");
            if (requestCode == REQUEST_LOGIN) {
                if (resultCode == Activity.RESULT_OK && bindWechat) {
                    startActivityForResult(new Intent(getContext(), SSOWeChatBindActivity.class), REQUEST_BIND);
                } else if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                    host.finishWithResult(resultCode);
                } else {
                    host.finishWithResult(bindWechat ? 40000 : 10000);
                }
            } else if (requestCode == REQUEST_BIND) {
                host.finishWithResult(resultCode == Activity.RESULT_OK ? Activity.RESULT_OK : 40000);
            }
        }
    }
}
