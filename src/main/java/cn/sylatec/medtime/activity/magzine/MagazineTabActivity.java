/*
 * Reads an issue's code, year, vol, issue and title from the extras into public fields, then sets
 * up a ViewPager whose MagazinePagerAdapter is given this activity and the support fragment
 * manager. A tab strip shows the pager's pages. The title falls back to fixed text when none is
 * passed.
 */
package cn.sylatec.medtime.activity.magzine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;

public class MagazineTabActivity extends BaseActivity {

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
    private MagazinePagerAdapter pagerAdapter;

	public String code;
	public String year;
	public String vol;
	public String issue;
    public String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine_tab);

        Bundle bundle = getIntent().getExtras();
		// The extras are read without a null check, so this screen must be started with an extras
		// bundle.
		code = bundle.getString("code");
		year = bundle.getString("year");
		vol = bundle.getString("vol");
		issue = bundle.getString("issue");
        title = bundle.getString("title");

        if(title != null) {
            setTitle(title);
        }else {
	        // A fixed fallback title is used when no "title" extra was passed.
	        setTitle("杂志");
        }

		viewPager = (ViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);

        pagerAdapter = new MagazinePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// The strip reads its tabs from the pager's adapter, so it is attached only after
		// setAdapter.
		tabStrip.setViewPager(viewPager);
	}
}
