/*
 * Checks the developer tools. The network-test screen shows the Android release, and the
 * change-host screen's test and online buttons write the base API host to default shared
 * preferences and move the next settings request to that host. The @After method writes the stub
 * server's URL back and re-initialises each network client, so later tests in the same run reach
 * the stub server again.
 */
package cn.sylatec.medtime.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.CheckNetworkActivity;
import cn.sylatec.medtime.activity.NetChangeActivity;
import cn.sylatec.medtime.broadcast.api.BroadcastApiClient;
import cn.sylatec.medtime.caring.c.RetrofitClient;
import cn.sylatec.medtime.develop.DevelopToolActivity;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.MedTimeClient;
import cn.sylatec.medtime.network.ServiceFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4: the developer tools switch the hosts that the next requests go to. */
@RunWith(RobolectricTestRunner.class)
public class DevelopToolTest {

    @Test
    public void switchingHostMovesTheNextRequest() throws Exception {
        Application app = Host.start();
        Activity tools = Host.open(new Intent(app, DevelopToolActivity.class), 1);
        tools.findViewById(R.id.spi_network_test).performClick();
        Intent check = shadowOf(tools).getNextStartedActivity();
        assertEquals(CheckNetworkActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(Host.texts(Host.open(check, 1).getWindow().getDecorView()).contains("Android " + android.os.Build.VERSION.RELEASE));
        tools.findViewById(R.id.spi_change_net).performClick();
        Activity change = Host.open(shadowOf(tools).getNextStartedActivity(), 1);
        // Before any switch, the settings call returns data.
        assertNotNull(ApiServices.getService(app).fetchSettings().toBlocking().first().data);

        change.findViewById(R.id.tv_to_test).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("http://base-test.example/", prefs.getString("sp_base_api", null));
        assertTrue(prefs.getBoolean("is_test", false));
        // The failure cause of the next request must name the test host, which shows the client
        // now targets the new base URL.
        assertTrue(nextRequestError(app).contains("base-test.example"));
        // its 确定 runs onPlayClick, whose System.exit would end the tests' JVM: not tapped here
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("需要重启APP才能生效", "确定")));
        // the online hosts are the app's own defaults
        change.findViewById(R.id.tv_to_online).performClick();
        assertTrue(nextRequestError(app).contains("e.medsite-net.example"));
    }

    /**
     * Runs one blocking settings request and returns an empty string if it succeeds. Otherwise it
     * returns the RuntimeException's cause as text, and String.valueOf turns a null cause into
     * "null" instead of throwing.
     */
    private static String nextRequestError(Application app) {
        try {
            ApiServices.getService(app).fetchSettings().toBlocking().first();
            return "";
        } catch (RuntimeException e) {
            return String.valueOf(e.getCause());
        }
    }

    /** Points every client back at the server stand-in for the tests that follow. */
    @After
    public void backToStandIn() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is stored before the clients are
        // re-initialised below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sp_base_api", stubserver.StubServer.url()).commit();
        // Every client is re-initialised, not just the preference rewritten, because the host
        // switch above moved all of them.
        MedTimeClient.getInstance(app).init();
        ServiceFactory.getInstance(app).init();
        RetrofitClient.getInstance(app).reinitRetrofit();
        BroadcastApiClient.getInstance(app).init();
    }
}
