/*
 * Robolectric test of invites. Signed in as doctor through MineTab, MyInviteActivity shows the
 * invited count. InviteActivity, opened in code-input mode through the input_code extra, submits
 * codes. The count is then read again under the doctor and, after Host.login switches the account,
 * under the student, with each page opened from the same main activity.
 */
package cn.sylatec.medtime.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.InviteActivity;
import cn.sylatec.medtime.activity.MyInviteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /** The invite page shows the count; another account's code completes an invite, which that account's page then counts. */
    @Test
    public void codeCompletesInvite() throws Exception {
        Activity main = MineTab.open("doctor");
        Activity invite = Host.open(new Intent(main, MyInviteActivity.class), 3);
        assertTrue(MineTab.texts(invite).toString(), MineTab.texts(invite).contains("已邀请 0 位好友"));

        Activity code = Host.open(new Intent(main, InviteActivity.class).putExtra("input_code", true), 2);
        code.findViewById(R.id.btn_invite_submit).performClick();
        // Submitting with no code shows the "请输入邀请码" toast.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.et_invite_code)).setText("1001");
        code.findViewById(R.id.btn_invite_submit).performClick();
        Host.idle(2);
        assertEquals("one's own code is refused", "邀请码提交失败", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.et_invite_code)).setText("1002");
        code.findViewById(R.id.btn_invite_submit).performClick();
        Host.idle(2);
        // Another account's code completes the invite, reported in a dialog.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("邀请已完成"));

        invite = Host.open(new Intent(main, MyInviteActivity.class), 3);
        // The doctor's count stays 0, and only the student's page shows 1, so the invite counts
        // for the account whose code was used.
        assertTrue(MineTab.texts(invite).toString(), MineTab.texts(invite).contains("已邀请 0 位好友"));
        Host.login("student");
        invite = Host.open(new Intent(main, MyInviteActivity.class), 3);
        assertTrue(MineTab.texts(invite).toString(), MineTab.texts(invite).contains("已邀请 1 位好友"));
    }
}
