/*
 * Shows a swipeable pager of video lists for one subject type, with optional category tabs.
 * start() packs from, code, type and title into the intent, and onCreate reads them back before
 * choosing a path. When from is "more", the pager is built straight away from the code and the tab
 * strip is hidden. Any other value, including null, asks the server for the video menus and builds
 * one tab per returned category once a successful body arrives. A transport failure or an HTTP
 * error status shows the shared network error message.
 */
package cn.sylatec.medtime.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.video.VideoPagerAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.util.NetworkErrorHelper;
import cn.sylatec.medtime.model.CMSBeanMessage;
import cn.sylatec.medtime.model.VideoMenuListBean;
import cn.sylatec.widget.NestingViewPager;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class VideoTabActivity extends BaseActivity {

    /*
     * 加载更多数据
     */
    public static final String FROM_MORE = "more";
    /*
     * 从底部菜单进入
     */
    public static final String FROM_MENU = "menu";

    private String from;//从哪里进入
    private String code;//进入的指令代码

    private int type; //分类科目id

    private TabLayout tabLayout;
    private NestingViewPager viewPager;

    /**
     * The extra keys written here must match the ones onCreate reads; title is only used for the
     * window title.
     */
    public static void start(Context context,
                             String from,
                             String code,
                             int type,
                             String title) {

        Intent in = new Intent(context, VideoTabActivity.class);
        in.putExtra("from", from);
        in.putExtra("code", code);
        in.putExtra("type", type);
        in.putExtra("title", title);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tab);

        viewPager = (NestingViewPager) findViewById(R.id.viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        from = getIntent().getStringExtra("from");
        code = getIntent().getStringExtra("code");
        // When no type extra is present, the subject id falls back to 1.
        type = getIntent().getIntExtra("type", 1);
        setTitle(getIntent().getStringExtra("title"));
        // Only the "more" path skips the network; "menu", null and any unknown value all load menu
        // tabs.
        if (FROM_MORE.equals(from)) {
            loadMoreTabs();
        } else if (FROM_MENU.equals(from)) {
            loadMenuTabs();
        } else {
            loadMenuTabs();
        }
    }

    /*
     * 底部菜单
     */
    private void loadMenuTabs() {

        ((MyApplication) getApplication())
                .getServices()
                .getOpenClassApi()
                .getVideoMenus(type, code)
                .enqueue(new Callback<CMSBeanMessage<List<VideoMenuListBean>>>() {
                    @Override
                    public void onResponse(retrofit2.Call<CMSBeanMessage<List<VideoMenuListBean>>> call, Response<CMSBeanMessage<List<VideoMenuListBean>>> response) {
                        // setupTabs runs only when response.isSuccessful() is true and response.body() holds a
                        // body with success set. An HTTP error status shows the network error; a body
                        // without success leaves the pager empty and shows no message.
                        if (response.isSuccessful()) {
                            CMSBeanMessage<List<VideoMenuListBean>> beanMessage = response.body();
                            if (beanMessage != null && beanMessage.success) {
                                setupTabs(beanMessage.bean);
                            }
                        } else {
                            NetworkErrorHelper.showNetworkError(VideoTabActivity.this);
                        }
                    }

                    // Reached when no HTTP response arrives at all, for example with no connection
                    // or a timeout.
                    @Override
                    public void onFailure(retrofit2.Call<CMSBeanMessage<List<VideoMenuListBean>>> call, Throwable t) {
                        NetworkErrorHelper.showNetworkError(VideoTabActivity.this);
                    }
                });
    }

    /*
     * 加载更多
     */
    private void loadMoreTabs() {
        // The code is passed and the category list is null, so the adapter has no categories to
        // title tabs with.
        VideoPagerAdapter adapter =
                new VideoPagerAdapter(getSupportFragmentManager(),
                        type, code, null);
        viewPager.setAdapter(adapter);

        // With no categories there is nothing to label, so the tab strip is removed from layout
        // rather than left empty.
        tabLayout.setVisibility(View.GONE);
    }


    /*
     * 设置分类
     */
    private void setupTabs(List<VideoMenuListBean> catalogueList) {
        // Here the code is null and the server's category list drives the pages.
        VideoPagerAdapter adapter =
                new VideoPagerAdapter(getSupportFragmentManager(),
                        type, null, catalogueList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // More than two categories scroll, so 3 tabs give MODE_SCROLLABLE while 1 or 2 tabs share
        // the width in MODE_FIXED.
        tabLayout.setTabMode(catalogueList.size() > 2 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
    }
}
