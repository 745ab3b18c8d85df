/*
 * Shows an article's pictures full screen in a swipeable pager. The article id passed in by start
 * is read in onCreate and used to request the article detail, whose slide entries supply one image
 * URL and one caption each. When the response arrives, the pager gets an adapter, and a page
 * listener keeps the page counter, caption and window title in step with the selected page. Each
 * selection is stored per article, so the next visit reopens at the same page, and onDestroy
 * cancels the pending request and removes the listeners.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.guide.PptPagerAdapter;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.domain.model.NewsDetailMessage;
import cn.sylatec.medtime.domain.model.PPTBean;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.AppUtil;
import cn.sylatec.medtime.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文章全屏模式
 *
 */
public class ViewPicturesActivity extends BaseActivity {

    private HackyViewPager viewPager;
    private TextView pageIndicator;
    private TextView titleView;
    private Call<NewsDetailMessage> detailCall;

    /**
     * Puts the article id under the "articleId" key that onCreate reads back, so the screen should
     * be opened through this method for the key to match.
     */
    public static void start(Context context, int articleId) {
        Intent starter = new Intent(context, ViewPicturesActivity.class);
        starter.putExtra("articleId", articleId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setFullScreen(this, getWindow().getDecorView());
        setContentView(R.layout.activity_view_picture);
        Bundle extras = getIntent().getExtras();
        pageIndicator = (TextView) findViewById(R.id.view_pictures_current_page);
        titleView = (TextView) findViewById(R.id.view_pictures_title);
        // All three views must be found before loadPictures runs, since its callback writes to
        // them.
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        //请求数据
        loadPictures(extras.getInt("articleId"));
    }

    private void loadPictures(final int articleId) {
        // The call is kept in a field so onDestroy can cancel it; Retrofit delivers the callback
        // on the main thread, so the views can be updated directly inside it.
        detailCall = ApiClients.getApiService(this).fetchArticleDetail(new CMSLogBean().getHeaderMap(),
                articleId, 4
        );
        detailCall
                .enqueue(new Callback<NewsDetailMessage>() {
                    @Override
                    public void onResponse(Call<NewsDetailMessage> call, Response<NewsDetailMessage> response) {
                        if (response.isSuccessful()) {
                            NewsDetailMessage message = response.body();
                            if (message != null) {
                                // Nothing is shown unless the server reports success and includes
                                // a bean; an HTTP error, a null body or a network failure leaves
                                // the screen empty.
                                if (message.success && message.bean != null) {
                                    List<String> images = new ArrayList<>();
                                    List<String> titles = new ArrayList<>();
                                    // Images and titles are filled in the same loop, so index i of
                                    // each belongs to the same slide; a null slide list leaves
                                    // both empty, count is 0 and no adapter is set.
                                    if (message.bean.ppts != null) {
                                        for (PPTBean ppt : message.bean.ppts) {
                                            images.add(ppt.imgsrc);
                                            titles.add(ppt.title);
                                        }
                                    }
                                    final int id = message.bean.id;
                                    int count = images.size();
                                    if (count > 0) {
                                        // The first page is labelled here because setting the
                                        // adapter does not fire onPageSelected for page 0; with 5
                                        // images this shows page 1 of 5 and the first caption.
                                        pageIndicator.setText(getString(R.string.picture_page_indicator, 1, count));
                                        titleView.setText(titles.get(0));
                                        final PptPagerAdapter adapter = new PptPagerAdapter(getSupportFragmentManager(),
                                                images, message.bean.extPPT);
                                        viewPager.setAdapter(adapter);
                                        final int finalCount = count;
                                        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                            @Override
                                            public void onPageSelected(int position) {
                                                // Positions below finalCount are image pages:
                                                // position 2 with 5 images shows 3 of 5 and caption
                                                // titles[2]. Reaching the last image (position 4)
                                                // sets the window title to the pictures title, which
                                                // also restores it when swiping back from a later
                                                // page.
                                                if (position < finalCount) {
                                                    if (position == finalCount - 1) {
                                                        setTitle(R.string.view_pictures_title);
                                                    }
                                                    pageIndicator.setText(getString(R.string.picture_page_indicator,
                                                            position + 1, finalCount));
                                                    titleView.setText(titles.get(position));
                                                } else {
                                                    // Any position at or past the image count has no
                                                    // image or caption of its own, so the recommend
                                                    // title is shown and the counter and caption are
                                                    // cleared.
                                                    setTitle(R.string.view_pictures_recommend);
                                                    pageIndicator.setText("");
                                                    titleView.setText("");
                                                }
                                                // Every selection, image page or not, is saved under
                                                // the article id returned by the server and becomes
                                                // the page restored on the next visit.
                                                AppPrefs.savePptHistory(ViewPicturesActivity.this, id, position);
                                            }
                                        });
                                        // The saved index is applied after the listener is
                                        // attached, so jumping to a stored page other than 0 runs
                                        // onPageSelected and updates the counter and caption for
                                        // it.
                                        int index = AppPrefs.getPptHistory(ViewPicturesActivity.this, id);
                                        viewPager.setCurrentItem(index);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NewsDetailMessage> call, Throwable t) {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late response from updating this activity's views after it is
        // destroyed; detailCall is null only if loadPictures never ran.
        if (detailCall != null) {
            detailCall.cancel();
        }
        // Removes the page listener, which holds this activity and writes history on each
        // selection.
        viewPager.clearOnPageChangeListeners();
    }
}
