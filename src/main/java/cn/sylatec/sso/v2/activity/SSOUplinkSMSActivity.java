/*
 * Shows the number to text from and, on each tap of the button, asks the server once through an
 * RxJava chain that runs the request on the IO scheduler and delivers the answer on the main
 * thread. The phone and country code arrive as the extras set by newIntent and go back in the
 * result together with the server's key. The Disposable field lets onDestroy stop a pending check,
 * so its callbacks are not delivered to a closed screen.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.PhoneUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Verification by an uplink text message, for a user whose code does not arrive: the user sends a
 * text from the phone, then taps the button, and the SSO server is asked whether it received one
 * (sms/isReceivedCode). When it did, the screen returns RESULT_OK with "phone", "countryCode" and
 * "key", the key being the message of the server's answer; the caller sends it instead of a code.
 */
public class SSOUplinkSMSActivity extends SSOBaseActivity {

    /**
     * The caller gets the outcome in its own onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, String phone, int countryCode) {
        activity.startActivityForResult(newIntent(activity, phone, countryCode), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, String phone, int countryCode) {
        // The fragment's context builds the intent, and the outcome goes to the fragment's
        // onActivityResult rather than its activity's.
        fragment.startActivityForResult(newIntent(fragment.getContext(), phone, countryCode), requestCode);
    }

    private static Intent newIntent(android.content.Context context, String phone, int countryCode) {
        Intent intent = new Intent(context, SSOUplinkSMSActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("countryCode", countryCode);
        return intent;
    }

    /**
     * Read from the "phone" extra in onCreate; an empty value closes the screen before any check
     * can use it.
     */
    private String phone;
    /**
     * Comes from the "countryCode" extra, or 86 when the extra is absent.
     */
    private int countryCode;
    /**
     * Subscription of the most recent tap, so onDestroy can dispose it.
     */
    private Disposable checking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_uplink_sms);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.sso_title_uplink_sms);

        phone = getIntent().getStringExtra("phone");
        // A caller that leaves out the extra gets 86, which is also what the result returns.
        countryCode = getIntent().getIntExtra("countryCode", 86);
        // With no phone there is nothing to check or return, so the screen closes without
        // setResult and the caller sees RESULT_CANCELED.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }
        TextView tipView = (TextView) findViewById(R.id.uplink_sms_tip);
        tipView.setText(getString(R.string.sso_uplink_sms_tip, PhoneUtils.formatPhone(phone)));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkReceived();
            }
        });
    }

    private void checkReceived() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The dialog sits on the activity's fragment manager, and both callbacks below dismiss it.
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        checking = AccountApi.getService(this).checkSmsReceived(phone, countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SSOBaseBean>() {
                    @Override
                    public void accept(SSOBaseBean bean) {
                        LoadingDialogFragment.dismiss(fragmentManager);
                        // Success alone is not enough, because the message is the key the caller
                        // sends; a success with an empty message falls to the toast branch like a
                        // refusal.
                        if (bean.success && !TextUtils.isEmpty(bean.message)) {
                            Intent data = new Intent();
                            data.putExtra("phone", phone);
                            data.putExtra("countryCode", countryCode);
                            data.putExtra("key", bean.message);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            // The screen stays open so the user can send the text and tap again.
                            ToastUtil.showToast(bean.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A network or parsing error shows only the generic message, and the user
                        // may tap again.
                        LoadingDialogFragment.dismiss(fragmentManager);
                        ToastUtil.showToast(R.string.sso_error_network);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when the button was never tapped.
        if (checking != null) {
            checking.dispose();
        }
        super.onDestroy();
    }
}
