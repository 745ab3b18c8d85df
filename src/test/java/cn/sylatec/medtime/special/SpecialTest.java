/*
 * Covers topics (specials): a topic opened from a deep link lists its articles, a menu item
 * toggles the subscription, and the user's topics page reflects each toggle. Routing goes through
 * RouterHelper, either by URL or by host name, and Host.opened fetches the screen that routing
 * started. A second test opens all categories, picks one and reads the topics it lists.
 */
package cn.sylatec.medtime.special;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.special.activity.MySpecialActivity;
import cn.sylatec.medtime.special.activity.SpecialCategoryActivity;
import cn.sylatec.medtime.special.activity.SpecialCategoryListActivity;
import cn.sylatec.medtime.special.activity.SpecialDetailActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

    @Test
    public void topicListsItsArticlesAndSubscribeShowsInMyTopics() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        // The topic id 31 travels in the link's path, and Host.opened then picks up the detail
        // screen it started.
        RouterHelper.openUrl(app, "dxy-medtime://topic/31");
        Activity topic = Host.opened(SpecialDetailActivity.class);
        assertTrue(Host.texts(topic.getWindow().getDecorView()).contains("房颤抗凝：出血风险如何评估"));

        // The same menu item toggles, so this first click subscribes and the later one
        // unsubscribes.
        shadowOf(topic).clickMenuItem(R.id.action_subscribe_special);
        Host.idle(2);
        // My topics is opened again after each toggle so it reloads from the server.
        RouterHelper.openHost(app, "my_topic");
        List<String> mine = Host.texts(Host.opened(MySpecialActivity.class).getWindow().getDecorView());
        // The topic shows in my topics by its description text.
        assertTrue(mine.toString(), mine.contains("从诊断、药物到随访的心衰专题。"));

        shadowOf(topic).clickMenuItem(R.id.action_subscribe_special);
        Host.idle(2);
        RouterHelper.openHost(app, "my_topic");
        assertFalse(Host.texts(Host.opened(MySpecialActivity.class).getWindow().getDecorView()).contains("从诊断、药物到随访的心衰专题。"));
    }

    @Test
    public void categoriesListTheirTopics() throws Exception {
        Application app = Host.start();
        // Categories need no login, so none is done.
        RouterHelper.openHost(app, "special_all");
        Activity all = Host.opened(SpecialCategoryActivity.class);
        Host.click(all.getWindow().getDecorView(), "肿瘤");
        List<String> texts = Host.texts(Host.opened(SpecialCategoryListActivity.class).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("筛查、结节随访与免疫治疗。"));
    }
}
