/*
 * Shows the book screen by putting a new BookFragment in the activity's whole content area;
 * launch() starts it from any Context.
 */
package cn.sylatec.medtime.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.fragment.BookFragment;

/**
 * 图书界面
 */
public class BookActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, BookActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Because replace() removes whatever already sits in android.R.id.content, a recreated
        // activity still ends up with a single BookFragment.
        super.onCreate(savedInstanceState);

        // 使用 Fragment 实现
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new BookFragment())
                .commit();
    }
}
