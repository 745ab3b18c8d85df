/*
 * Robolectric tests of push handling, with messages delivered as broadcasts in the formats of
 * three push services: the gpush library's actions, JPush's notification-opened action and
 * Xiaomi's receive action. The activity each message starts is read from the shadow's
 * started-activity queue through next. A tap while the app is not running passes through
 * StartupActivity and MainActivity before the article opens. With MainActivity already open, each
 * service's message opens its target directly. gpush message broadcasts post a notification only
 * after GPushHelper.register.
 */
package cn.sylatec.medtime.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import cn.sylatec.library.gpush.BaseGPushReceiver;
import cn.sylatec.library.gpush.GPushHelper;
import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.activity.WebViewActivity;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Article push body of type 1 with id 2, whose title becomes the notification's content title.
     */
    static final String ARTICLE = "{\"type\":\"1\",\"id\":\"2\",\"title\":\"心衰指南\",\"text\":\"更新解读\"}";

    /**
     * Targets the app's own package and carries the body under BaseGPushReceiver's body extra.
     */
    static Intent gpush(Context app, String action, String body) {
        return new Intent(action).setPackage(app.getPackageName()).putExtra(BaseGPushReceiver.EXTRA_BODY, body);
    }

    static Intent jpush(Context app, String extra) {
        // The package name is also added as a category, and the message JSON travels in JPush's
        // extra field.
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    /**
     * Idles one second so the receiver's work runs, then pops the next activity started from that
     * context, or null when none was started.
     */
    static Intent next(Context context) {
        Host.idle(1);
        return shadowOf((android.content.ContextWrapper) context).getNextStartedActivity();
    }

    @Test
    public void tappedPushStartsTheAppOnItsArticle() throws Exception {
        Application app = Host.start();
        app.sendBroadcast(gpush(app, BaseGPushReceiver.ACTION_NOTIFICATION_CLICKED, ARTICLE));
        Intent splash = next(app);
        // The tap first starts the splash screen, and the article opens only after the app has
        // come up.
        assertEquals(StartupActivity.class.getName(), splash.getComponent().getClassName());
        Activity main = Host.open(next(Host.open(splash, 5)), 2);
        assertEquals(MainActivity.class, main.getClass());
        Intent article;
        // MainActivity may start other screens first, so started intents are skipped until one
        // targets NewsDetailActivity.
        do {
            article = next(main);
        } while (!article.getComponent().getClassName().equals(NewsDetailActivity.class.getName()));
        assertEquals(2, Host.open(article, 2).getIntent().getIntExtra("articleId", 0));
    }

    @Test
    public void eachPushServiceOpensWhatItsMessageNames() throws Exception {
        Application app = Host.start();
        Host.open(new Intent(app, MainActivity.class), 2);
        // Clearing the launches from opening MainActivity lets next see only what the pushes
        // start.
        shadowOf(app).clearNextStartedActivities();

        // JPush type 5 opens WebViewActivity with the given url, and type 1 with id 2 opens the
        // news link for article 2. JSON that cannot be parsed starts nothing.
        app.sendBroadcast(jpush(app, "{\"type\":5,\"url\":\"https://app.example/a\"}"));
        Intent web = next(app);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/a", web.getStringExtra("url"));
        app.sendBroadcast(jpush(app, "{\"type\":1,\"id\":2}"));
        assertEquals("dxy-medtime://news/2", next(app).getDataString());
        app.sendBroadcast(jpush(app, "{type"));
        assertNull("a malformed push opens nothing", next(app));

        MiPushMessage message = new MiPushMessage();
        message.setContent(ARTICLE);
        // The Xiaomi message is a MiPushMessage under "key_message" carrying the same article
        // body, and it opens article 2.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtra("key_message", message));
        assertEquals(2, next(app).getIntExtra("articleId", 0));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(gpush(app, BaseGPushReceiver.ACTION_MESSAGE, ARTICLE));
        Host.idle(1);
        // Before register, a message broadcast posts no notification.
        assertEquals("nothing shows before the device is registered", 0, notifications.getActiveNotifications().length);
        GPushHelper.register(app);
        app.sendBroadcast(gpush(app, BaseGPushReceiver.ACTION_MESSAGE, ARTICLE));
        Host.idle(1);
        StatusBarNotification shown = notifications.getActiveNotifications()[0];
        assertEquals("心衰指南", shadowOf(shown.getNotification()).getContentTitle());
        // Sending the notification's content intent opens NewsDetailActivity with from_push set.
        shown.getNotification().contentIntent.send();
        Intent article = next(app);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("from_push", false));
    }
}
