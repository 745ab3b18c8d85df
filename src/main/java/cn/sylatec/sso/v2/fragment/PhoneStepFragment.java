package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.PhoneUtils;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;

/**
 * Second step of the phone flows (SSOPhoneS2Activity): the code sent to the phone ("phone"
 * argument). The first step has just sent one, so the resend button starts counting down; the
 * button sends another (sendCode). Next checks the code's form and hands it to submit.
 */
public abstract class PhoneStepFragment extends Fragment {

    protected DXYPhoneCodeView phoneCodeView;

    protected String getPhone() {
        return getArguments() == null ? null : getArguments().getString("phone");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_phone_step, container, false);
        DXYLabelView labelView = (DXYLabelView) view.findViewById(R.id.dxy_label_view);
        labelView.setColorText(PhoneUtils.formatPhone(getPhone()));
        phoneCodeView = (DXYPhoneCodeView) view.findViewById(R.id.phone_code);
        phoneCodeView.setErrorTipView((TextView) view.findViewById(R.id.error_tips));
        phoneCodeView.startCounting();
        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneCodeView.startCounting();
                sendCode();
            }
        });
        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    next();
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.phone_step2_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        return view;
    }

    private void next() {
        String code = phoneCodeView.getPhoneCode();
        if (!InputValidator.isValidPhoneCode(code)) {
            phoneCodeView.showError();
            return;
        }
        submit(code);
    }

    /**
     * Sends the code again; its answer goes to onCodeAnswered.
     */
    protected abstract void sendCode();

    /**
     * The resend's answer (answered: the server gave one): the loading dialog goes; a code not
     * sent stops the countdown and shows the server's message, or the network error.
     */
    protected void onCodeAnswered(FragmentManager fragmentManager, boolean answered, boolean sent, String message) {
        LoadingDialogFragment.dismiss(fragmentManager);
        if (sent) {
            ToastUtil.showToast(R.string.sso_msg_send_code);
            return;
        }
        phoneCodeView.stopCounting();
        if (answered) {
            ToastUtil.showToast(message);
        } else {
            ToastUtil.showToast(R.string.sso_error_network);
        }
    }

    protected abstract void submit(String code);
}
