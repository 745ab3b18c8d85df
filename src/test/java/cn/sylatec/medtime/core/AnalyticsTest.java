/*
 * Checks that analytics events reach the log under the LogUtils tag: one from checking the
 * broadcast tab on the main screen, and one from agreeing to the account terms. Each test idles
 * briefly and then finds its event with the logged helper.
 */
package cn.sylatec.medtime.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;

import static org.junit.Assert.assertTrue;

/** A6: events that the screens log reach the log sink, directly or through DxyStaticsReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void tabClickIsLoggedWithTheScreensSource() throws Exception {
        Application app = Host.start();
        MainActivity main = (MainActivity) Host.open(new Intent(app, MainActivity.class).putExtra("source", "push"), 1);
        ((RadioButton) main.findViewById(R.id.main_broadcast_rb)).setChecked(true);
        Host.idle(0.5);
        // The intent's source extra must appear as p_source in the event, next to the main frame
        // page id.
        String event = logged("app_e_click_bc");
        assertTrue(event, event.contains("\"pg\":\"app_p_frame_page\"") && event.contains("\"p_source\":\"push\""));
    }

    @Test
    public void accountEventGoesThroughTheStatisticsReceiver() throws Exception {
        Application app = Host.start();
        Activity terms = Host.open(new Intent(app, SSODXYServiceTermsActivity.class).putExtra("show_bottom", true), 1);
        terms.findViewById(R.id.btn_agree).performClick();
        Host.idle(0.5);
        assertTrue(logged("app_e_click_agreement_agree").contains("\"pg\":\"app_p_sso\""));
    }

    /**
     * Returns the first LogUtils message that starts with "event " and has the id in its eid
     * field. When nothing matches, it returns a note naming the id instead of null, so the failed
     * assertion shows which event was missing.
     */
    private static String logged(String eventId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            if (item.msg.startsWith("event ") && item.msg.contains("\"eid\":\"" + eventId + "\"")) {
                return item.msg;
            }
        }
        return "no event " + eventId;
    }
}
