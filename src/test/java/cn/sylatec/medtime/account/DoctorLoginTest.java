/*
 * Tests the doctor sign-in chain, where SSODoctorActivity starts a login for its result and the
 * test carries that result back by hand before waiting for the chain to finish. One test shows
 * that a non-doctor account ends the chain with RESULT_CANCELED and no app login, while the doctor
 * account ends it with RESULT_OK and an app uid. A second test signs in by phone code on the
 * doctor phone screen.
 */
package cn.sylatec.medtime.account;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.SettingActivity;
import cn.sylatec.sso.v2.activity.SSODoctorActivity;
import cn.sylatec.sso.v2.activity.SSODoctorPhoneLoginActivity;
import cn.sylatec.sso.v2.util.LoginUtil;
import stubserver.StubServer;

import static cn.sylatec.medtime.account.LoginTest.click;
import static cn.sylatec.medtime.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoctorLoginTest {

    /** The doctor chain: its login screen, then the lookup, bind and login of the app account. */
    static Activity doctorLogin(String account, String password) throws Exception {
        Activity chain = Host.open(new Intent(Host.start(), SSODoctorActivity.class), 1);
        ShadowActivity.IntentForResult asked = shadowOf(chain).getNextStartedActivityForResult();
        Activity login = PasswordTest.login(chain, account, password);
        // Robolectric does not route one activity's result to another, so the login's result code
        // is delivered here with no data intent.
        shadowOf(chain).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        // Polls up to 100 rounds of a 50 ms sleep plus 0.1 s of looper time, about 5 s of real
        // time in all; the chain is returned whether or not it finished, so callers assert on its
        // result code.
        for (int i = 0; i < 100 && !chain.isFinishing(); i++) {
            Thread.sleep(50);
            Host.idle(0.1);
        }
        return chain;
    }

    @Test
    public void doctorAccountBindsAndLogsInOthersAreRefused() throws Exception {
        Activity student = doctorLogin("student", "student123");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(student).getResultCode());
        assertFalse(LoginUtil.isAppLoginEnabled(student));

        // Logs out between the two runs, so the doctor chain does not start from the student's
        // sign-in.
        SettingActivity.logout(student);
        Activity doctor = doctorLogin("doctor", "medtime123");
        assertEquals(Activity.RESULT_OK, shadowOf(doctor).getResultCode());
        assertEquals("app1001", LoginUtil.getAppUid(doctor));
    }

    @Test
    public void doctorPhoneLoginAnswersTheAccount() throws Exception {
        // The phone comes in as an extra, so only the code is typed; the answer's username extra
        // names the account that owns that phone.
        Intent intent = new Intent(Host.start(), SSODoctorPhoneLoginActivity.class).putExtra("phone", "13800000001");
        Activity phone = Host.open(intent, 1);
        click(phone, R.id.custom_code_btn, 1);
        type(phone, R.id.custom_code, StubServer.sentCode("13800000001"));
        click(phone, R.id.sso_login, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertEquals("doctor", shadowOf(phone).getResultIntent().getStringExtra("username"));
    }
}
