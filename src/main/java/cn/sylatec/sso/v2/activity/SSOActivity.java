/*
 * Hosts the sign-on flow as a stack of fragments in the window's content view. onCreate reads the
 * bind and temporary-login flags from the intent and adds the first login fragment to the back
 * stack, so a count of one means only that fragment is showing. Back and the up button follow one
 * rule. In bind mode the activity finishes with 40000. Otherwise one fragment is popped while more
 * than one is stacked, and when only one is left it finishes with 10000, which also logs a cancel
 * event. The phone-state permission is requested at start with request code 1, which
 * onRequestPermissionsResult handles.
 */
package cn.sylatec.sso.v2.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.fragment.LoginFragmentFactory;
import cn.sylatec.sso.v2.util.KeyboardUtils;
import cn.sylatec.sso.v2.util.PermissionUtils;
import cn.sylatec.sso.v2.util.AnalyticsUtils;

public class SSOActivity extends AppCompatActivity {

    /**
     * Read from the intent. When true, back and up finish the activity at once instead of walking
     * the fragment stack.
     */
    private boolean bindWechat = false;
    private boolean temporarilyLogin = false;

    /**
     * Pops only the top back stack entry.
     */
    public void popTopFragment() {
        getSupportFragmentManager().popBackStack();
    }

    public void finishWithResult(int result) {
        // 10000 is the result back and up give on the last fragment, and it is the only result
        // that is logged.
        if (result == 10000) {
            AnalyticsUtils.onEvent(this, AnalyticsUtils.LOGIN_CANCEL, AnalyticsUtils.LOGIN);
        }
        setResult(result);
        finish();
    }

    public void addFragment(Fragment fragment, String tag) {
        // commitAllowingStateLoss lets this run after state is saved, but the change may then not
        // survive a restore.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public boolean popFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 1) {
            // Flag 1 pops inclusively. With entries [login, A, B], popping to the id of entry 1
            // removes A and B and leaves login. Returns false with zero or one entry.
            supportFragmentManager.popBackStack(supportFragmentManager.getBackStackEntryAt(1).getId(), 1);
            return true;
        }
        return false;
    }

    public void replaceFragmentAnimated(Fragment fragment, String tag) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The first fragment on an empty stack appears without the slide animation.
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            transaction.setCustomAnimations(R.anim.slide_enter, R.anim.slide_exit, R.anim.pop_slide_enter, R.anim.pop_slide_exit);
        }

        transaction.replace(android.R.id.content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void hideSoftKeyboardAndRequestFocus(View view) {
        KeyboardUtils.hideSoftKeyboard(this);
        view.requestFocus();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftKeyboard(this);
        if (bindWechat) {
            finishWithResult(40000);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popTopFragment();
        } else {
            finishWithResult(10000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Resize mode shrinks the layout above the keyboard so form fields stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        bindWechat = getIntent().getBooleanExtra("bind_wechat", false);
        temporarilyLogin = getIntent().getBooleanExtra("temporarily_login", false);
        // On recreation the fragment manager restores the stack itself, so adding here again would
        // stack a second login fragment.
        if (savedInstanceState == null) {
            addFragment(LoginFragmentFactory.newInstance(bindWechat, temporarilyLogin), "LoginFragment");
        }

        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.hideSoftKeyboard(SSOActivity.this);
            if (bindWechat) {
                finishWithResult(40000);
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                popTopFragment();
            } else {
                finishWithResult(10000);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A denial shows a rationale and nothing else happens here.
                if (!PermissionUtils.isGranted(grantResults)) {
                    PermissionUtils.showPermissionRationale(this, R.string.permission_rationale_phone_sso);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
