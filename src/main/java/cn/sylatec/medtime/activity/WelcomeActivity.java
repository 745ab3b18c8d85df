/*
 * First-run guide showing four full-page images in a pager, with an enter button that appears only
 * on the last image and leads to the main screen.
 */
package cn.sylatec.medtime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.GuidePagerAdapter;

import com.ui.statusbar.StatusBarStyler;

/**
 * 新手引导页面
 */
public class WelcomeActivity extends BaseActivity{
    private ViewPager viewPager;
    private ImageView enterButton;
    private int[] pageImages = {
            R.drawable.welcome1,
            R.drawable.welcome2,
            R.drawable.welcome3,
            R.drawable.welcome4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarStyler.setTranslucent(this, 50);
        viewPager = (ViewPager) findViewById(R.id.vp_welcome);
        enterButton = (ImageView) findViewById(R.id.iv_btn);
        enterButton.setOnClickListener(view -> onEnterClicked(view));
        viewPager.setAdapter(new GuidePagerAdapter(this, pageImages));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The button shows only on the last index (3 with four images) and hides again
                // when swiping back; before any page change its visibility is whatever the layout
                // sets.
                int visibility = position == pageImages.length - 1 ? View.VISIBLE: View.GONE;
                enterButton.setVisibility(visibility);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Finishing after starting MainActivity takes the guide off the back stack, so pressing back
     * from the main screen does not return here.
     */
    private void onEnterClicked(View view){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
