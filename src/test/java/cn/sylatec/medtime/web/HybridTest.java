/*
 * Checks the hybrid web package: at start the app fetches a signed patch, installs it on external
 * storage, and articles then load their page from there. The app runs as Host.Device, which begins
 * with a stored server switch, so the start-up check can reach the server. The first test reads
 * the installed version and page and opens an article. The second re-verifies the downloaded patch
 * against its signature, then changes one bit of the patch and expects verification to fail.
 */
package cn.sylatec.medtime.web;

import android.app.Activity;
import android.webkit.WebView;

import com.github.fendarel.core.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import cn.sylatec.library.hybrid.HybridConfig;
import cn.sylatec.library.hybrid.SignatureVerifier;
import cn.sylatec.library.hybrid.utils.FileUtils;
import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts with the host switch (sp_base_api) that an earlier run stored, as on a
 * developer's device, so that its start-up hybrid check reaches the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Host.Device.class)
public class HybridTest {

    @Test
    public void startInstallsTheSignedPatchThatArticlesThenLoad() throws Exception {
        android.app.Application app = Host.start();
        // Idling lets the start-up check download, verify and install the patch before anything is
        // read.
        Host.idle(3);
        assertEquals(HybridConfig.SDCARD, HybridConfig.getResourcePath(app));
        assertEquals(2, HybridConfig.getSdcardVersion(app));
        File page = new File(FileUtils.getSdcardDir(app), "article.html");
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("hybrid-version\" content=\"2\""));

        Router.openUrl(app, "dxy-medtime://news/2");
        Activity article = Host.open(shadowOf(app).getNextStartedActivity(), 2);
        assertEquals(NewsDetailActivity.class, article.getClass());
        WebView web = article.findViewById(R.id.webView);
        // The article loads the installed page from its file path, not from the network.
        assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPatchThatDoesNotMatchItsSignatureIsRefused() throws Exception {
        android.app.Application app = Host.start();
        Host.idle(3);
        // The downloaded patch and its signature are kept as temp files, which are checked again
        // here.
        File sign = FileUtils.getTempFile(app, "hybrid.zip.sign");
        File patch = FileUtils.getTempFile(app, "hybrid.zip");
        assertTrue(SignatureVerifier.verifySignature(app, sign, patch));
        try (RandomAccessFile zip = new RandomAccessFile(patch, "rw")) {
            // Reads the byte at offset 20, seeks back because the read moved the pointer, and
            // writes it with its lowest bit flipped, so 0x4B becomes 0x4A.
            zip.seek(20);
            int b = zip.read();
            zip.seek(20);
            zip.write(b ^ 1);
        }
        assertFalse(SignatureVerifier.verifySignature(app, sign, patch));
    }
}
