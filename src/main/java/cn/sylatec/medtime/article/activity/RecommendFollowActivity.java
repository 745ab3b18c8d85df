/*
 * Hosts RecommendFollowFragment in a swipe-back screen that start opens with no extras.
 */
package cn.sylatec.medtime.article.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.follow.RecommendFollowFragment;

public class RecommendFollowActivity extends SwipeBackActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecommendFollowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend_follow);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container, RecommendFollowFragment.newInstance())
                    .commit();
        }
    }
}
