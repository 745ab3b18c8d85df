/*
 * Robolectric test of update checks from the main activity. checkUpdateWithProgress shows an offer
 * dialog carrying the server's release notes, and its positive button starts DownloadService with
 * the APK address. Running that service by hand ends in an install intent typed as an Android
 * package. A later checkUpdate shows a new dialog, and once Ignore is pressed a further check
 * shows none.
 */
package cn.sylatec.medtime.mine;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.sylatec.library.update.DownloadService;
import cn.sylatec.library.update.UpdateChecker;
import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.activity.StartupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** The check offers the newer version the server has; Download starts the APK's download, Ignore keeps it quiet. */
    @Test
    public void updateOfferedDownloadedOrIgnored() throws Exception {
        Application app = Host.start();
        Activity startup = Host.open(new Intent(app, StartupActivity.class), 5);
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        UpdateChecker.checkUpdateWithProgress(main);
        Host.idle(2);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(offer.getWindow().getDecorView()).contains("新增会议日历，修复已知问题"));

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1);
        // The started service intent carries the APK address under "channel_url".
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("channel_url").endsWith("/pages/medtime-2.0.0.apk"));
        // Robolectric only records a started service, so the service is built with the captured
        // intent and its command is run directly. The idle then lets the download finish.
        Robolectric.buildIntentService(DownloadService.class, download).create().get().onStartCommand(download, 0, 0);
        Host.idle(4);
        // The next started activity has the APK MIME type, which marks it as the installer intent.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        UpdateChecker.checkUpdate(main);
        Host.idle(2);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // assertNotSame shows the second check built a new dialog, even after the download.
        assertNotSame(offer, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(1);
        UpdateChecker.checkUpdate(main);
        Host.idle(2);
        // After the negative button, the latest dialog is still the ignored one, so the third
        // check showed nothing.
        assertEquals(again, ShadowDialog.getLatestDialog());
    }
}
