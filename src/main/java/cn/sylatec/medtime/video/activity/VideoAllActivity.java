/*
 * Lists videos by category in one of two layouts, chosen by the urlLink extra. Without a link, a
 * single plain VideoCategoryFragment fills content2; with one, a ViewPager with tabs fills
 * content1. A spinner picks the category. It starts with one entry built from the intent's urlLink
 * and title, and loadCategories appends the server's categories. Each selection rebuilds the
 * content for the chosen category's urlLink, so the spinner's initial selection of its first entry
 * draws the first content.
 */
package cn.sylatec.medtime.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.video.R;
import cn.sylatec.medtime.video.adapter.VideoCategorySpinnerAdapter;
import cn.sylatec.medtime.video.adapter2.VideoPagerAdapter;
import cn.sylatec.medtime.video.api.ServiceFactory;
import cn.sylatec.medtime.video.fragment.VideoCategoryFragment;
import cn.sylatec.medtime.video.model.OpenClass2ClassificationBean;
import cn.sylatec.medtime.video.model.VideoCategoryBean;
import cn.sylatec.medtime.video.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 所有专业视频(嵌套fragment)
 */
public class VideoAllActivity extends SwipeBackActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Read from the intent in onCreate, it fixes the layout mode for the activity's lifetime; the
     * selection listener checks it on every pick.
     */
    private String urlLink;

    public static void start(Context context, String urlLink, String title) {
        Intent intent = new Intent(context, VideoAllActivity.class);
        intent.putExtra("urlLink", urlLink);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_all);
        MarqueeTextView listMtvRemoveTips = (MarqueeTextView) findViewById(
                R.id.list_mtv_remove_tips);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        listMtvRemoveTips.startScroll();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(false);
            }
        }

        // Spinner fires this for its first item once the adapter is set and laid out, and again on
        // each pick; by then urlLink has already been read below.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VideoCategoryBean categoryBean = (VideoCategoryBean) parent.getItemAtPosition(
                        position);
                // Plain mode swaps the content2 fragment; commitAllowingStateLoss avoids an
                // exception when a selection arrives after state has been saved, at the cost of
                // that change not being restored.
                if (TextUtils.isEmpty(urlLink)) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content2,
                            VideoCategoryFragment.newInstance(VideoCategoryFragment.TYPE_PLAIN, categoryBean.urlLink))
                            .commitAllowingStateLoss();
                } else {
                    // Tab mode builds a fresh pager adapter for the chosen category and re-links
                    // the tabs, which replaces the previous category's pages.
                    VideoPagerAdapter adapter = new VideoPagerAdapter(getSupportFragmentManager(), categoryBean.urlLink,
                            categoryBean.showDepartment);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        urlLink = getIntent().getStringExtra("urlLink");
        View firstContent = findViewById(R.id.content1);
        View secondContent = findViewById(R.id.content2);
        // Only one container and the matching tabs show at a time; the selection listener fills
        // whichever one this check made visible.
        if (TextUtils.isEmpty(urlLink)) {
            firstContent.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            secondContent.setVisibility(View.VISIBLE);
        } else {
            firstContent.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            secondContent.setVisibility(View.GONE);
        }

        String title = getIntent().getStringExtra("title");
        // The intent's link and title become the spinner's first entry, so content can load before
        // the category request returns; no id is set on it.
        VideoCategoryBean categoryBean = new VideoCategoryBean();
        categoryBean.urlLink = urlLink;
        categoryBean.name = title;
        categories.add(categoryBean);
        categoryAdapter = new VideoCategorySpinnerAdapter(VideoAllActivity.this, categories);
        spinner.setAdapter(categoryAdapter);

        loadCategories();
    }

    private void loadCategories() {
        // The second argument is true exactly when no link was passed.
        ServiceFactory.getPlatformService(this)
                .getClassification(urlLink, TextUtils.isEmpty(urlLink))
                .enqueue(new Callback<CMSBeanMessage<OpenClass2ClassificationBean>>() {

                    @Override
                    public void onResponse(
                            Call<CMSBeanMessage<OpenClass2ClassificationBean>> call,
                            Response<CMSBeanMessage<OpenClass2ClassificationBean>> response) {
                        if (response.isSuccessful()) {
                            CMSBeanMessage<OpenClass2ClassificationBean> message = response.body();
                            if (message != null && message.success) {
                                OpenClass2ClassificationBean bean = message.bean;
                                if (bean != null && bean.list != null) {
                                    // Server categories are appended after the seeded entry, so
                                    // position 0 stays the intent's category and the current
                                    // selection is kept.
                                    categories.addAll(bean.list);
                                    categoryAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CMSBeanMessage<OpenClass2ClassificationBean>> call,
                            Throwable t) {
                    }
                });
    }

    private VideoCategorySpinnerAdapter categoryAdapter;
    /**
     * Created with the activity so that onCreate can add the seeded entry before the adapter is
     * built on it; the adapter shares this list.
     */
    private List<VideoCategoryBean> categories = new ArrayList<>();
}
