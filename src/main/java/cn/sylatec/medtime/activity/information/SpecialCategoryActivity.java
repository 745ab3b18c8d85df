/*
 * Hosts a SpecialListFragment as the whole screen content, replacing android.R.id.content each
 * time the activity is created.
 */
package cn.sylatec.medtime.activity.information;

import android.os.Bundle;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.fragment.SpecialListFragment;

public class SpecialCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, SpecialListFragment.newInstance()).commit();
    }
}
