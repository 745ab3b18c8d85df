/*
 * Shows a completion screen whose single home button just finishes the activity, returning to
 * whatever screen lies beneath it on the back stack.
 */
package cn.sylatec.medtime.research.activity;

import android.os.Bundle;
import android.view.View;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.research.R;

public class DoAllResearchActivity extends SwipeBackActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_do_all_research);

    findViewById(R.id.stv_to_home).setOnClickListener(this::onHomeClick);
  }

  private void onHomeClick(View view) {
    finish();
  }
}
