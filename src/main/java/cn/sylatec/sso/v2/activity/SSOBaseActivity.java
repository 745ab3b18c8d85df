package cn.sylatec.sso.v2.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Base of the account screens. The screens turn on the action bar's Up button and leave its click
 * to this class, which closes the screen. getTitleView gives the title shown as the action bar's
 * custom view.
 */
public class SSOBaseActivity extends AppCompatActivity {

    private TextView titleView;

    /**
     * Made on the first call; without an action bar it is kept but not shown.
     */
    public TextView getTitleView() {
        if (titleView == null) {
            titleView = new TextView(this);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(titleView);
            }
        }
        return titleView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
