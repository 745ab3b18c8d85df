/*
 * Hosts a category browser screen: open() starts it from any Context, and onCreate puts a
 * SpecialCategoryFragment built with newInstance(false) straight into the window's content area,
 * so no layout file is inflated.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.fragment.SpecialCategoryFragment;

public class SpecialCategoryActivity extends BaseActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, SpecialCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, SpecialCategoryFragment.newInstance(false)).commit();
    }
}
