/*
 * Hosts a BroadcastCategoryFragment, made with newInstance(true), over the whole content area.
 * start carries a tag id in the "tagId" extra, and onCreate hands it to the fragment before the
 * commit.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.broadcast.fragment.BroadcastCategoryFragment;

/**
 * 免费专区
 */

public class BdFreeZoneActivity extends BaseActivity {

    public static void start(Context context, String tagId) {
        Intent intent = new Intent(context, BdFreeZoneActivity.class);
        intent.putExtra("tagId", tagId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BroadcastCategoryFragment fragment = BroadcastCategoryFragment.newInstance(true);
        // If the activity was started without the extra, getStringExtra gives null, and that null
        // becomes the fragment's tag id.
        fragment.setTagId(getIntent().getStringExtra("tagId"));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment ).commit();
    }
}
