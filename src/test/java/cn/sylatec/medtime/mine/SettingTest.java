/*
 * Robolectric test of settings, reached from the Mine tab. The font size dialog fragment tagged
 * "font_size" is looked up, a drag is simulated across its bar, and the kept size is read from
 * AppPreferences. Logging out then finishes settings, and the still-open main activity shows "-"
 * as the favourite count.
 */
package cn.sylatec.medtime.mine;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.sso.v2.util.LoginUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Settings: dragging the font size bar keeps the size; logging out redraws the Mine tab. */
    @Test
    public void fontSizeAndLogout() throws Exception {
        Activity main = MineTab.open("doctor");
        Activity settings = MineTab.tap(main, "设置");
        Host.click(settings.getWindow().getDecorView(), "Font size");
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("font_size");
        View bar = dialog.getDialog().findViewById(R.id.isb);
        long t = SystemClock.uptimeMillis();
        // The drag is a down, move and up sequence that starts at x 1 and ends one pixel short of
        // the bar's width, so the bar ends near its far end. All three events share one timestamp.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() - 1, 1, 0));
        // Only that a positive size was stored is checked, not a particular step.
        assertTrue(AppPreferences.getFontSize() > 0);

        Host.click(settings.getWindow().getDecorView(), "Log out");
        Host.idle(1);
        assertTrue(settings.isFinishing());
        assertFalse(LoginUtil.isLoggedIn(main));
        // The main activity is not reopened, so the "-" shows the Mine tab redrew itself for the
        // logged-out state.
        assertEquals("-", ((android.widget.TextView) main.findViewById(R.id.tv_num_favorite)).getText().toString());
    }
}
