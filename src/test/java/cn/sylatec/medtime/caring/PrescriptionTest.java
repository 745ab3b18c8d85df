/*
 * Drives the doctor's prescription screens under Robolectric. The first test follows the caring
 * web page's health-info link through diagnosis, medicine search, dosage, the signature stroke and
 * submission, then reads the texts of the prescription detail screen. The next two tests check
 * that the flow stops with a toast and starts no screen when the diagnosis, care round, medicine
 * or signature is missing, and that the empty-diagnosis toast is centred even after another toast.
 * The last test checks that RxUtils.extractData ends a failed or empty call by completing rather
 * than erroring. Every test begins with Host.start, and all but the last log in as a doctor.
 */
package cn.sylatec.medtime.caring;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.caring.activity.AdviceActivity;
import cn.sylatec.medtime.caring.activity.DoctorSignatureActivity;
import cn.sylatec.medtime.caring.activity.InfoConfirmActivity;
import cn.sylatec.medtime.caring.activity.MedicineDetailActivity;
import cn.sylatec.medtime.caring.activity.MedicineProposalActivity;
import cn.sylatec.medtime.caring.activity.MedicineSearchActivity;
import cn.sylatec.medtime.caring.activity.PrescriptionDetailActivity;
import cn.sylatec.medtime.caring.c.DefaultErrorCallback;
import cn.sylatec.medtime.caring.c.RxUtils;
import cn.sylatec.medtime.caring.d.PreferenceCache;
import cn.sylatec.medtime.caring.model.base.BaseResponse;
import cn.sylatec.medtime.caring.view.AddAndSubView;
import cn.sylatec.medtime.util.ToastUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

    @Test
    public void prescriptionGoesFromPatientInfoToItsDetail() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        Activity startup = Host.open(new Intent(app, StartupActivity.class), 5);
        // Main is opened from the intent that StartupActivity itself started, so it gets whatever
        // extras startup put on it.
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        main.findViewById(R.id.main_caring_rb).performClick();
        Host.idle(2);
        // The caring page links to the patient's health info.
        WebView page = main.findViewById(R.id.webView);
        // Calling the web view client's URL override directly replays what tapping the link in the
        // page would send; the query carries the ids 401, 401 and 501.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "dxy-medtime://caringHealthInfo?cid=401&pid=401&care_round_id=501");
        View info = Host.opened(InfoConfirmActivity.class).getWindow().getDecorView();
        // The message argument prints every text on the screen, so a failure shows what was there
        // instead.
        assertTrue(Host.texts(info).toString(), Host.texts(info).contains("王某健康信息确认"));

        Host.click(info, "填写诊断");
        Activity advice = Host.opened(AdviceActivity.class);
        ((EditText) advice.findViewById(R.id.et_advice)).setText("原发性高血压");
        Host.click(advice.getWindow().getDecorView(), "下一步，开药");
        Host.idle(3);
        Activity proposal = Host.opened(MedicineProposalActivity.class);
        proposal.findViewById(R.id.iv_add_medicine).performClick();
        Activity search = Host.opened(MedicineSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("氨氯");
        // The test idles after typing so the search can return results before the medicine is
        // tapped by its name.
        Host.idle(3);
        Host.click(search.getWindow().getDecorView(), "氨氯地平片");
        Host.idle(2);
        Host.click(search.getWindow().getDecorView(), "添加");

        View detail = Host.opened(MedicineDetailActivity.class).getWindow().getDecorView();
        // A lone "." typed into the decimal dosage field reads as 0, without a crash.
        ((EditText) detail.findViewById(R.id.edt_count)).setText(".");
        // The third argument is a tolerance of 0, so the value must be exactly 0.
        assertEquals(0f, ((AddAndSubView) detail.findViewById(R.id.dosage_input)).getNum(), 0f);
        Host.click(detail, "加入用药建议");
        View chosen = Host.opened(MedicineProposalActivity.class).getWindow().getDecorView();
        assertTrue(Host.texts(chosen).toString(), Host.texts(chosen).contains("氨氯地平片"));
        Host.click(chosen, "完成，去签名");

        Activity signing = Host.opened(DoctorSignatureActivity.class);
        View pad = signing.findViewById(R.id.signature_view);
        long t = SystemClock.uptimeMillis();
        // Down, move and up draw one stroke from (20,20) through (120,60) to (200,40); without a
        // stroke the screen refuses to submit, as the second test shows.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 40, 0));
        Host.click(signing.getWindow().getDecorView(), "提交");
        Host.idle(3);

        List<String> prescription = Host.texts(Host.opened(PrescriptionDetailActivity.class).getWindow().getDecorView());
        assertTrue(prescription.toString(), prescription.contains("原发性高血压"));
        assertTrue(prescription.contains("氨氯地平片"));
        // List.contains compares whole strings, so this line must match exactly, including the 5.0
        // form of the dose.
        assertTrue(prescription.contains("口服,5.0mg/次,每日一次,晨起"));
    }

    @Test
    public void noDiagnosisNoMedicineAndNoSignatureStopTheFlow() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        // Sticky events are cleared so that nothing an earlier test posted reaches AdviceActivity
        // when it opens.
        EventBus.getDefault().removeAllStickyEvents();
        Activity advice = Host.open(new Intent(app, AdviceActivity.class), 1);
        Host.click(advice.getWindow().getDecorView(), "下一步，开药");
        assertTrue(Host.texts(ShadowToast.getLatestToast().getView()).contains("诊断建议为空，请填写诊断建议"));
        // No started screen shows the flow stopped at the diagnosis step.
        assertNull(shadowOf(advice).getNextStartedActivity());
        // With a diagnosis but no care round (none picked, none cached) it asks for one. The cache
        // is static and may hold an earlier test's prescription, so it is emptied first.
        PreferenceCache.putMap("prescription_with_care_round", new HashMap<String, String>());
        ((EditText) advice.findViewById(R.id.et_advice)).setText("原发性高血压");
        Host.click(advice.getWindow().getDecorView(), "下一步，开药");
        assertTrue(Host.texts(ShadowToast.getLatestToast().getView()).contains("请先选择关注随访"));
        assertNull(shadowOf(advice).getNextStartedActivity());

        // A new prescription has no medicine yet: it cannot go to the signature.
        Activity proposal = Host.open(new Intent(app, MedicineProposalActivity.class)
                .putExtra("prescription_id", "9").putExtra("without_medicine_yet", true), 1);
        // The extras mark prescription 9 as having no medicine yet; the tap is made anyway, and
        // both the disabled button and the absence of a started screen show that it had no effect.
        Host.click(proposal.getWindow().getDecorView(), "完成，去签名");
        assertFalse(proposal.findViewById(R.id.bn_finish).isEnabled());
        assertNull(shadowOf(proposal).getNextStartedActivity());

        // The signature screen is opened directly with the same id, and no stroke is drawn before
        // submitting.
        Activity signing = Host.open(new Intent(app, DoctorSignatureActivity.class).putExtra("id", "9"), 1);
        Host.click(signing.getWindow().getDecorView(), "提交");
        assertEquals("请先签名再提交", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signing).getNextStartedActivity());
    }

    @Test
    public void emptyDiagnosisToastIsCentredAfterABottomToast() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        Activity advice = Host.open(new Intent(app, AdviceActivity.class), 1);
        // A toast from ToastUtil comes first, so the gravity check below covers a toast that
        // follows another one, not the first toast of the run.
        ToastUtil.showToast("已保存");
        Host.click(advice.getWindow().getDecorView(), "下一步，开药");
        assertTrue(Host.texts(ShadowToast.getLatestToast().getView()).contains("诊断建议为空，请填写诊断建议"));
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    /**
     * A call that fails, or that answers code 0 with no data, ends after its callback's message,
     * with no error for the screen's subscriber.
     */
    @Test
    public void failedOrEmptyCallsEndQuietlyAfterTheirMessage() throws Exception {
        Application app = Host.start();
        // The two cases are a transport error and a fresh BaseResponse whose fields keep their
        // defaults, which is the "code 0 with no data" case.
        for (Flowable<BaseResponse<String>> call : Arrays.asList(
                Flowable.<BaseResponse<String>>error(new IOException("offline")), Flowable.just(new BaseResponse<String>()))) {
            TestSubscriber<String> screen = call.compose(RxUtils.<String>extractData(new DefaultErrorCallback())).test();
            // Polls for at most 50 idle steps of 0.1 each and stops as soon as the subscriber has
            // completed or failed.
            for (int i = 0; i < 50 && screen.completions() == 0 && screen.errorCount() == 0; i++) {
                Host.idle(0.1);
            }
            screen.assertNoErrors().assertNoValues().assertComplete();
        }
        // Only the latest toast is read, after both cases have run, and it must contain the app's
        // network-error string.
        assertTrue(Host.texts(ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.warn_net_error)));
    }
}
