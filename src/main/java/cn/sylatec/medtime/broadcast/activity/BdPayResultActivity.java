/*
 * Shows the paid amount passed in as "result_amount", prefixed with a yuan sign, above two buttons
 * whose clicks all go to one handler.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.os.Bundle;
import android.view.View;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.broadcast.R;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;

public class BdPayResultActivity extends SwipeBackActivity implements View.OnClickListener{

    private SuperTextView stvResultAmount;
    private SuperButton btnWatchNow;
    private SuperButton btnBackHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_pay_result);
        //初始化布局
        bindViews();
        //金额展示
        String resultAmount = getIntent().getStringExtra("result_amount");
        // String.concat throws on null, so callers must always supply result_amount.
        stvResultAmount.setRightString("￥".concat(resultAmount));
    }
    private void bindViews() {
        stvResultAmount = (SuperTextView) findViewById(R.id.stv_result_amount);
        btnWatchNow = (SuperButton) findViewById(R.id.sb_watch_now);
        btnBackHome = (SuperButton) findViewById(R.id.sb_back_home);
        // Both buttons share onClick, which tells them apart by view id.
        btnWatchNow.setOnClickListener(this);
        btnBackHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sb_watch_now) {

        } else if (v.getId() == R.id.sb_back_home) {

        }
    }
}
