/*
 * Robolectric tests of the meeting tab. The app is started from StartupActivity, the activity it
 * launches is opened as the main screen, and the meeting radio button is clicked. The tests then
 * check the visible texts after tag taps, the filter dialog, and the calendar, selected and
 * my-meetings entries. Host supplies the opening, clicking by visible text, idling and text
 * collection. meetingTab and tumourTagShowsOnlyItsMeeting are shared steps that several tests
 * reuse, so a change to either affects all of them.
 */
package cn.sylatec.medtime.meeting;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.article.api.ArticleApiProvider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    /**
     * Follows startup into main by opening the activity StartupActivity starts next. The idle
     * after the tab click lets the tab load before the decor view is returned for text lookups.
     */
    static View meetingTab() throws Exception {
        Activity startup = Host.open(new Intent(Host.start(), StartupActivity.class), 5);
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        main.findViewById(R.id.main_meeting_rb).performClick();
        Host.idle(3);
        return main.getWindow().getDecorView();
    }

    /**
     * Taps the tag label "肿瘤(2)" and expects only its congress in the list. The assertion message
     * prints every text, so a failure shows what was on screen.
     */
    static void tumourTagShowsOnlyItsMeeting(View screen) {
        Host.click(screen, "肿瘤(2)");
        Host.idle(2);
        List<String> texts = Host.texts(screen);
        assertTrue(texts.toString(), texts.contains("中国肿瘤学大会"));
        assertFalse(texts.contains("2024长城心脏病学会议"));
    }

    @Test
    public void meetingTabListsAndFiltersMeetings() throws Exception {
        View screen = meetingTab();
        assertTrue(Host.texts(screen).contains("2024长城心脏病学会议"));

        tumourTagShowsOnlyItsMeeting(screen);

        // The filter opens as a dialog, so the city and confirm labels are searched in that
        // dialog's own decor view rather than in the tab's screen.
        Host.click(screen, "筛选");
        Dialog filter = ShadowDialog.getLatestDialog();
        View dialog = filter.getWindow().getDecorView();
        Host.click(dialog, "北京");
        Host.click(dialog, "确定");
        Host.idle(2);
        // With the city chosen, the list narrows to the heart meeting and the tumour congress
        // drops out.
        List<String> texts = Host.texts(screen);
        assertTrue(texts.toString(), texts.contains("2024长城心脏病学会议"));
        assertFalse(texts.contains("中国肿瘤学大会"));
    }

    @Test
    public void anEmptyFilterPutsTheTagRowBackOnAll() throws Exception {
        View screen = meetingTab();
        tumourTagShowsOnlyItsMeeting(screen);

        // Confirming with nothing picked shows the full list again, and the reused step then
        // proves the tag can be tapped once more.
        Host.click(screen, "筛选");
        Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Host.idle(2);
        assertTrue(Host.texts(screen).contains("2024长城心脏病学会议"));

        // the field tag is no longer chosen, so a tap on it filters again
        tumourTagShowsOnlyItsMeeting(screen);
    }

    @Test
    public void calendarSelectedAndMyMeetingsOpenFromTheTab() throws Exception {
        Application app = Host.start();
        // The user logs in before the two collectMeeting calls. toBlocking().first() waits on each
        // call's first result, so both have finished before the app opens.
        Host.login("doctor");
        ArticleApiProvider.getArticleApi(app).collectMeeting(22, 1).toBlocking().first();
        ArticleApiProvider.getArticleApi(app).collectMeeting(24, 1).toBlocking().first();
        Activity startup = Host.open(new Intent(app, StartupActivity.class), 5);
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        main.findViewById(R.id.main_meeting_rb).performClick();
        Host.idle(3);
        View tab = main.getWindow().getDecorView();
        // This drops the launches made during startup, so each later getNextStartedActivity
        // returns the screen the tapped entry started.
        shadowOf(main).clearNextStartedActivities();

        Host.click(tab, "会议日历");
        View calendar = Host.open(shadowOf(main).getNextStartedActivity(), 2).getWindow().getDecorView();
        // The calendar is moved to the month "6月" before the heart meeting is looked for.
        Host.click(calendar, "6月");
        Host.idle(2);
        assertTrue(Host.texts(calendar).toString(), Host.texts(calendar).contains("2024长城心脏病学会议"));

        Host.click(tab, "精选会议");
        List<String> selected = Host.texts(Host.open(shadowOf(main).getNextStartedActivity(), 2).getWindow().getDecorView());
        assertTrue(selected.contains("2024长城心脏病学会议"));
        assertFalse(selected.contains("中国肿瘤学大会"));

        Host.click(tab, "我的会议");
        // The my-meetings pages are the children of the vp view group: child 0 is the first tab
        // and child 1 the second.
        android.view.ViewGroup pages = Host.open(shadowOf(main).getNextStartedActivity(), 2).findViewById(R.id.vp);
        List<String> mine = Host.texts(pages.getChildAt(0));
        assertTrue(mine.toString(), mine.contains("中国肿瘤学大会"));
        assertFalse(mine.contains("2024长城心脏病学会议"));
        // the first tab holds the meetings not yet ended, the second the ended ones
        assertFalse(mine.contains("心电图与影像读图工作坊"));
        List<String> ended = Host.texts(pages.getChildAt(1));
        assertTrue(ended.toString(), ended.contains("心电图与影像读图工作坊") && !ended.contains("中国肿瘤学大会"));
        // registered apart from the favourites
        int registered = mine.indexOf("糖尿病与代谢研讨会");
        assertTrue(mine.toString(), mine.indexOf("我报名的会议") < registered && registered < mine.indexOf("我收藏的会议")
                && mine.indexOf("我收藏的会议") < mine.indexOf("中国肿瘤学大会"));
    }
}
