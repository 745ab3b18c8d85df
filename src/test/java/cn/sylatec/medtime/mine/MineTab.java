package cn.sylatec.medtime.mine;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.StartupActivity;

import static org.robolectric.Shadows.shadowOf;

/** Reaches the Mine tab from the start, signed in, and opens the screens that its rows start. */
final class MineTab {

    private MineTab() {
    }

    static Activity open(String user) throws Exception {
        Activity startup = Host.open(new Intent(Host.start(), StartupActivity.class), 5);
        Host.login(user);
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        main.findViewById(R.id.main_mine_rb).performClick();
        Host.idle(3);
        return main;
    }

    /** Taps the row showing the text and opens the screen that it starts. */
    static Activity tap(Activity from, String row) throws Exception {
        Host.click(from.getWindow().getDecorView(), row);
        return Host.open(shadowOf(from).getNextStartedActivity(), 3);
    }

    static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }
}
