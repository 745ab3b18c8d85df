/*
 * Drives the quiz area through its screens and checks what the stub server's answers make them
 * show. Each test starts from home() and taps its way onward, and Host.opened picks up the screen
 * the tap started. One answer flows from the answer screen into the history and ranking screens.
 * The last test mixes two accounts to show that the ranking orders by answered count and by right
 * count separately.
 */
package cn.sylatec.medtime.answer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.answer.activity.AnswerActivity;
import cn.sylatec.medtime.answer.activity.HistoryActivity;
import cn.sylatec.medtime.answer.activity.MyAnswerActivity;
import cn.sylatec.medtime.answer.activity.TopActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    /** The quiz home as its intent opens it, signed in, with the stand-in fresh from its data. */
    private static Activity home() throws Exception {
        stubserver.StubServer.stop();
        Application app = Host.start();
        // Scores are kept per account, as the last test's two sign-ins show, so signing in comes
        // before the quiz home is built.
        Host.login("doctor");
        return Host.open(new Intent(app, MyAnswerActivity.class), 2);
    }

    @Test
    public void answeredQuestionIsScoredAndListedInHistoryAndRank() throws Exception {
        Activity home = home();
        // Tapping today's question starts the answer screen. Picking option A, the right one,
        // makes that same screen pair the right answer with the chosen one, here A and A.
        Host.click(home.getWindow().getDecorView(), "今日真题");
        Activity quiz = Host.opened(AnswerActivity.class);
        Host.click(quiz.getWindow().getDecorView(), "A. 24小时动态血压监测");
        List<String> result = Host.texts(quiz.getWindow().getDecorView());
        assertTrue(result.toString(), result.contains("正确答案：A　你的答案：A"));

        // One answered and one right, so the history reads 1 and 1, and the ranking shows 1
        // question at 1/1 = 100%.
        Host.click(home.getWindow().getDecorView(), "答题成绩");
        List<String> history = Host.texts(Host.opened(HistoryActivity.class).getWindow().getDecorView());
        assertTrue(history.toString(), history.contains("答题 1") && history.contains("答对 1"));
        Host.click(home.getWindow().getDecorView(), "排行榜");
        List<String> rank = Host.texts(Host.opened(TopActivity.class).getWindow().getDecorView());
        assertTrue(rank.toString(), rank.contains("1题") && rank.contains("100%"));
    }

    @Test
    public void wrongAnswerScoresNothingAndListsAmongErrors() throws Exception {
        Activity home = home();
        Host.click(home.getWindow().getDecorView(), "今日真题");
        Activity quiz = Host.opened(AnswerActivity.class);
        Host.click(quiz.getWindow().getDecorView(), "C. 心电图");
        assertTrue(Host.texts(quiz.getWindow().getDecorView()).contains("正确答案：A　你的答案：C"));

        Host.click(home.getWindow().getDecorView(), "答题成绩");
        List<String> history = Host.texts(Host.opened(HistoryActivity.class).getWindow().getDecorView());
        assertTrue(history.toString(), history.contains("答题 1") && history.contains("答对 0"));
        // The wrong-questions entry reuses the answer screen, and the missed question's text must
        // appear there.
        Host.click(home.getWindow().getDecorView(), "错题");
        List<String> errors = Host.texts(Host.opened(AnswerActivity.class).getWindow().getDecorView());
        assertTrue(errors.toString(), errors.contains("晨峰血压最适合用哪种方法评估？"));
    }

    @Test
    public void anotherAccountTakesTheQuestionThatTheFirstAnswered() throws Exception {
        Activity home = home();
        Host.click(home.getWindow().getDecorView(), "今日真题");
        Host.click(Host.opened(AnswerActivity.class).getWindow().getDecorView(), "C. 心电图");

        // The student answers the same question of the day from a fresh home opened off the
        // doctor's screen, and gets it right this time.
        Host.login("student");
        Activity own = Host.open(new Intent(home, MyAnswerActivity.class), 2);
        Host.click(own.getWindow().getDecorView(), "今日真题");
        Activity quiz = Host.opened(AnswerActivity.class);
        Host.click(quiz.getWindow().getDecorView(), "A. 24小时动态血压监测");
        List<String> result = Host.texts(quiz.getWindow().getDecorView());
        assertTrue(result.toString(), result.contains("正确答案：A　你的答案：A"));

        // The doctor answered an earlier question too: two answered (none right) against one (right).
        stubserver.StubServer.addToSet("questions_done@doctor", "202");
        // The ranking is checked from the student's screen first, then the doctor's. The login at
        // the loop's end switches back, so the second pass asks as the doctor.
        for (Activity asking : new Activity[]{own, home}) {
            Host.click(asking.getWindow().getDecorView(), "排行榜");
            Activity top = Host.opened(TopActivity.class);
            List<String> byAnswered = Host.texts(top.findViewById(R.id.answer_top_complete));
            List<String> byRight = Host.texts(top.findViewById(R.id.answer_top_right));
            // The doctor leads on answered (2 against 1) and the student on right (1 against 0).
            // indexOf gives -1 for a missing name, so each comparison also fails when the later
            // name is absent.
            assertTrue(byAnswered.toString(), byAnswered.indexOf("李医生") >= 0 && byAnswered.indexOf("李医生") < byAnswered.indexOf("医学生小王"));
            assertTrue(byRight.toString(), byRight.indexOf("医学生小王") >= 0 && byRight.indexOf("医学生小王") < byRight.indexOf("李医生"));
            Host.login("doctor");
        }
    }
}
