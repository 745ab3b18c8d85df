/*
 * Drives the research (survey) screens end to end through Host, which starts the app, signs in,
 * opens activities, clicks views by their text and reads the texts on screen. The first test walks
 * from start-up to the Mine tab's survey list. It checks that a survey opens as a web page,
 * submits that survey's answers through the research service, and then finds the survey moved from
 * the open list to the joined tab with its score. The second test, signed out, expects both a
 * survey and the joined tab to start login instead.
 */
package cn.sylatec.medtime.research;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.activity.WebViewActivity;
import cn.sylatec.medtime.research.activity.ResearchListActivity;
import cn.sylatec.medtime.research.model.SubmmitSurverDataBean;
import cn.sylatec.medtime.research.network.ResearchApis;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResearchTest {

    @Test
    public void surveyOpensItsPageAndShowsInTheJoinedListOnceSubmitted() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        Activity startup = Host.open(new Intent(app, StartupActivity.class), 5);
        // Start-up hands over to the main screen, which is read from the start-up activity's
        // shadow as its next started activity.
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        main.findViewById(R.id.main_mine_rb).performClick();
        Host.idle(3);
        View mine = main.getWindow().getDecorView();
        Host.click(mine, "调研");
        View list = Host.opened(ResearchListActivity.class).getWindow().getDecorView();
        assertTrue(Host.texts(list).contains("高血压用药习惯调研"));

        // The survey itself is a web page, which submits the answers and reports back.
        Host.click(list, "高血压用药习惯调研");
        // The survey page is started on the application, so it is taken from the application
        // shadow rather than the list's.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/survey/sharehome/41"));
        // Posts the answers the page would send, two questions with the second holding two
        // choices, and blocks on the first emission of the observable; the server scores this
        // answer set as 5.
        SubmmitSurverDataBean result = ResearchApis.getResearchService(app)
                .submitSurvey("41", "[{\"id\":\"1\",\"value\":[\"1\"]},{\"id\":\"2\",\"value\":[\"1\",\"3\"]}]")
                .toBlocking().first().data;
        assertEquals(5, result.score);

        // The list is opened again from Mine so that it reloads and reflects the submission.
        Host.click(mine, "调研");
        list = Host.opened(ResearchListActivity.class).getWindow().getDecorView();
        assertFalse(Host.texts(list).contains("高血压用药习惯调研"));
        Host.click(list, "已参与");
        Host.idle(2);
        List<String> joined = Host.texts(list);
        assertTrue(joined.toString(), joined.contains("高血压用药习惯调研"));
        assertTrue(joined.contains("获得5积分"));
        // The score is also read from tv_score inside cl_finish; findViewById returns the first
        // match, so this is the first finished row.
        assertEquals("5", ((android.widget.TextView) list.findViewById(R.id.cl_finish).findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void loggedOutSurveyAndJoinedTabAskForLogin() throws Exception {
        Application app = Host.start();
        // With no login the list is opened directly, skipping start-up and Mine.
        Activity list = Host.open(new Intent(app, ResearchListActivity.class), 3);
        View screen = list.getWindow().getDecorView();
        Host.click(screen, "糖尿病随访现状调查");
        assertEquals(SSOLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        Host.click(screen, "已参与");
        assertEquals(SSOLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The joined tab's content must not appear, since its click only started login.
        assertFalse(Host.texts(screen).contains("已参与调研"));
    }
}
