/*
 * Holds the screen helpers that the other account tests import statically, with tests of account
 * login, phone-code login and the WeChat login path. type sets a view's text, click performs a
 * click and runs the clock until any loading dialog is gone, toast reads the latest toast in one
 * bracketed form, and wrong gives a code that differs from the sent one. Each test starts the app
 * through Host.start, opens screens with Host.open and checks result codes and the session that
 * LoginUtil reads.
 */
package cn.sylatec.medtime.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.SettingActivity;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSOWeChatLoginActivity;
import cn.sylatec.sso.v2.util.LoginUtil;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Sets the text straight on the view with no key events; the id must name a TextView or
     * subclass on that screen, else the cast or a null view throws.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Clicks, waits while a loading dialog shows (a request on its way), then lets the clock run. */
    static void click(Activity screen, int id, double seconds) throws InterruptedException {
        screen.findViewById(id).performClick();
        // The short idle lets the click's own work start, so that a loading dialog it shows is
        // seen by the loop below.
        Host.idle(0.2);
        // Waits up to 200 rounds of a 50 ms sleep plus 0.1 s of looper time, about 10 s of real
        // time, while the latest dialog shows; with no dialog at all the loop is skipped.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            Host.idle(0.1);
        }
        Host.idle(seconds);
    }

    /** A code other than the one sent. */
    static String wrong(String phone) {
        // For example, a sent code of 000000 gives 111111, and any other sent code gives 000000.
        return "000000".equals(StubServer.sentCode(phone)) ? "111111" : "000000";
    }

    static String toast() {
        android.view.View view = ShadowToast.getLatestToast().getView();
        // A toast with its own view is read through Host.texts; a plain text toast is put in
        // brackets, so the tests write each expected toast as "[...]".
        return view != null ? Host.texts(view).toString() : "[" + ShadowToast.getTextOfLatestToast() + "]";
    }

    @Test
    public void accountLoginFromMineTabThenLogout() throws Exception {
        // Startup gets five seconds before the screen it started, the main screen, is opened.
        Activity startup = Host.open(new Intent(Host.start(), StartupActivity.class), 5);
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        click(main, R.id.main_mine_rb, 3);
        click(main, R.id.user_center_header, 0);
        // The header starts the login for a result; the captured intent is opened now and used
        // again below to hand the result back.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity login = Host.open(asked.intent, 1);
        click(login, R.id.tab_account, 1);
        type(login, R.id.sso_username, "doctor");
        type(login, R.id.sso_password, "wrong-pass");
        click(login, R.id.sso_login, 2);
        assertEquals("[用户名或密码错误]", toast());
        assertFalse(LoginUtil.isLoggedIn(login));

        type(login, R.id.sso_password, "medtime123");
        click(login, R.id.sso_login, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The main screen reads the same stored session, so the username is there before any
        // result is delivered.
        assertEquals("doctor", LoginUtil.getUsername(main));
        // Robolectric does not deliver the login's result to main, so it is handed over here, and
        // three seconds let main refresh its texts.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Host.idle(3);
        assertTrue(Host.texts(main.getWindow().getDecorView()).contains("doctor"));

        Activity settings = Host.open(new Intent(main, SettingActivity.class), 1);
        click(settings, R.id.setting_logout, 2);
        // Logout from settings clears the session that main reads, and main shows its login layout
        // again.
        assertFalse(LoginUtil.isLoggedIn(main));
        assertTrue(main.findViewById(R.id.loginLayout).isShown());
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        Activity login = Host.open(new Intent(Host.start(), SSOLoginActivity.class), 1);
        type(login, R.id.phone_edittext, "13800000002");
        click(login, R.id.custom_code_btn, 2);
        type(login, R.id.custom_code, wrong("13800000002"));
        click(login, R.id.sso_login, 2);
        assertEquals("[验证码错误]", toast());

        type(login, R.id.custom_code, StubServer.sentCode("13800000002"));
        click(login, R.id.sso_login, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("student", LoginUtil.getUsername(login));
    }

    @Test
    public void weChatLoginSaysWeChatIsNotInstalled() throws Exception {
        Activity login = Host.open(new Intent(Host.start(), SSOLoginActivity.class), 1);
        // The WeChat button is hidden, so the login is started through
        // SSOWeChatLoginActivity.startWeChatLogin directly.
        assertFalse(login.findViewById(R.id.sso_login_weixin).isShown());
        SSOWeChatLoginActivity.startWeChatLogin(login, 602);
        Activity wechat = Host.open(shadowOf(login).getNextStartedActivity(), 1);
        // The screen toasts its not-installed string and is already finishing, with
        // RESULT_CANCELED.
        assertEquals("[" + wechat.getString(R.string.sso_about_wechat_not_install) + "]", toast());
        assertTrue(wechat.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wechat).getResultCode());
    }
}
