/*
 * Drives an account that has no phone through the completion screen, then through binding a
 * further phone and opening the WeChat bind screen, all in one Robolectric test. Each screen is
 * opened with Host.open and filled through LoginTest's type and click helpers, and the phone codes
 * are read back through StubServer.sentCode. The steps depend on each other: the bind runs in the
 * session that completion left, and the last login shows that the new phone reaches the same
 * account.
 */
package cn.sylatec.medtime.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.WechatBindActivity;
import cn.sylatec.sso.v2.activity.SSOBindPhoneActivity;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.util.LoginUtil;
import stubserver.StubServer;

import static cn.sylatec.medtime.account.LoginTest.click;
import static cn.sylatec.medtime.account.LoginTest.toast;
import static cn.sylatec.medtime.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompleteBindTest {

    /** Types the phone, asks for its code, types the code that came and agrees to the terms. */
    static void phoneAndCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.phone_edittext, phone);
        // The code is asked of StubServer.sentCode only after this click's request has run, its
        // one-second wait included.
        click(screen, R.id.custom_code_btn, 1);
        type(screen, R.id.custom_code, StubServer.sentCode(phone));
        ((CheckBox) screen.findViewById(R.id.user_protocol_checkbox)).setChecked(true);
    }

    @Test
    public void accountWithoutPhoneIsCompletedThenBindsAnotherPhone() throws Exception {
        Host.start();
        // Logging in as resident does not set the session; the login screen starts
        // SSOCompleteActivity instead, which the next lines open.
        Activity login = PasswordTest.login(null, "resident", "resident123");
        assertFalse(LoginUtil.isLoggedIn(login));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SSOCompleteActivity.class.getName(), next.getComponent().getClassName());
        Activity complete = Host.open(next, 1);
        phoneAndCode(complete, "13900000011");
        click(complete, R.id.phone_step2_next, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        assertEquals("resident", LoginUtil.getUsername(complete));
        assertTrue(LoginUtil.isLoggedIn(complete));

        // The extra carries the phone just completed; the first phone tried below is expected to
        // be refused with the toast asserted after it.
        Activity bind = Host.open(new Intent(complete, SSOBindPhoneActivity.class).putExtra("phoneNum", "13900000011"), 1);
        phoneAndCode(bind, "13800000001");
        click(bind, R.id.sso_bind_phone, 1);
        assertEquals("[该手机号已注册]", toast());
        phoneAndCode(bind, "13900000012");
        click(bind, R.id.sso_bind_phone, 1);
        assertEquals("13900000012", shadowOf(bind).getResultIntent().getStringExtra("phoneNum"));
        // The new phone with resident's password answers RESULT_OK, so the bind attached that
        // phone to the account.
        assertEquals(Activity.RESULT_OK, shadowOf(PasswordTest.login(bind, "13900000012", "resident123")).getResultCode());

        Activity wechat = Host.open(new Intent(bind, WechatBindActivity.class), 1);
        // A wait of zero reads the toast right after the click, while it is still the latest one.
        click(wechat, R.id.btn_right, 0);
        assertEquals("[未安装微信]", toast());
    }
}
