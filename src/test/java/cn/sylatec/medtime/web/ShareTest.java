package cn.sylatec.medtime.web;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.fendarel.core.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.library.share.api.ShareListener;
import cn.sylatec.library.share.config.ShareMessage;
import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.dialog.ShareDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void articleShareToWechatShowsTheAnswer() throws Exception {
        Application app = Host.start();
        Router.openUrl(app, "dxy-medtime://news/2");
        Activity article = Host.open(shadowOf(app).getNextStartedActivity(), 3);
        article.findViewById(R.id.action_menu_share).performClick();
        Host.idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // the card's picture is fetched first (its host is unknown here), then the answer shows
        for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            Host.idle(0.1);
        }
        assertEquals(article.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideAppsAreMissingAndCopyLinkFillsTheClipboard() throws Exception {
        Activity page = WebTest.messagePage();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        String image = stubserver.StubServer.start() + "pages/share.png";
        WebTest.js(shadowOf(web).getJavascriptInterface("AndroidFunction"), "initShareInfo",
                "{\"type\":\"news\",\"title\":\"学术活动\",\"text\":\"一起来看\",\"url\":\"https://app.example/a\",\"image\":\"" + image + "\"}");
        page.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.header_share_wechat).performClick();
        Host.idle(3);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        List<String> answers = new ArrayList<>();
        ShareListener listener = new ShareListener() {
            @Override public void onSuccess(SharePlatform platform) {
                answers.add(platform + " ok");
            }

            @Override public void onFailure(SharePlatform platform, ShareMessage message) {
                answers.add(platform + " " + message.message);
            }

            @Override public void onCancel(SharePlatform platform) {
                answers.add(platform + " cancel");
            }
        };
        for (SharePlatform platform : new SharePlatform[]{SharePlatform.WECHAT, SharePlatform.QQ, SharePlatform.SINAWEIBO, SharePlatform.COPYURL}) {
            new ShareManager(page).setPlatform(platform).setCallback(listener).shareWebPage("学术活动", "一起来看", "https://app.example/a");
            Intent screen = shadowOf(page).getNextStartedActivity();
            if (screen != null) {
                Host.open(screen, 1);
            }
        }
        assertEquals("[WeChat " + page.getString(R.string.wechat_not_install) + ", QQ QQ未安装, SinaWeibo 微博未安装, CopyUrl ok]", answers.toString());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.example/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareInfoOfAnotherTypeOpensNoDialog() throws Exception {
        Activity page = WebTest.messagePage();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        WebTest.js(shadowOf(web).getJavascriptInterface("AndroidFunction"), "initShareInfo",
                "{\"type\":\"link\",\"url\":\"https://app.example/a\"}");
        page.findViewById(R.id.iv_share).performClick();
        Host.idle(1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}
