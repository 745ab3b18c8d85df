package cn.sylatec.medtime.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sylatec.library.jsbridge.activity.DXYWebViewActivity;
import cn.sylatec.library.picture.activity.DXYGalleryActivity;
import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.activity.WebViewActivity;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;
import cn.sylatec.medtime.book.activity.BookDetailActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /** The Mine tab of the app started from its launcher, signed in as doctor. */
    static Activity mineTab() throws Exception {
        Host.login("doctor");
        Activity startup = Host.open(new Intent(Host.start(), StartupActivity.class), 5);
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        main.findViewById(R.id.main_mine_rb).performClick();
        Host.idle(2);
        return main;
    }

    /** Calls a method of a page's JS interface, as the page's script does. */
    static void js(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                Host.idle(1);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    static Activity messagePage() throws Exception {
        Activity main = mineTab();
        main.findViewById(R.id.rl_message).performClick();
        Activity page = Host.open(shadowOf(main).getNextStartedActivity(), 1);
        return page;
    }

    @Test
    public void messagePageFromMineTabAndItsBridge() throws Exception {
        Activity page = messagePage();
        assertEquals(WebViewActivity.class, page.getClass());
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("消息中心"));
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("profile/msg?source=appmed"));

        Object bridge = shadowOf(web).getJavascriptInterface("AndroidFunction");
        js(bridge, "setTitle", "学术活动");
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("学术活动"));
        js(bridge, "openUrl", "dxy-medtime://zhihuinews/1");
        assertEquals(ZhiHuiNewsDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // H5 pay links: WeChat's pay page loads with the channel as Referer, Alipay's goes to its SDK
        WebViewClient client = shadowOf(web).getWebViewClient();
        String wechatPay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1";
        client.shouldOverrideUrlLoading(web, wechatPay);
        assertEquals("https://uat-channeljf.pubmi.cn", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assigned_eid=1"));
        assertEquals(wechatPay, shadowOf(web).getLastLoadedUrl());

        // an https book link opens the native book screen, as the http one does
        assertTrue(client.shouldOverrideUrlLoading(web, "https://d.sylatec.cn/book/detail/7"));
        assertEquals(BookDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void certificationPageUploadsAPickedPicture() throws Exception {
        Activity main = mineTab();
        main.findViewById(R.id.user_ident).performClick();
        Activity page = Host.open(shadowOf(main).getNextStartedActivity(), 1);
        assertEquals(DXYWebViewActivity.class, page.getClass());
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        WebView web = (WebView) x5.getView();
        Object bridge = shadowOf(web).getJavascriptInterface("Android_DXYJSBridge");
        js(bridge, "invoke", "imgSelectUpload", "{\"maxNumber\":\"1\",\"type\":\"1\",\"quality\":\"0.8\",\"width\":\"0\",\"height\":\"0\"}", 4);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DXYGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picture = new File(page.getExternalCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{picture.getPath()}));
        Host.idle(3);
        String answer = shadowOf(web).getLastLoadedUrl();
        Matcher image = Pattern.compile("\\{\"code\":200,\"images\":\\[\\{\"url\":\"(.*?)\",\"id\":\\d+}]},4\\)$").matcher(answer);
        assertTrue(answer, image.find());
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        try (InputStream in = new URL(image.group(1).replace("\\/", "/")).openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                kept.write(b);
            }
        }
        assertArrayEquals(Files.readAllBytes(picture.toPath()), kept.toByteArray());
    }
}
