/*
 * Runs the startup-picture service once and checks that the picture URL and its link, as the
 * server gives them, end up in PrefsCache.
 */
package cn.sylatec.medtime.book;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.service.StartupPictureService;
import cn.sylatec.medtime.util.PrefsCache;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Test
    public void startupPictureServiceKeepsTheServersPicture() throws Exception {
        Application app = Host.start();
        Intent intent = new Intent(app, StartupPictureService.class);
        // onStartCommand hands the intent to the service's worker, and the ten-second idle lets it
        // fetch and save. The empty default makes either check fail if nothing was saved.
        Robolectric.buildIntentService(StartupPictureService.class, intent).create().get().onStartCommand(intent, 0, 0);
        Host.idle(10);
        assertEquals("https://images.cdn.example/startup1.jpg", PrefsCache.getString("startup_picture_path", ""));
        assertEquals("dxy-medtime://books/95", PrefsCache.getString("startup_picture_url", ""));
    }
}
