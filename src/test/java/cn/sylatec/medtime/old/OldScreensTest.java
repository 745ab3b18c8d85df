/*
 * Robolectric tests that open screens directly by their intents and check what each does. They
 * cover the welcome pager's enter button, the subscription index's category rows, the permission
 * screen with and without requested permissions, and a topic's news list. Each test starts the app
 * with Host.start and reads launches from the application shadow.
 */
package cn.sylatec.medtime.old;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.WelcomeActivity;
import cn.sylatec.medtime.activity.news.SubscribeIndexActivity;
import cn.sylatec.medtime.activity.news.SubscribeListActivity;
import cn.sylatec.medtime.activity.topic.TopicListActivity;
import cn.sylatec.permission.PermissionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens from other versions of the app, which nothing starts: each opens by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @Test
    public void welcomeGuideEntersTheAppFromItsLastPage() throws Exception {
        Application app = Host.start();
        Activity welcome = Host.open(new Intent(app, WelcomeActivity.class), 1);
        ViewPager pager = welcome.findViewById(R.id.vp_welcome);
        View enter = welcome.findViewById(R.id.iv_btn);
        // The pager has 4 pages, and the enter button stays hidden until the last one, index 3, is
        // current.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Tapping enter finishes the welcome screen and starts MainActivity.
        enter.performClick();
        assertTrue(welcome.isFinishing());
        Host.opened(MainActivity.class);
    }

    @Test
    public void doctorCategoryOpensItsSubscriptionList() throws Exception {
        Application app = Host.start();
        Activity index = Host.open(new Intent(app, SubscribeIndexActivity.class), 1);
        View root = index.getWindow().getDecorView();
        List<String> texts = Host.texts(root);
        assertTrue(texts.toString(), texts.contains("医学生") && texts.contains("其他临床专科"));
        Host.click(root, "内科医生");
        // The row starts SubscribeListActivity with its position, 3 for this row. The getIntExtra
        // default of 0 makes a missing extra fail the check.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscribeListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("position", 0));
    }

    @Test
    public void permissionScreenClosesWithoutPermissions() throws Exception {
        Application app = Host.start();
        // With a permission to ask for, the screen stays open. Opened without the extra, it
        // finishes at once.
        Activity asked = Host.open(new Intent(app, PermissionActivity.class)
                .putExtra("KEY_INPUT_PERMISSIONS", new String[]{"android.permission.CAMERA"}), 1);
        assertTrue(!asked.isFinishing());
        assertTrue(Host.open(new Intent(app, PermissionActivity.class), 1).isFinishing());
    }

    @Test
    public void topicListShowsItsNewsAndOpensOne() throws Exception {
        Application app = Host.start();
        // The topic id and name arrive as extras. The list shows that topic's news and not
        // another's, and tapping an item starts a view intent on the news link ending in article
        // id 8.
        Activity topic = Host.open(new Intent(app, TopicListActivity.class).putExtra("topic_id", 32)
                .putExtra("topic_name", "肺癌早诊早治"), 2);
        View root = topic.getWindow().getDecorView();
        List<String> texts = Host.texts(root);
        assertTrue(texts.toString(), texts.contains("肺癌早诊早治") && texts.contains("免疫治疗相关肺炎的识别")
                && !texts.contains("心力衰竭指南更新要点"));
        Host.click(root, "胸部CT读片入门");
        assertEquals("dxy-medtime://news/8", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
