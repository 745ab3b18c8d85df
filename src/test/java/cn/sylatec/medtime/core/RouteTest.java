package cn.sylatec.medtime.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.SchemeFilterActivity;
import cn.sylatec.medtime.activity.WebViewActivity;
import cn.sylatec.medtime.activity.ZhiHuiDetailActivity;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2: dxy-medtime:// links and web links open the screens registered for them. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Test
    public void schemeLinkOpensItsScreenWithData() throws Exception {
        Application app = Host.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dxy-medtime://wisdomdetail/1"));
        // Resolution goes through the manifest's intent filters, so this checks the scheme
        // registration, not just that the activity exists.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeFilterActivity.class.getName(), handler.activityInfo.name);
        // The resolved class is set explicitly so that Host.open starts that activity with the
        // link's data.
        link.setClassName(app, handler.activityInfo.name);
        Activity filter = Host.open(link, 1);
        assertTrue(filter.isFinishing());
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(ZhiHuiDetailActivity.class.getName(), next.getComponent().getClassName());
        // The path's last segment, 1, arrives as an int extra; 0 is the default returned when the
        // extra is absent.
        assertEquals(1, next.getIntExtra("wisdomId", 0));
        List<String> shown = Host.texts(Host.open(next, 4).getWindow().getDecorView());
        assertTrue(shown.contains("心血管领域的指南解读与病例讨论"));
        assertTrue(shown.contains("高血压患者的晨峰血压管理"));
    }

    @Test
    public void routerHelperPicksTheRegisteredScreen() throws Exception {
        Application app = Host.start();
        Activity from = Host.open(new Intent(app, SchemeFilterActivity.class), 0);
        // A heart.sylatec.cn link of the form /article/7 opens the native article screen with
        // articleId 7.
        RouterHelper.openUrl(from, "https://heart.sylatec.cn/article/7");
        Intent article = shadowOf(from).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(7, article.getIntExtra("articleId", 0));
        // openNews with an empty URL and id 3 opens the other article screen, with 3 passed as
        // articleId.
        RouterHelper.openNews(from, "", 3);
        Intent wisdom = shadowOf(from).getNextStartedActivity();
        assertEquals(ZhiHuiNewsDetailActivity.class.getName(), wisdom.getComponent().getClassName());
        assertEquals(3, wisdom.getIntExtra("articleId", 0));
        // A host with no registered screen falls back to the web view, which gets the full URL
        // with its query.
        RouterHelper.openUrl(from, "https://other.example/page?x=1");
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://other.example/page?x=1", page.getStringExtra("url"));
        // The index scheme opens the main screen, and its isFromNews=true query becomes a boolean
        // extra.
        RouterHelper.openUrl(from, "dxy-medtime://index?isFromNews=true");
        Intent index = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), index.getComponent().getClassName());
        assertTrue(index.getBooleanExtra("isFromNews", false));
    }
}
