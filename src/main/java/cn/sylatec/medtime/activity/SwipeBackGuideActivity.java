/*
 * Displays the swipe-back guide layout and calls AppPrefs.hideSwipeBackGuide as soon as the screen
 * is created, so the call is made whether or not the user looks at the guide.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.storage.AppPrefs;

public class SwipeBackGuideActivity extends SwipeBackActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SwipeBackGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipeback_guide);
        AppPrefs.hideSwipeBackGuide(this);
    }
}
