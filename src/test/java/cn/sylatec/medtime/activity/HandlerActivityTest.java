/*
 * Checks that a HandlerActivity subclass receives messages sent to its handler while alive, and
 * that a delayed message still pending when it is destroyed never arrives.
 */
package cn.sylatec.medtime.activity;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HandlerActivityTest {

    public static class Screen extends HandlerActivity {
        final List<Integer> received = new ArrayList<>();

        @Override
        protected void onMessage(Message message) {
            received.add(message.what);
        }
    }

    @Test
    public void messagesReachTheScreenUntilItIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        screen.getHandler().sendEmptyMessage(1);
        screen.getHandler().sendEmptyMessageDelayed(2, 1000);
        // Idling runs only what is due now, so message 1 arrives and message 2, due one second
        // later, waits.
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.received.size());

        controller.destroy();
        // Two seconds carry the clock past the delayed message's due time, after destroy.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("a message pending at destroy never arrives", 1, screen.received.size());
    }
}
