/*
 * Checks app start. The launcher's screen starts MainActivity, and each of its tabs shows its
 * content. Denied permissions hold the start until they are granted. Back during the splash keeps
 * MainActivity from being started. Accepting the privacy guide stores the consent so the guide is
 * not opened again. The tab helper checks a radio button and idles, and the shown helper collects
 * the texts under main_container.
 */
package cn.sylatec.medtime.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.PrivacyTransActivity;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.caring.fragment.TabCaringH5Fragment;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.PrefsCache;
import cn.sylatec.medtime.video.fragment.VideoH5Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the launcher opens StartupActivity, then MainActivity with its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StartTest {

    @Test
    public void launcherOpensMainWithItsTabs() throws Exception {
        Application app = Host.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The screen the launcher intent opens must start MainActivity next.
        Intent next = shadowOf(Host.open(launch, 4)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = (MainActivity) Host.open(next, 5);
        assertTrue(shown(main).contains("肺癌早筛：低剂量CT适用人群"));
        // the stand-in's settings turn the meeting tab on
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_meeting_rb).getVisibility());

        tab(main, R.id.main_broadcast_rb);
        assertTrue(shown(main).contains("高血压规范化诊疗"));
        tab(main, R.id.main_meeting_rb);
        assertTrue(shown(main).contains("2024长城心脏病学会议"));
        tab(main, R.id.main_mine_rb);
        assertTrue(shown(main).contains("登录 / 注册"));
        tab(main, R.id.main_open_class_rb);
        // The open-class and caring tabs are checked by fragment tag, class and visibility rather
        // than by text.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("VideoH5Fragment") instanceof VideoH5Fragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("VideoH5Fragment").isVisible());
        tab(main, R.id.main_caring_rb);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TabCaringH5Fragment") instanceof TabCaringH5Fragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TabCaringH5Fragment").isVisible());
    }

    @Test
    public void startWaitsForPermissionsAndMeetingTabFollowsSetting() throws Exception {
        Application app = Host.start();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // Both permissions are denied, so StartupActivity has to ask for them.
        shadowOf(app).denyPermissions(asked);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity startup = Host.open(launch, 4);
        // the only screen started is the system's permission request
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(startup).getNextStartedActivity().getAction());
        // Nothing else is started while the permission request is pending.
        assertNull(shadowOf(startup).getNextStartedActivity());
        // Both permissions are granted under the request code StartupActivity used; after idling,
        // the MainActivity intent must follow.
        startup.onRequestPermissionsResult(shadowOf(startup).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.idle(1.5);
        assertEquals(MainActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());

        // With the flag false, the meeting button is hidden as GONE, not merely INVISIBLE.
        PrefsCache.putBoolean("show_meeting_tab", false);
        MainActivity main = (MainActivity) Host.open(new Intent(app, MainActivity.class), 1);
        assertEquals(View.GONE, main.findViewById(R.id.main_meeting_rb).getVisibility());
    }

    /** Back during the splash leaves the app: no main screen follows when the countdown ends. */
    @Test
    public void backDuringTheSplashOpensNoMainScreen() throws Exception {
        Application app = Host.start();
        // The screen is built with a controller instead of Host.open so the test can drive pause,
        // stop and destroy itself.
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class,
                new Intent(app, StartupActivity.class)).setup();
        Host.idle(1);
        startup.get().onBackPressed();
        startup.pause().stop().destroy();
        Host.idle(3);
        // No intent the app started may name MainActivity; an empty queue passes.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(MainActivity.class.getName()));
        }
    }

    @Test
    public void privacyGuideStoresTheConsentAndDoesNotComeBack() throws Exception {
        Application app = Host.start();
        Host.open(new Intent(app, MainActivity.class), 2);
        Activity guide = Host.opened(PrivacyTransActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A back press must leave the dialog showing; only its confirm button closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        Host.click(dialog.getWindow().getDecorView(), "确定");
        assertTrue(AppPrefs.isPrivacyNotifyEnabled(app));
        assertTrue(guide.isFinishing());
        // After the consent is stored, a second MainActivity start must not open the privacy
        // guide.
        Host.open(new Intent(app, MainActivity.class), 2);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(PrivacyTransActivity.class.getName()));
        }
    }

    /**
     * Checks the radio button, then idles so the tab's fragment can load before shown reads it.
     */
    private static void tab(MainActivity main, int radio) {
        ((RadioButton) main.findViewById(radio)).setChecked(true);
        Host.idle(3);
    }

    /**
     * Collects the texts of the views under main_container, where the checks in this class expect
     * each tab's content.
     */
    private static List<String> shown(MainActivity main) {
        return Host.texts(main.findViewById(R.id.main_container));
    }
}
