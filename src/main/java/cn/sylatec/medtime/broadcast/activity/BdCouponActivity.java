/*
 * Opens a screen holding one coupon list fragment. createIntent puts a class id and a group-buy
 * flag into the intent. onCreate logs a page event and copies both values into the fragment's
 * arguments. It then places the fragment over the whole content area and turns off swipe-back.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.fragment.CouponListFragment;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;

public class BdCouponActivity extends SwipeBackActivity {

    private String[] tabTitles = {"可用卡券", "历史卡券"};

    public static Intent createIntent(Context context, int classId, boolean isGroupBuy) {
        Intent intent = new Intent(context, BdCouponActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("IS_GROUP_BUY", isGroupBuy);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_coupon);
        StatisticsUtil.logEventWithType(this, "app_p_bccontent_payment_coupon", PageParams.bccontentPaymentCoupon(this, ""));

        CouponListFragment mCouponListFragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        // The extra "class_id" is passed on under the different key "classId". A missing id
        // becomes 0, and a missing flag becomes false.
        bundle.putInt("classId", intent.getIntExtra("class_id", 0));
        bundle.putBoolean("IS_GROUP_BUY", intent.getBooleanExtra("IS_GROUP_BUY", false));
        mCouponListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mCouponListFragment).commit();
        // Swipe-back is turned off after the fragment is committed, so this screen can't be closed
        // by swiping.
        setSwipeEnabled(false);
    }

}
