/*
 * Robolectric test of the task centre, opened from the Mine tab as doctor. The points start at 120
 * and tapping the enabled check-in button raises them to 125. The button is then disabled, so a
 * second check-in is not offered.
 */
package cn.sylatec.medtime.mine;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /** The task centre shows the points; checking in adds its reward once, then the button is off. */
    @Test
    public void checkInAddsPoints() throws Exception {
        Activity tasks = MineTab.tap(MineTab.open("doctor"), "任务中心");
        assertTrue(MineTab.texts(tasks).toString(), MineTab.texts(tasks).contains("120"));
        View sign = tasks.findViewById(R.id.signBtn);
        assertTrue(sign.isEnabled());

        sign.performClick();
        Host.idle(2);
        assertTrue(MineTab.texts(tasks).toString(), MineTab.texts(tasks).contains("125"));
        assertFalse(tasks.findViewById(R.id.signBtn).isEnabled());
    }
}
