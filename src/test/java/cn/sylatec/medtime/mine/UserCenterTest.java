package cn.sylatec.medtime.mine;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** The Mine tab shows the signed-in user's name and points from the server. */
    @Test
    public void mineTabShowsUserFigures() throws Exception {
        Activity main = MineTab.open("student");
        List<String> texts = MineTab.texts(main);
        assertTrue(texts.toString(), texts.contains("医学生小王") && texts.contains("积分30"));
    }
}
