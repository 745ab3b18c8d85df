/*
 * Tests that password fields are masked and that a password can be recovered by phone code and
 * then changed. Its login helper, also used by CompleteBindTest, DoctorLoginTest and this class,
 * fills the account tab of SSOLoginActivity and returns the screen whatever the outcome, so
 * callers read its result code. The recovery test carries one account, nurse, from nurse123 to
 * reset456 to change789, checking that the old password fails after the reset and that each new
 * one logs in.
 */
package cn.sylatec.medtime.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSOModifyPwdActivity;
import stubserver.StubServer;

import static cn.sylatec.medtime.account.LoginTest.click;
import static cn.sylatec.medtime.account.LoginTest.toast;
import static cn.sylatec.medtime.account.LoginTest.type;
import static cn.sylatec.medtime.account.LoginTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * With no from screen the intent is built on the application; success is not checked here,
     * callers tell it by the returned screen's result code.
     */
    static Activity login(Activity from, String account, String password) throws Exception {
        Activity login = Host.open(new Intent(from != null ? from : RuntimeEnvironment.getApplication(), SSOLoginActivity.class), 1);
        click(login, R.id.tab_account, 1);
        type(login, R.id.sso_username, account);
        type(login, R.id.sso_password, password);
        click(login, R.id.sso_login, 1);
        return login;
    }

    static boolean masked(Activity screen, int id) {
        // A field counts as masked only when its transformation method is a
        // PasswordTransformationMethod or subclass.
        return ((TextView) screen.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    @Test
    public void typedPasswordsAreMasked() throws Exception {
        Activity login = Host.open(new Intent(Host.start(), SSOLoginActivity.class), 1);
        click(login, R.id.tab_account, 1);
        type(login, R.id.sso_password, "medtime123");
        assertTrue(masked(login, R.id.sso_password));
        // The modify screen is opened with a doctor session already set by Host.login.
        Host.login("doctor");
        Activity modify = Host.open(new Intent(login, SSOModifyPwdActivity.class), 1);
        type(modify, R.id.view_old_pwd, "medtime123");
        assertTrue(masked(modify, R.id.view_old_pwd));
    }

    @Test
    public void recoverThenChangePassword() throws Exception {
        Application app = Host.start();
        // recovering another account's password while signed in: the form's own username counts
        Host.login("doctor");
        Activity login = Host.open(new Intent(app, SSOLoginActivity.class), 1);
        click(login, R.id.tab_account, 1);
        click(login, R.id.sso_lost_password, 0);
        Activity pwd = Host.open(shadowOf(login).getNextStartedActivity(), 1);
        // An unknown account is refused first; for nurse no phone is typed, and the next screen's
        // codes are those StubServer gives for 13800000003.
        type(pwd, R.id.account_view, "nobody");
        click(pwd, R.id.phone_step2_next, 1);
        assertEquals("[账号不存在]", toast());
        type(pwd, R.id.account_view, "nurse");
        click(pwd, R.id.phone_step2_next, 1);
        Activity phone = Host.open(shadowOf(pwd).getNextStartedActivity(), 1);
        type(phone, R.id.custom_code, wrong("13800000003"));
        click(phone, R.id.btn_ok, 1);
        assertEquals("[验证码错误]", toast());
        type(phone, R.id.custom_code, StubServer.sentCode("13800000003"));
        click(phone, R.id.btn_ok, 1);
        Activity reset = Host.open(shadowOf(phone).getNextStartedActivity(), 1);
        type(reset, R.id.password, "reset456");
        click(reset, R.id.phone_step3_submit, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // 0 is RESULT_CANCELED: after the reset the old password no longer logs in.
        assertEquals(0, shadowOf(login(reset, "nurse", "nurse123")).getResultCode());
        assertEquals(Activity.RESULT_OK, shadowOf(login(reset, "nurse", "reset456")).getResultCode());

        Activity modify = Host.open(new Intent(reset, SSOModifyPwdActivity.class), 1);
        // The wrong old password is refused; only the old field is retyped after, so the new and
        // confirm fields keep change789.
        type(modify, R.id.view_old_pwd, "wrong999");
        type(modify, R.id.view_new_pwd, "change789");
        type(modify, R.id.view_confirm_pwd, "change789");
        click(modify, R.id.sso_confirm_modify_pwd, 1);
        assertEquals("[原密码错误]", toast());
        type(modify, R.id.view_old_pwd, "reset456");
        click(modify, R.id.sso_confirm_modify_pwd, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals(Activity.RESULT_OK, shadowOf(login(reset, "nurse", "change789")).getResultCode());
    }
}
