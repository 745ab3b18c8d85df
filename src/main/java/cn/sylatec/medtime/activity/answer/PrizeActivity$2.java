package cn.sylatec.medtime.activity.answer;

import android.content.Intent;
import android.view.View;

import cn.sylatec.medtime.util.AppUtils;

/**
 * Tapping the prize area opens the drug app when it is installed, and a web page otherwise.
 */
class PrizeActivity$2 implements View.OnClickListener {
    final PrizeActivity activity;

    PrizeActivity$2(PrizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean installed = AppUtils.isDrugAppInstalled(activity);
        if (installed) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("cn.sylatec.medicinehelper");
            activity.startActivity(intent);
        } else {
            AppUtils.openUrl(activity, "http://app.example/drugs.htm");
        }
    }
}
