/*
 * Shows the bookmark screen for one book, using the reader's stored screen brightness and colour
 * profile for its own window. It fills a tabbed pager whose pages come from BookMarkPagerAdapter,
 * keyed by the "book_id" extra. The close icon finishes the screen with a slide-down exit
 * animation.
 */
package cn.sylatec.medtime.activity.reader;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BookMarkPagerAdapter;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public class BookMarkActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String bookId = getIntent().getStringExtra("book_id");
		FBReaderApp myFBReaderApp = (FBReaderApp) ZLApplication.Instance();
		// A stored level of 0 leaves the window brightness untouched. Any other value is clamped
		// to 1..100 and divided by 100 into the window's 0..1 range, so 250 becomes 100 and then
		// 1.0f, and 37 becomes 0.37f.
		int brightness =  ((ZLAndroidLibrary)ZLAndroidLibrary.Instance()).ScreenBrightnessLevelOption.getValue();
		if (brightness != 0) {
			if (brightness < 1) {
				brightness = 1;
			} else if (brightness > 100) {
				brightness = 100;
			}
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness =  (float) brightness / 100;
			getWindow().setAttributes(layoutParams);
		}
		String colorProfileName = myFBReaderApp.ViewOptions.ColorProfileName.getValue();
		// Only the exact profile name "defaultLight" picks the light layout. Every other name,
		// null included, gets the dark layout.
		if ("defaultLight".equals(colorProfileName)) {
			setContentView(R.layout.activity_book_mark);
		} else {
			setContentView(R.layout.activity_dark_book_mark);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		pager.setAdapter(new BookMarkPagerAdapter(getSupportFragmentManager(), bookId));
		// The tabs take their count and titles from the pager's adapter, which is attached on the
		// line above.
		tabLayout.setupWithViewPager(pager);
		findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so that closing plays the slide-down animation
				// instead of the default one.
				overridePendingTransition(R.anim.push_out_to_down, R.anim.fade_out);
			}
		});
	}
}
