/*
 * Registers a new account from the login screen's menu and then logs in with it. The register
 * screen needs a phone code and the ticked terms box before its next button moves on, and the
 * screen after it sets the password. Clearing the session afterwards makes the last login a check
 * of the new phone and password, not of a session left by registration.
 */
package cn.sylatec.medtime.account;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.util.LoginUtil;
import stubserver.StubServer;

import static cn.sylatec.medtime.account.LoginTest.click;
import static cn.sylatec.medtime.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerFromLoginMenuThenLogInWithTheNewAccount() throws Exception {
        Activity login = Host.open(new Intent(Host.start(), SSOLoginActivity.class), 1);
        // The register entry is a menu item, so Robolectric's clickMenuItem stands for the tap.
        shadowOf(login).clickMenuItem(R.id.menu_sso_login_register);
        Activity reg = Host.open(shadowOf(login).getNextStartedActivity(), 1);
        type(reg, R.id.phone_edittext, "13900000009");
        click(reg, R.id.custom_code_btn, 2);
        type(reg, R.id.custom_code, StubServer.sentCode("13900000009"));
        click(reg, R.id.next_btn, 1);
        // Next is first pressed with the terms box unticked to see this toast; performClick on the
        // box then ticks it.
        assertEquals("[请同意用户协议]", LoginTest.toast());
        click(reg, R.id.user_protocol_checkbox, 0);
        click(reg, R.id.next_btn, 2);
        Activity submit = Host.open(shadowOf(reg).getNextStartedActivity(), 1);
        type(submit, R.id.phone_step3_password, "newpass123");
        click(submit, R.id.phone_step3_submit, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
        // The phone itself is the new account's username.
        assertEquals("13900000009", LoginUtil.getUsername(submit));

        LoginUtil.clearSession(submit);
        Activity again = Host.open(new Intent(submit, SSOLoginActivity.class), 1);
        click(again, R.id.tab_account, 1);
        type(again, R.id.sso_username, "13900000009");
        type(again, R.id.sso_password, "newpass123");
        click(again, R.id.sso_login, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
