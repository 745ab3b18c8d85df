/*
 * Checks on the main screen that the broadcast and meeting tabs hold fragments of the expected
 * classes, and that a home page's network button starts the system wireless settings. The meeting
 * flag is set through PrefsCache before the main screen opens, since StartTest shows the meeting
 * button is GONE when the flag is false.
 */
package cn.sylatec.medtime.core;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.broadcast.fragment.BroadcastCategoryFragment;
import cn.sylatec.medtime.fragment.RecommendFragment;
import cn.sylatec.medtime.meeting.ui.MeetingFragment;
import cn.sylatec.medtime.util.PrefsCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A5: the tabs and screens reach the modules that ModuleLocator loads by name. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    @Test
    public void tabsAndScreensUseTheLoadedModules() throws Exception {
        Application app = Host.start();
        PrefsCache.putBoolean("show_meeting_tab", true);
        MainActivity main = (MainActivity) Host.open(new Intent(app, MainActivity.class), 3);
        ((RadioButton) main.findViewById(R.id.main_broadcast_rb)).setChecked(true);
        Host.idle(3);
        // The broadcast tab is found under the BroadcastTabFragment tag, and the meeting tab under
        // SubBroadcastTabFragment.
        Fragment broadcast = child(main, "BroadcastTabFragment");
        assertTrue(broadcast instanceof BroadcastCategoryFragment);
        assertTrue(Host.texts(broadcast.getView()).contains("心衰药物治疗进阶（系列课）"));
        ((RadioButton) main.findViewById(R.id.main_meeting_rb)).setChecked(true);
        Host.idle(3);
        assertTrue(child(main, "SubBroadcastTabFragment") instanceof MeetingFragment);

        // a page's "network" button goes through the platform module to the system's settings
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens opened at start (privacy, subscriptions)
        }
        // The loop above has drained the started activities, so the intent read at the end is the
        // one from the network button, not a screen opened at start.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeTabFragment");
        // Every RecommendFragment among the home tab's child fragments gets the click; if none is
        // found, the final getNextStartedActivity returns null and the test fails with a
        // NullPointerException.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof RecommendFragment) {
                page.getView().findViewById(R.id.network).performClick();
            }
        }
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * Finds the tab's fragment by tag, then the fragment inside its fragment_container; it throws
     * NullPointerException when no fragment has that tag.
     */
    private static Fragment child(MainActivity main, String tab) {
        return main.getSupportFragmentManager().findFragmentByTag(tab).getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
