/*
 * Shows a list of image URLs in a swipeable pager with a one-based page counter. start() passes
 * the URLs under imgs and the first page under position, and onCreate finishes at once if imgs is
 * missing. While started, the activity listens for a sticky EmptyHolderB event that closes it.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.guide.PptPagerAdapter;
import cn.sylatec.medtime.domain.wrapper.EmptyHolderB;
import cn.sylatec.medtime.util.AppUtil;
import cn.sylatec.medtime.view.HackyViewPager;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

public class ViewPictureActivity extends BaseActivity {
    private HackyViewPager viewPager;
    private TextView pageIndicator;

    public static void start(Context context, String[] urls, int startPosition) {
        Intent intent = new Intent(context, ViewPictureActivity.class);
        intent.putExtra("imgs", urls);
        intent.putExtra("position", startPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setDarkStatusBar(this, getWindow().getDecorView());
        setContentView(R.layout.activity_view_picture);


        int current = getIntent().getIntExtra("position", 0);
        String[] urls = getIntent().getStringArrayExtra("imgs");
        if (urls == null) {
            finish();
            return;
        }
        final int count = urls.length;
        pageIndicator = findViewById(R.id.view_pictures_current_page);
        viewPager = findViewById(R.id.viewpager);

        // The counter first shows page 1. setCurrentItem below fires onPageSelected when the start
        // position differs from 0, so with 5 URLs and position 2 the counter ends up showing 3 of
        // 5.
        pageIndicator.setText(getString(R.string.picture_page_indicator, 1, count));

        final PptPagerAdapter adapter = new PptPagerAdapter(getSupportFragmentManager(), Arrays.asList(urls));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                pageIndicator.setText(getString(R.string.picture_page_indicator,
                        position + 1, count));
            }
        });

        viewPager.setCurrentItem(current);
    }


    /**
     * Because the event is sticky, one posted before register() in onStart is still delivered. It
     * is removed after closing, so later viewers are not closed by the same event.
     */
    @Subscribe(sticky = true)
    public void onEvent(EmptyHolderB holder) {
        if (holder != null) {
            finish();
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onDestroy() {
        // viewPager stays null when onCreate finished early for missing URLs, hence the check.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        super.onDestroy();
    }
}
