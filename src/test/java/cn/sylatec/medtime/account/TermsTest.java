/*
 * Opens the about screen from settings and checks that its terms and privacy links each open a web
 * page at the URL that their string resource formats.
 */
package cn.sylatec.medtime.account;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.SettingActivity;

import static cn.sylatec.medtime.account.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    /** Opens the page that the link of the about item starts, and answers the URL it loads. */
    static String page(Activity about, int item, int url) throws Exception {
        about.findViewById(item).findViewById(R.id.link).performClick();
        Activity terms = Host.open(shadowOf(about).getNextStartedActivity(), 1);
        // The WebView is taken as the container's first child, so the page screen must add it at
        // index 0.
        WebView web = (WebView) ((ViewGroup) terms.findViewById(R.id.web_container)).getChildAt(0);
        // The resource is formatted with one long; both sides swap 13-digit runs for T, so
        // "?t=1234567890123" becomes "?t=T" and any 13-digit value the screen used compares equal.
        String want = terms.getString(url, 1234567890123L).replace("1234567890123", "T");
        assertEquals(want, shadowOf(web).getLastLoadedUrl().replaceAll("\\d{13}", "T"));
        return want;
    }

    @Test
    public void aboutPageOpensTermsAndPrivacy() throws Exception {
        Activity settings = Host.open(new Intent(Host.start(), SettingActivity.class), 1);
        click(settings, R.id.setting_about, 0);
        Activity about = Host.open(shadowOf(settings).getNextStartedActivity(), 1);
        page(about, R.id.clause, R.string.sso_dxy_service_terms_url);
        page(about, R.id.privacy, R.string.sso_dxy_service_privacy_policy_url);
    }
}
