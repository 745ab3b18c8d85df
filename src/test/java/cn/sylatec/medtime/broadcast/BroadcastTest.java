/*
 * Tests the broadcast course features by reaching them as the app does, from MainActivity through
 * its tab and routes. main opens MainActivity, logging in first when a user is given, and keeps it
 * in a field that course and later routes start from. started drains the application's queue of
 * started intents until it finds the wanted screen, then opens it. Dialogs and toasts are read
 * through ShadowDialog and ShadowToast, and slow screens are awaited by polling: paid for the pay
 * amount, signUp for the code StubServer sent. StubServer is stopped after each test.
 */
package cn.sylatec.medtime.broadcast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.broadcast.adapter.VideoFlowAdapter;
import cn.sylatec.medtime.model.VideoFlowBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Broadcast courses (jobs I1 to I9), reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    /**
     * Set by main; course and later routes need it, so main must run before either in a test.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /** Each test begins from the stand-in's data files. */
    @After
    public void stop() {
        stubserver.StubServer.stop();
    }

    private Activity main(String user) throws Exception {
        // A null user leaves the app without a login.
        if (user != null) {
            Host.login(user);
        }
        main = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 1);
        return main;
    }

    private Activity tab(String user) throws Exception {
        // Switches MainActivity to the broadcast tab; the idle lets its lists load.
        main(user).findViewById(R.id.main_broadcast_rb).performClick();
        Host.idle(3);
        return main;
    }

    /** Opens the next started screen of the given class (screens the start opens are passed by). */
    private static Activity started(Class<?> type) throws Exception {
        Intent next;
        do {
            // Each call consumes one queued intent, so screens skipped here cannot be found by a
            // later call.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        // The queue ran out before a screen of that class was started.
        assertTrue(type.getSimpleName() + " was not started", next != null);
        return Host.open(next, 3);
    }

    private static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    private static String toast() {
        // The toast's texts joined as a list string, so assertions compare the bracketed form such
        // as "[报名成功]".
        return Host.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    private Activity course(String route) throws Exception {
        // The route is the host path with its query, e.g. "bc_detail/101?course_type=live".
        RouterHelper.openHost(main, route);
        return started(cn.sylatec.medtime.broadcast.activity.CourseDetailActivity.class);
    }

    /** Fills the sign-up dialog: the phone, the code the stand-in sent (or the given one), then signs up. */
    private static void signUp(Dialog dialog, String phone, String code) {
        ((EditText) dialog.findViewById(R.id.et_sign_up_phone)).setText(phone);
        dialog.findViewById(R.id.stv_send_code).performClick();
        // Polls up to 50 short idles until StubServer has recorded a code for that phone.
        for (int i = 0; i < 50 && stubserver.StubServer.sentCode(phone) == null; i++) {
            Host.idle(0.1);
        }
        ((EditText) dialog.findViewById(R.id.et_sign_up_code)).setText(code != null ? code : stubserver.StubServer.sentCode(phone));
        dialog.findViewById(R.id.stv_sign_up).performClick();
        Host.idle(2);
    }

    /** Lets the clock run until the pay page shows the amount (its third answer: price, coupons, then the price with the coupon), at most 10 s of real time. */
    private static void paid(Activity pay, String amount) {
        // Checks both the text and the wall clock, so it returns after 10000 ms even if the amount
        // never shows; the caller's assertion then reports the failure.
        for (long end = System.currentTimeMillis() + 10000; !texts(pay).contains(amount) && System.currentTimeMillis() < end; ) {
            Host.idle(0.1);
        }
    }

    private static View fragmentView(Activity activity, Class<?> type) {
        // Looks only at the activity's top-level support fragments, not nested ones, and returns
        // the first of the type.
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Types into the page's comment field and publishes, then idles so the sent text is shown.
     */
    private static void send(View page, String text) {
        ((EditText) page.findViewById(R.id.et_comment)).setText(text);
        page.findViewById(R.id.tv_publish).performClick();
        Host.idle(2);
    }

    @Test
    public void courseTabListsCoursesByCategory() throws Exception {
        List<String> shown = texts(tab(null));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("推荐", "高血压", "心力衰竭", "近期直播",
                "肺结节的随访策略", "高血压规范化诊疗", "心衰药物治疗进阶（系列课）")));
    }

    @Test
    public void freeZoneListsOnlyFreeCourses() throws Exception {
        Host.click(tab(null).getWindow().getDecorView(), "免费专区");
        List<String> shown = texts(started(cn.sylatec.medtime.broadcast.activity.BdFreeZoneActivity.class));
        assertTrue(shown.toString(), shown.contains("高血压规范化诊疗") && shown.contains("肺结节的随访策略"));
        assertFalse(shown.contains("心衰药物治疗进阶（系列课）"));
    }

    @Test
    public void subscribedCategoriesBecomeTheTabs() throws Exception {
        // The broadcast tab's fragment, found by tag; its child in fragment_container holds the
        // button that opens the category choice.
        Fragment tab = ((AppCompatActivity) tab("doctor")).getSupportFragmentManager().findFragmentByTag("BroadcastTabFragment");
        tab.getChildFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.more).performClick();
        Activity choose = started(cn.sylatec.medtime.broadcast.activity.BdSubscribeActivity.class);
        Host.click(choose.getWindow().getDecorView(), "肺癌");
        Host.click(choose.getWindow().getDecorView(), "保存");
        Host.idle(2);
        assertTrue(choose.isFinishing());
        // The saved choice replaces the shown categories: the chosen one and its course appear,
        // the former category does not.
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("肺癌") && shown.contains("肺结节的随访策略"));
        assertFalse(shown.contains("高血压"));
    }

    @Test
    public void recommendedCoursesList() throws Exception {
        // The recommended list is opened by route with fromRecommend set to "true".
        RouterHelper.openWithParams(main(null), "higher_course", RouterHelper.singletonMap("fromRecommend", "true"));
        List<String> shown = texts(started(cn.sylatec.medtime.broadcast.activity.BdHigherUpsCourseActivity.class));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("精选课程", "高血压规范化诊疗", "心衰药物治疗进阶（系列课）")));
    }

    @Test
    public void coursePageSignsUpFavouritesSharesTakesCouponsGroupBuysAndTries() throws Exception {
        main("doctor");
        Activity page = course("bc_detail/101?course_type=live");
        page.findViewById(R.id.iv_course_collect).performClick();
        Host.idle(1);
        // Favoriting answers with a toast; sharing opens ShareDialog.
        assertEquals("[Favorite success]", toast());
        page.findViewById(R.id.iv_course_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.sylatec.medtime.dialog.ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        Host.click(page.getWindow().getDecorView(), "领取优惠券");
        Dialog coupons = ShadowDialog.getLatestDialog();
        Host.click(coupons.getWindow().getDecorView(), "立即领取");
        Host.idle(1);
        // The coupon dialog marks the coupon as taken.
        assertTrue(texts(coupons).toString(), texts(coupons).contains("已领取"));
        coupons.dismiss();

        Host.click(page.getWindow().getDecorView(), "免费报名");
        assertEquals("[报名成功]", toast());
        Host.idle(2);
        assertTrue(texts(page).toString(), texts(page).contains("立即观看"));
        Host.login("student");
        // Signing up is per account: another user still sees the sign-up button.
        assertTrue("another account has not signed up", texts(course("bc_detail/101?course_type=live")).contains("免费报名"));
        Host.login("doctor");

        Activity groupPage = course("bc_detail/104?course_type=live");
        List<String> group = texts(groupPage);
        assertTrue(group.toString(), group.containsAll(java.util.Arrays.asList("发起拼单", "¥ 19", "单独购买", "¥ 29")));
        Host.click(groupPage.getWindow().getDecorView(), "发起拼单");
        Activity groupPay = started(cn.sylatec.medtime.broadcast.activity.BdPayDetailActivity.class);
        paid(groupPay, "支付 ¥9.00");
        // The taken coupon applies to the group price: 19 minus 10.0 gives the 9.00 to pay.
        assertTrue("the coupon taken is off the group price: " + texts(groupPay), texts(groupPay).containsAll(java.util.Arrays.asList("发起拼单", "- ¥10.0", "支付 ¥9.00")));

        Activity series = course("bc_detail/102?course_type=series");
        series.findViewById(R.id.tv_try_and_see).performClick();
        Host.idle(1);
        // On a series course the trial button reveals the trial layout.
        assertEquals(View.VISIBLE, series.findViewById(R.id.ll_try_and_see).getVisibility());
    }

    @Test
    public void followOnTheCoursePageIsTheAccountsOwn() throws Exception {
        main("doctor");
        Host.click(course("bc_detail/101?course_type=live").getWindow().getDecorView(), "关注");
        Host.idle(1);
        assertEquals("[Follow success]", toast());
        Activity page = course("bc_detail/101?course_type=live");
        assertTrue(texts(page).toString(), texts(page).contains("已关注"));
        Host.login("student");
        // Following is kept per account, and tapping the followed label again unfollows.
        assertFalse("another account does not follow", texts(course("bc_detail/101?course_type=live")).contains("已关注"));
        Host.login("doctor");
        page = course("bc_detail/101?course_type=live");
        Host.click(page.getWindow().getDecorView(), "已关注");
        Host.idle(1);
        assertEquals("[Unfollow success]", toast());
        assertTrue(texts(page).toString(), texts(page).contains("关注"));
    }

    @Test
    public void buyingReachesTheUnpaidAnswer() throws Exception {
        main("doctor");
        Activity page = course("bc_detail/102?course_type=series");
        Host.click(page.getWindow().getDecorView(), "立即购买");
        Activity pay = started(cn.sylatec.medtime.broadcast.activity.BdPayDetailActivity.class);
        paid(pay, "支付 ¥79.00");
        // The best coupon is applied by default: 20.0 off leaves 79.00, so the listed price is 99.
        assertTrue("the best coupon is off the price: " + texts(pay), texts(pay).containsAll(java.util.Arrays.asList("- ¥20.0", "支付 ¥79.00")));

        pay.findViewById(R.id.stv_select_coupon).performClick();
        assertTrue(texts(started(cn.sylatec.medtime.broadcast.activity.BdCouponActivity.class)).contains("心血管课程券"));

        // Choosing a payment option and confirming reaches an unpaid answer.
        pay.findViewById(R.id.tv_to_pay).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        Host.click(choose.getWindow().getDecorView(), "支付宝支付");
        Host.click(choose.getWindow().getDecorView(), "确认支付");
        Host.idle(2);
        assertFalse("an unpaid order closes nothing", pay.isFinishing());
        // No result is set and the page stays open when the order is not paid.
        assertNull(shadowOf(pay).getResultIntent());
    }

    @Test
    public void liveAndReplayPlayWithChatQuestionsAndComments() throws Exception {
        // A web link is routed to CoursePlayActivity; "play" opens live course 105 with its chat,
        // questions and review tabs.
        RouterHelper.openUrl(main("doctor"), "https://e.medportal.example/broadcast/live/id/105/play");
        Activity live = started(cn.sylatec.medtime.broadcast.activity.CoursePlayActivity.class);
        assertTrue(texts(live).toString(), texts(live).containsAll(java.util.Arrays.asList("聊天", "提问", "评价")));
        View chat = fragmentView(live, cn.sylatec.medtime.broadcast.play.PlayChatFragment.class);
        // The chat loads the course's history before anything is sent.
        assertTrue("the course's chat history: " + Host.texts(chat), Host.texts(chat).contains("欢迎来到直播间"));
        send(chat, "请问用药剂量");
        assertTrue(Host.texts(chat).toString(), Host.texts(chat).contains("请问用药剂量"));
        View qa = fragmentView(live, cn.sylatec.medtime.broadcast.play.QaFragment.class);
        send(qa, "何时复查？");
        assertTrue(Host.texts(qa).toString(), Host.texts(qa).contains("何时复查？"));

        // "replay" opens course 101 for playback with its comment fragment.
        RouterHelper.openUrl(main, "https://e.medportal.example/broadcast/live/id/101/replay");
        Activity replay = started(cn.sylatec.medtime.broadcast.activity.CoursePlayActivity.class);
        View comments = fragmentView(replay, cn.sylatec.medtime.broadcast.play.PlayCommentFragment.class);
        send(comments, "讲得清楚");
        assertTrue(Host.texts(comments).toString(), Host.texts(comments).contains("讲得清楚"));
    }

    @Test
    public void replayLinkStartsAtItsSecond() throws Exception {
        RouterHelper.openUrl(main("doctor"), "https://e.medportal.example/broadcast/live/id/101/replay?time=120");
        Activity replay = started(cn.sylatec.medtime.broadcast.activity.CoursePlayActivity.class);
        com.kk.taurus.playerbase.widget.BaseVideoView video = replay.findViewById(R.id.videoView);
        // time=120 in the link becomes a start position of 120 × 1000 = 120000 ms.
        assertEquals("120 s in milliseconds", 120000, video.getPlayer().getDataSource().getStartPos());
    }

    @Test
    public void videoFeedSwipesOnToTheNextVideos() throws Exception {
        // singletonMap's result is filled further, so it must return a mutable map.
        Map<String, String> params = RouterHelper.singletonMap("source", "0");
        for (String key : new String[]{"wisdomId", "style", "tabId", "filedId"}) {
            params.put(key, "0");
        }
        params.put("type", "4");
        params.put("id", "101");
        RouterHelper.openWithParams(main(null), "video_flow", params);
        Activity feed = started(cn.sylatec.medtime.broadcast.activity.ListPlayActivity.class);
        Host.idle(2);
        assertTrue(texts(feed).toString(), texts(feed).contains("高血压规范化诊疗"));
        RecyclerView list = feed.findViewById(R.id.recycler);
        int count = list.getAdapter().getItemCount();
        // More than two items means the next page was appended after the first video.
        assertTrue("the next page follows the first video", count > 2);
        list.scrollToPosition(count - 1);
        Host.idle(1);
        // Scrolled to the last item, the first video's title is no longer shown.
        assertFalse(texts(feed).contains("高血压规范化诊疗"));
    }

    @Test
    public void homeFeedVideoCoverOpensItsFeed() throws Exception {
        android.support.v4.view.ViewPager pager = main(null).findViewById(R.id.viewpager);
        // The fragment at page 1 of MainActivity's pager holds the home feed.
        View home = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        RecyclerView list = ((com.jude.easyrecyclerview.EasyRecyclerView) home.findViewById(R.id.recycle_view)).getRecyclerView();
        // Scrolls one position at a time until a row with the title is bound, or the items run
        // out.
        for (int i = 0; Host.find(list, "三分钟看懂心电图ST段") == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.idle(0.2);
        }
        ((View) Host.find(list, "三分钟看懂心电图ST段").getParent()).findViewById(R.id.iv_video_img).performClick();
        Activity feed = started(cn.sylatec.medtime.broadcast.activity.ListPlayActivity.class);
        assertTrue(texts(feed).toString(), texts(feed).contains("三分钟看懂心电图ST段"));
        Host.idle(1);
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        List<VideoFlowBean> shown = ((VideoFlowAdapter) ((RecyclerView) feed.findViewById(R.id.recycler)).getAdapter()).getAllData();
        // HashSet.add returns false for an id already seen, so any repeated video fails.
        shown.forEach(video -> assertTrue("each video once", ids.add(video.id)));
        assertTrue("the next page follows the first video", shown.size() > 1);
    }

    @Test
    public void broadcastWebPageOpensWithItsTitle() throws Exception {
        Map<String, String> params = RouterHelper.singletonMap("url", stubserver.StubServer.url() + "broadcast/recommend/course");
        params.put("title", "精品课程");
        RouterHelper.openWithParams(main(null), "bc_web", params);
        Activity web = started(cn.sylatec.medtime.broadcast.activity.BdWebViewActivity.class);
        assertTrue(texts(web).toString(), texts(web).contains("精品课程"));
        assertFalse(web.isFinishing());
        // The page's script shares a picture; WebView calls the bridge on a thread of its own.
        Object bridge = shadowOf((android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.web_container)).getChildAt(0)).getJavascriptInterface("AndroidFunction");
        java.lang.reflect.Method share = bridge.getClass().getMethod("pushZhihuiImg", String.class);
        share.setAccessible(true);
        // Invoked on a separate thread and joined before idling, so anything the bridge posts back
        // to the main thread runs within Host.idle.
        Thread bridgeThread = new Thread(() -> {
            try {
                share.invoke(bridge, "https://images.cdn.example/course.png");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        Host.idle(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.sylatec.medtime.dialog.ShareDialog);
    }

    @Test
    public void signUpWithAWrongCodeIsRefused() throws Exception {
        main("resident");
        Activity page = course("bc_detail/101?course_type=live");
        Host.click(page.getWindow().getDecorView(), "免费报名");
        Dialog dialog = ShadowDialog.getLatestDialog();
        signUp(dialog, "13800000009", "000000");
        // A wrong code is refused with a toast; the dialog stays open and the page still offers
        // sign-up.
        assertEquals("[验证码错误]", toast());
        assertTrue(dialog.isShowing());
        assertTrue(texts(page).contains("免费报名"));
    }

    /** Without a phone the group buy asks for one first; once the code verifies it, the group buy opens. */
    @Test
    public void groupBuyOpensOnceThePhoneIsVerified() throws Exception {
        main("resident");
        Activity page = course("bc_detail/104?course_type=live");
        Host.click(page.getWindow().getDecorView(), "发起拼单");
        // A null code makes signUp use the code StubServer sent for the phone.
        signUp(ShadowDialog.getLatestDialog(), "13800000009", null);
        // The first screen after verification is the single purchase, not the group buy.
        assertFalse("the code opens the single purchase first", texts(started(cn.sylatec.medtime.broadcast.activity.BdPayDetailActivity.class)).contains("发起拼单"));
        Host.click(page.getWindow().getDecorView(), "发起拼单");
        List<String> group = texts(started(cn.sylatec.medtime.broadcast.activity.BdPayDetailActivity.class));
        // A second tap, with the phone now verified, opens the group buy at 19.00.
        assertTrue(group.toString(), group.containsAll(java.util.Arrays.asList("发起拼单", "支付 ¥19.00")));
    }

    @Test
    public void unpaidSeriesStaysLockedButTheTrialLessonPlays() throws Exception {
        main("doctor");
        // Lesson 0 is the trial: it plays, and the other lessons offer buying.
        lesson(course("bc_detail/102?course_type=series"), 0);
        Activity trial = started(cn.sylatec.medtime.broadcast.activity.CoursePlayActivity.class);
        assertTrue("the other lessons offer buying", texts(trial).contains("购买"));
        lesson(course("bc_detail/102?course_type=series"), 1);
        // A locked lesson leads to the pay page instead of playing.
        started(cn.sylatec.medtime.broadcast.activity.BdPayDetailActivity.class);
    }

    private static void lesson(Activity page, int position) {
        // The fragment's root view is the lesson list itself; findViewHolderForAdapterPosition
        // returns a holder only for rows already laid out.
        RecyclerView lessons = (RecyclerView) fragmentView(page, cn.sylatec.medtime.broadcast.fragment.CourseListFragment.class);
        lessons.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.include_director).performClick();
        Host.idle(1);
    }

    @Test
    public void doctorsOnlyCourseTurnsOthersAway() throws Exception {
        main("student");
        Activity page = course("bc_detail/102?course_type=series");
        page.findViewById(R.id.tv_try_and_see).performClick();
        Host.idle(1);
        assertTrue(texts(ShadowDialog.getLatestDialog()).toString(), texts(ShadowDialog.getLatestDialog()).contains("该课程仅支持认证医生观看，请到个人中心完成认证后重试"));
        // The doctors-only rule shows its dialog text and keeps the trial layout GONE.
        assertEquals(View.GONE, page.findViewById(R.id.ll_try_and_see).getVisibility());
    }
}
