/*
 * Tests the open-class video courses: lists by category and department, course pages, trial and
 * free playback, buying that stays unpaid, comments, sharing as a QR code, downloading, orders,
 * and the expert and organisation pages. Before each test the app is started and kept in app.
 * link() routes a deep link and returns the screen it starts. next() returns the screen started
 * from another screen, page() a pager tab's view, lesson() a catalogue row's download button, and
 * read() a stream's full bytes. Several tests sign in first, and the ones that do not check what a
 * signed-out user is refused.
 */
package cn.sylatec.medtime.video;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.fendarel.core.Router;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import cn.sylatec.library.jsbridge.JsBridge;
import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.util.AesFileCipher;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.video.activity.VideoManagerActivity;
import cn.sylatec.medtime.video.activity.VideoOrderActivity;
import cn.sylatec.medtime.video.activity.VideoTabActivity;
import cn.sylatec.medtime.video.widget.LoadProgress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenClassTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = Host.start();
    }

    /** Opens the link as the app does (Router.openUrl) and the screen it starts. */
    private Activity link(String url) throws Exception {
        // openUrl reports whether a route matched; the url is the failure message if none did.
        assertTrue(url, Router.openUrl(app, "dxy-medtime://" + url));
        // Routed screens are started on the application, so they are read from its shadow.
        return Host.open(shadowOf(app).getNextStartedActivity(), 3);
    }

    private static Activity next(Activity from, double seconds) throws Exception {
        return Host.open(shadowOf(from).getNextStartedActivity(), seconds);
    }

    private static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    private static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Asks the adapter for the fragment at the position, counted from 0, and returns its view,
        // which is null if that fragment has no view yet.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The download button of the catalogue row that shows the lesson. */
    private static LoadProgress lesson(Activity course, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view showing the title and returns the download button in its parent
        // row; the title must be on screen or get(0) throws.
        course.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return ((View) found.get(0).getParent()).findViewById(R.id.download);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB blocks until read returns no more bytes, then closes the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void openClassTabListsCoursesByCategoryAndDepartment() throws Exception {
        Activity main = next(Host.open(new Intent(app, StartupActivity.class), 5), 2);
        main.findViewById(cn.sylatec.medtime.R.id.main_open_class_rb).performClick();
        Host.idle(2);
        WebView web = main.findViewById(R.id.webView);
        ((JsBridge) shadowOf(web).getJavascriptInterface("Android_DXYJSBridge"))
                .invoke("jumpToArticleList", "{\"code\":\"clinical\",\"title\":\"临床医学\"}", 0);
        Activity all = next(main, 3);
        Host.click(all.getWindow().getDecorView(), "专业视频");
        // Position 1 is the tab just clicked, the professional videos.
        View list = page(all, 1);
        assertTrue(Host.texts(list).containsAll(Arrays.asList("心电图入门十讲", "肿瘤免疫治疗精讲")));
        Host.click(list, "科室");
        GridView departments = list.findViewById(R.id.gv_department);
        // Picks the department at position 2, the third, with no item view and id 0; only the
        // oncology course should remain.
        departments.performItemClick(null, 2, 0);
        Host.idle(2);
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("肿瘤免疫治疗精讲"));
        assertFalse(texts.contains("心电图入门十讲"));

        // An empty code with from "menu" opens the tab screen unfiltered.
        Activity tabs = Host.open(new Intent(app, VideoTabActivity.class).putExtra("from", "menu")
                .putExtra("code", "").putExtra("title", "公开课"), 3);
        Host.click(tabs.getWindow().getDecorView(), "内分泌");
        // Position 3 is the endocrinology tab, whose first text is expected to be its first
        // course.
        assertEquals("胰岛素治疗实战", Host.texts(page(tabs, 3)).get(0));
    }

    @Test
    public void courseShowsItsCatalogueAndPlaysTheTrialLesson() throws Exception {
        Host.login("doctor");
        Activity course = link("video/2/52");
        assertTrue(texts(course).containsAll(Arrays.asList("肿瘤免疫治疗精讲", "¥149", "第一章 机制", "免疫检查点 30分钟00秒", "立即购买")));
        course.findViewById(R.id.thumb_layout).performClick();
        Host.idle(2);
        View player = course.findViewById(R.id.player_layout);
        assertEquals(View.VISIBLE, player.getVisibility());
        // videoPath is private on the player, so it is read by reflection; course 52's trial
        // lesson plays media 521.
        assertTrue(ReflectionHelpers.<String>getField(player, "videoPath").endsWith("/media/open/521.mp4"));
    }

    @Test
    public void aFreeCoursePlaysItsFirstLesson() throws Exception {
        Host.login("student");
        Activity course = link("video/1/51");
        course.findViewById(R.id.thumb_layout).performClick();
        Host.idle(2);
        // Free course 51 plays its first lesson, media 511, for a user who has not bought it.
        assertTrue(ReflectionHelpers.<String>getField(course.findViewById(R.id.player_layout), "videoPath").endsWith("/media/open/511.mp4"));
    }

    @Test
    public void buyingACourseReachesPaymentAndStaysUnpaid() throws Exception {
        Host.login("doctor");
        Activity course = link("video/2/52");
        Host.click(course.getWindow().getDecorView(), "立即购买");
        Activity pay = next(course, 2);
        assertTrue(texts(pay).containsAll(Arrays.asList("肿瘤免疫治疗精讲", "¥149")));
        // The radio option must be selected before buying goes on to the server.
        pay.findViewById(R.id.radioBtn).performClick();
        Host.click(pay.getWindow().getDecorView(), "立即购买");
        Host.idle(1);
        // The server leaves the order unpaid, which the screen reports in a toast.
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentIsPostedAndListed() throws Exception {
        Host.login("doctor");
        Activity course = link("video/2/52");
        Host.click(course.getWindow().getDecorView(), "评论");
        course.findViewById(R.id.comment).performClick();
        Activity comments = next(course, 2);
        Host.click(comments.getWindow().getDecorView(), "写评论...");
        // The comment box is a dialog fragment tagged commentDialog, so its dialog is taken from
        // the fragment manager.
        Dialog dialog = ((DialogFragment) ((FragmentActivity) comments).getSupportFragmentManager()
                .findFragmentByTag("commentDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.comment_dialog_edit_text)).setText("免疫治疗讲得透彻");
        dialog.findViewById(R.id.comment_dialog_ok).performClick();
        Host.idle(3);
        assertTrue(texts(comments).toString(), texts(comments).contains("免疫治疗讲得透彻"));
    }

    @Test
    public void theCommentListWaitsForTheCourseToLoad() throws Exception {
        // With the server stopped, the course never loads, and opening comments must start
        // nothing.
        stubserver.StubServer.stop();
        Activity course = link("video/2/52");
        course.findViewById(R.id.comment).performClick();
        assertNull(shadowOf(course).getNextStartedActivity());
    }

    @Test
    public void shareScreenDrawsTheCourseLinkAsQrCode() throws Exception {
        Host.login("doctor");
        Activity course = link("video/2/52");
        Host.click(course.getWindow().getDecorView(), "分享");
        Activity share = next(course, 3);
        // The share screen states the course's total length as 01:30:00.
        assertTrue(texts(share).contains("课程总时长：01:30:00"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied out so ZXing can binarize and decode the code back
        // into the course link.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://class.medportal.example/clazz/course/52?code=INV1001", text);
    }

    @Test
    public void aLessonDownloadsAndPlaysFromTheLocalServer() throws Exception {
        Host.login("doctor");
        Activity course = link("video/2/53");
        lesson(course, "基础胰岛素 22分钟30秒").performClick();
        // Polls up to 50 times: each sleep gives real time to work off the main looper, and each
        // idle lets the main looper apply the status, about five seconds at most.
        for (int i = 0; i < 50 && lesson(course, "基础胰岛素 22分钟30秒").getStatus() != LoadProgress.Companion.getCOMPLETE(); i++) {
            Thread.sleep(100);
            Host.idle(0.1);
        }
        assertEquals(LoadProgress.Companion.getCOMPLETE(), lesson(course, "基础胰岛素 22分钟30秒").getStatus());

        Activity manager = Host.open(new Intent(app, VideoManagerActivity.class), 2);
        // The downloads screen lists the course, the lesson and its size, 160.00KB.
        assertTrue(texts(manager).containsAll(Arrays.asList("胰岛素治疗实战", "160.00KB", "基础胰岛素")));
        Host.click(manager.getWindow().getDecorView(), "基础胰岛素");
        Activity play = next(manager, 1);
        String url = ReflectionHelpers.getField(play.findViewById(R.id.player_view), "videoPath");
        // sp_base_api holds the server base URL; the lesson played from the local URL must match
        // the server's file byte for byte.
        String api = android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("sp_base_api", null);
        assertArrayEquals(read(new URL(api + "media/open/531.mp4").openStream()), read(new URL(url).openStream()));
    }

    @Test
    public void aDownloadShorterThanTheEncryptedHeadKeepsItsSizeAndReadsBack() throws Exception {
        // 1000 seeded random bytes make a file shorter than the encrypted head, with the same
        // content on every run.
        File clip = new File(app.getCacheDir(), "short.mp4");
        byte[] bytes = new byte[1000];
        new Random(7).nextBytes(bytes);
        Files.write(clip.toPath(), bytes);
        AesFileCipher.encryptFileInPlace("53", clip);
        // In-place encryption must leave the length unchanged, and decryption with the same key
        // "53" must return the original bytes.
        assertEquals(1000, clip.length());
        assertArrayEquals(bytes, read(AesFileCipher.decryptAndOpen(clip, "53")));
    }

    @Test
    public void myOrdersListThePaidOnes() throws Exception {
        Host.login("doctor");
        Activity orders = Host.open(new Intent(app, VideoOrderActivity.class), 3);
        assertTrue(texts(orders).containsAll(Arrays.asList("我的课程", "胰岛素治疗实战", "实付：¥99", "肿瘤与内分泌辅导班")));
    }

    @Test
    public void expertAndOrganisationPagesListTheirCourses() throws Exception {
        assertTrue(texts(link("professorDetail/81")).containsAll(Arrays.asList("张伟", "北方医学中心", "心电图入门十讲", "胰岛素治疗实战")));
        List<String> organisation = texts(link("organizationDetail/61"));
        assertTrue(organisation.toString(), organisation.containsAll(Arrays.asList("北方医学中心", "张伟", "心力衰竭指南更新要点")));
    }

    @Test
    public void anUnpaidCourseStaysLocked() throws Exception {
        Host.login("doctor");
        Activity course = link("video/2/52");
        Host.click(course.getWindow().getDecorView(), "立即购买");
        Activity pay = next(course, 2);
        pay.findViewById(R.id.radioBtn).performClick();
        Host.click(pay.getWindow().getDecorView(), "立即购买");
        // The pay screen is closed without paying, and the course is opened again from its link.
        pay.finish();

        course = link("video/2/52");
        assertTrue(texts(course).contains("立即购买"));
        Host.click(course.getWindow().getDecorView(), "免疫相关不良反应 40分钟00秒");
        Host.idle(1);
        // A locked lesson shows a dialog whose message says the course must be paid for.
        TextView locked = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("该课程需付费后才能观看", locked.getText().toString());
        // The unpaid order does not appear among the paid orders.
        assertFalse(texts(Host.open(new Intent(app, VideoOrderActivity.class), 3)).contains("¥149"));
    }

    @Test
    public void signedOutPlayAsksForLoginAndAnEmptyCommentIsRefused() throws Exception {
        Activity course = link("video/1/51");
        course.findViewById(R.id.thumb_layout).performClick();
        // Signed out, play starts login instead of playing.
        assertEquals(SSOLoginActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());

        Host.login("doctor");
        // The comment screen is opened with the same two numbers as the link video/1/51, after
        // signing in.
        cn.sylatec.medtime.video.activity.CommentActivity.launch(course, 1, 51, "心电图入门十讲");
        Activity comments = next(course, 2);
        Host.click(comments.getWindow().getDecorView(), "写评论...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.comment_dialog_ok).performClick();
        // Confirming with no text shows the empty-content error and keeps the dialog open.
        assertEquals(app.getString(R.string.comment_content_error_null), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
