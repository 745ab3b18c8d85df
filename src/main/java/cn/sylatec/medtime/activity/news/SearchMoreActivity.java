/*
 * Shows the full result list for one search category, chosen by the "type" extra, for a keyword
 * and the user's hcp status. Types 11, 12, 21, 22, 23, 31 and 41 load through Rx API calls into
 * items, which the MultiTypeAdapter draws in the recycler view and extends on scroll through
 * loadNextPage. Types 11 and 12 page by the publishTime cursor, 41 sends both pageNo and
 * publishTime, and the rest send pageNo. Every other type goes through requestPage, a Retrofit
 * callback that fills searchResults for the LoadMoreListView, paged by pageBean. Sticky EventBus
 * events can redraw, reload from the first page or ask for login.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.adapter.SearchResultAdapter;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.search.adapter.AgencyAdapter;
import cn.sylatec.medtime.search.adapter.AgencyItem;
import cn.sylatec.medtime.search.adapter.CourseWordAdapter;
import cn.sylatec.medtime.search.adapter.CourseWordItem;
import cn.sylatec.medtime.search.adapter.LiveVoiceAdapter;
import cn.sylatec.medtime.search.adapter.LiveVoiceItem;
import cn.sylatec.medtime.search.adapter.SearchArticleItem;
import cn.sylatec.medtime.search.adapter.SearchItem;
import cn.sylatec.medtime.search.adapter.SearchNewsAdapter;
import cn.sylatec.medtime.search.adapter.SearchWhiteAdapter;
import cn.sylatec.medtime.search.adapter.SearchWhiteItem;
import cn.sylatec.medtime.search.adapter.SearchZhihuiAdapter;
import cn.sylatec.medtime.search.adapter.SearchZhihuiItem;
import cn.sylatec.medtime.search.adapter.WisdomSearchAdapter;
import cn.sylatec.medtime.task.adapter.DividerAdapter;
import cn.sylatec.medtime.task.adapter.DividerData;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.domain.model.CMSPagingListMessage;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.CourseWordBean;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.domain.wrapper.RefreshEvent;
import cn.sylatec.medtime.domain.wrapper.ReloadEvent;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.model.ZhBasePageBean;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.tracking.IndexHolder;
import cn.sylatec.medtime.tracking.IndexNameFlagHolder;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.widget.OnLoadMoreListener;
import cn.sylatec.widget.LoadMoreListView;

import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchMoreActivity extends SwipeBackActivity {

    /**
     * Copied onto every matched word in type 21 results so each word row carries the viewer's own
     * status.
     */
    private int hcpStatus;
    private String keyword;
    private int searchType;
    /**
     * Data of listAdapter: the first list request replaces its contents and each load-more appends
     * to them.
     */
    private ArrayList<SearchBean> searchResults;
    /**
     * Paging state for the list path. loadSearch resets it to page 1, loadNextListPage advances
     * it, and requestPage stores the total and steps it back when a load-more fails.
     */
    private BookPageBean pageBean = new BookPageBean();
    private LoadMoreListView listView;
    private SearchResultAdapter listAdapter;
    /**
     * Sent with every list request and carried into click logging and SearchItem. It only changes
     * when the server returns a non-empty value.
     */
    private String impressionId = "";
    /**
     * Cursor for types 11, 12 and 41, taken from the last non-empty page and sent with the next
     * request. It starts null and goes back to null on reload.
     */
    private String publishTime;
    /**
     * 1-based page number for searches 21, 22, 23, 31 and 41. Only loadNextPage advances it.
     */
    private int pageNo = 1;
    /**
     * Set once a recycler-backed page comes back empty or null. Only a refresh or reload clears it,
     * so until then further scrolling stops requesting.
     */
    private boolean noMoreData;
    /**
     * Static, so it is shared by every instance. onCreate sets it and onDestroy clears it.
     */
    private static boolean visible;

    public static boolean isOpen() {
        return visible;
    }

    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Content of the recycler adapter. bindItems appends to it and reloadFromStart empties it.
     */
    List<Object> items = new ArrayList<>();
    private EasyRecyclerView recyclerView;

    /**
     * The keyword travels under the "queryDepartmentOfHospital" key, and onCreate reads all three
     * extras back under the same keys.
     */
    public static void start(Context context, int type, String keyword, int hcpStatus) {
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("queryDepartmentOfHospital", keyword);
        intent.putExtra("hcpStatus", hcpStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        visible = true;

        setContentView(R.layout.activity_search_more);

        // A missing extra gives type 1 (the list path) and hcpStatus 0.
        searchType = getIntent().getIntExtra("type", 1);
        keyword = getIntent().getStringExtra("queryDepartmentOfHospital");
        hcpStatus = getIntent().getIntExtra("hcpStatus", 0);

        // Every case sets a title. Only types 1, 2, 4, 11, 21 and 22 also log a view, and type 4
        // logs under the same page event name as type 2.
        switch (searchType) {
            case 1:
                setTitle("更多资讯");
                EventLogger.logSearchResultView(this, "app_e_more_article", keyword);
                StatisticsUtil.logEventWithType(this, "app_p_search_article_result",
                        PageParams.searchPage(this, "app_p_search_article_result", keyword));

                break;
            case 2:
                setTitle("更多指南");
                EventLogger.logSearchResultView(this, "app_e_more_guide", keyword);
                StatisticsUtil.logEventWithType(this, "app_p_search_guide_result",
                        PageParams.searchPage(this, "app_p_search_guide_result", keyword));
                break;
            case 4:
                setTitle("更多专题");
                EventLogger.logSearchResultView(this, "app_e_more_topic", keyword);
                StatisticsUtil.logEventWithType(this, "app_p_search_guide_result",
                        PageParams.searchPage(this, "app_p_search_guide_result", keyword));
                break;
            case 12:
                setTitle("更多视频");
                break;
            case 5:
                setTitle("更多书籍");
                break;
            case 3:
                setTitle("更多我的收藏");
                break;
            case 21:
                setTitle("更多内容");
                EventLogger.logSearchResultView(this, "app_e_more_context", keyword);
                StatisticsUtil.logEventWithType(this, "app_p_search_context_result",
                        PageParams.searchPage(this, "app_p_search_context_result", keyword));
                break;
            case 22:
                setTitle("更多课程");
                EventLogger.logSearchResultView(this, "app_e_more_course", keyword);
                StatisticsUtil.logEventWithType(this, "app_p_search_course_result",
                        PageParams.searchPage(this, "app_p_search_course_result", keyword));
                break;
            case 23:
                setTitle("更多主页");
                break;
            case 11:
                setTitle("更多文章");
                EventLogger.logSearchResultView(this, "app_e_more_content", keyword);
                StatisticsUtil.logEventWithType(this, "app_p_search_content_result",
                        PageParams.searchPage(this, "app_p_search_content_result", keyword));
                break;
            case 41:
                setTitle("更多会议");
                break;
            case 31:
                setTitle("更多智汇号");
                break;
        }

        // Both views are wired up for every type, but a given type only ever feeds data into one
        // of them.
        searchResults = new ArrayList<>();
        listView = (LoadMoreListView) findViewById(R.id.loadmore_listview);
        recyclerView = (EasyRecyclerView) findViewById(R.id.rv_load_more);
        multiTypeAdapter = new MultiTypeAdapter(items);
        // Each class that bindItems places into items is registered here with the binder that
        // draws it.
        multiTypeAdapter.register(SearchItem.class, new SearchNewsAdapter());
        multiTypeAdapter.register(SearchArticleItem.class, new WisdomSearchAdapter());
        multiTypeAdapter.register(CourseItem.class, new CourseAdapter(2));
        multiTypeAdapter.register(AgencyItem.class, new AgencyAdapter());
        multiTypeAdapter.register(LiveVoiceItem.class, new LiveVoiceAdapter());
        multiTypeAdapter.register(CourseWordItem.class, new CourseWordAdapter());
        multiTypeAdapter.register(DividerData.class, new DividerAdapter());
        multiTypeAdapter.register(SearchWhiteItem.class, new SearchWhiteAdapter());
        multiTypeAdapter.register(WisdomMeetingHolder.class, new MeetingAdapter());
        multiTypeAdapter.register(SearchZhihuiItem.class, new SearchZhihuiAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(multiTypeAdapter);
        // Scrolling near the end of the recycler view asks for the next recycler page.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        listAdapter = new SearchResultAdapter(this, searchResults, searchType);
        listView.setAdapter(listAdapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextListPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only types 1 to 5 react to a click. The log bean records the list's current page
                // and the impression id held at that moment.
                SearchBean searchBean = (SearchBean) parent.getItemAtPosition(position);
                switch (searchType) {
                    case 1:
                    case 3:
                        // Types 1 and 3 open the detail screen with first argument 0, and type 2
                        // opens it with 2.
                        CMSLogBean cmsLogBean1 = new CMSLogBean(pageBean.getCurrent(), "1", "3"
                                , searchBean.resultSource, impressionId);
                        NewsDetailActivity.launch(SearchMoreActivity.this, 0,
                                searchBean.id, 0, cmsLogBean1, 3);
                        break;
                    case 2:
                        CMSLogBean cmsLogBean2 = new CMSLogBean(pageBean.getCurrent(), "1", "3"
                                , searchBean.resultSource, impressionId);
                        NewsDetailActivity.launch(SearchMoreActivity.this, 2,
                                searchBean.id, 0, cmsLogBean2, 3);
                        break;
                    case 4:
                        // The map key is spelled "impresionId", exactly as written.
                        RouterHelper.openWithParams(SearchMoreActivity.this, "topic/" + searchBean.tag_id,
                                RouterHelper.singletonMap("impresionId", impressionId));
                        break;
                    case 5:
                        RouterHelper.openWithParams(SearchMoreActivity.this, "books", RouterHelper.singletonMap("bookId", String.valueOf(searchBean.id)));
                        break;
                    default:
                        break;
                }
            }
        });

        // The first load starts before EventBus registration. Registering then delivers any
        // pending sticky event of a subscribed type, which can restart the load at once.
        loadSearch();
        EventBus.getDefault().register(this);
    }

    /**
     * Types 11 and 12 do not send pageNo, so for them only publishTime moves the next request
     * forward.
     */
    private void loadNextPage() {
        if (!noMoreData) {
            pageNo += 1;
            loadSearch();
        }
    }

    /**
     * On the last page, the footer is closed without a request so the list stops showing loading.
     */
    private void loadNextListPage() {
        if (!pageBean.isLastPage()) {
            pageBean.getNextPage();
            requestPage(false, pageBean.getCurrent(), pageBean.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Types 1 to 5 fall through to the list path. There the page restarts at 1 and needClear
     * replaces the earlier rows.
     */
    private void loadSearch() {
        if (searchType == 11) {
            loadArticleSearch();
        } else if (searchType == 41) {
            loadMeetingSearch();
        } else if (searchType == 22) {
            loadCourseSearch();
        } else if (searchType == 21) {
            loadContentSearch();
        } else if (searchType == 23) {
            loadHomeSearch();
        } else if (searchType == 31) {
            loadAccountSearch();
        } else if (searchType == 12) {
            loadVideoSearch();
        } else {
            // Only the list path sets its view visible here.
            listView.setVisibility(View.VISIBLE);
            pageBean.setCurrent(1);
            requestPage(true, pageBean.getCurrent(), pageBean.getSize());
        }
    }

    private void loadVideoSearch() {
        addSubscription(ArticleApiProvider.getArticleApi(this).searchVideos(keyword, publishTime).compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback())).subscribe(bean -> {
            onVideoPageLoaded(bean);
        }));
    }

    private void onVideoPageLoaded(ZhBasePageBean bean) {
        // A null or empty data list marks the end. publishTime is taken only from non-empty pages,
        // so the cursor never moves past real results.
        if (bean.data != null && ((List) bean.data).size() > 0) {
            publishTime = bean.publish_time;
            bindItems((List) bean.data);
        } else {
            noMoreData = true;
        }
    }

    private void loadArticleSearch() {
        addSubscription(ArticleApiProvider.getArticleApi(this).searchArticles(keyword, publishTime).compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback())).subscribe(bean -> {
            onArticlePageLoaded(bean);
        }));
    }

    private void onArticlePageLoaded(ZhBasePageBean bean) {
        if (bean.data != null && ((List) bean.data).size() > 0) {
            publishTime = bean.publish_time;
            bindItems((List) bean.data);
        } else {
            noMoreData = true;
        }
    }

    private void loadMeetingSearch() {
        // Asks for 20 per page and sends both the page number and the cursor.
        addSubscription(ArticleApiProvider.getArticleApi(this).searchWisdomMeetings(pageNo, 20, keyword, publishTime).compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback())).subscribe(bean -> {
            onMeetingPageLoaded(bean);
        }));
    }

    private void onMeetingPageLoaded(ZhBasePageBean bean) {
        if (bean.data != null && ((List) bean.data).size() > 0) {
            publishTime = bean.publish_time;
            bindItems((List) bean.data);
        } else {
            noMoreData = true;
        }
    }

    private void loadCourseSearch() {
        addSubscription(ArticleApiProvider.getArticleApi(this).searchBroadcastCourses(keyword, pageNo, 20).compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback())).subscribe(searchBeen -> {
            onSearchListLoaded(searchBeen);
        }));
    }

    private void loadContentSearch() {
        addSubscription(ArticleApiProvider.getArticleApi(this).searchBroadcastContent(keyword, pageNo, 20).compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback())).subscribe(searchBeen -> {
            onSearchListLoaded(searchBeen);
        }));
    }

    private void loadHomeSearch() {
        addSubscription(ArticleApiProvider.getArticleApi(this).searchBroadcastPages(keyword, pageNo, 20).compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback())).subscribe(searchBeen -> {
            onSearchListLoaded(searchBeen);
        }));
    }

    private void loadAccountSearch() {
        addSubscription(ArticleApiProvider.getArticleApi(this).searchSubscriptions(keyword, pageNo, 20).compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback())).subscribe(searchBeen -> {
            onSearchListLoaded(searchBeen);
        }));
    }

    /**
     * Shared by types 21, 22, 23 and 31, which all get a plain list of SearchBean.
     */
    private void onSearchListLoaded(List<SearchBean> results) {
        if (results != null && results.size() > 0) {
            bindItems(results);
        } else {
            noMoreData = true;
        }
    }

    /**
     * needClear is true for a first-page load, which replaces rows, and false for a load-more,
     * which appends. Only load-more calls step the page back on failure and close the list footer.
     */
    private void requestPage(final boolean needClear, int current, int pageSize) {
        ApiClients.getApiService(this).searchArticles(impressionId, keyword, searchType, current, pageSize)
                .enqueue(new Callback<CMSPagingListMessage<SearchBean>>() {
                    @Override
                    public void onResponse(Call<CMSPagingListMessage<SearchBean>> call, Response<CMSPagingListMessage<SearchBean>> response) {
                        boolean loaded = false;
                        if (response.isSuccessful()) {
                            CMSPagingListMessage<SearchBean> pagingListMessage = response.body();
                            if (pagingListMessage.success) {
                                loaded = true;
                                // An empty id from the server keeps the previous one, so later
                                // requests keep the same impression.
                                if (!TextUtils.isEmpty(pagingListMessage.impresionId)) {
                                    impressionId = pagingListMessage.impresionId;
                                }
                                pageBean.setTotal(pagingListMessage.total);

                                if (needClear) searchResults.clear();
                                searchResults.addAll(pagingListMessage.list);
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                        // Rolls a failed load-more back one page, but only if no newer request has
                        // moved pageBean meanwhile. For example, asking for page 3 and failing
                        // leaves current at 2.
                        if (!needClear && !loaded && pageBean.getCurrent() == current) pageBean.setCurrent(current - 1);
                        // A first-page load never opened the load-more footer, so only load-more
                        // calls close it.
                        if (!needClear) listView.onLoadMoreComplete();
                    }

                    @Override
                    public void onFailure(Call<CMSPagingListMessage<SearchBean>> call, Throwable t) {
                        if (!needClear && pageBean.getCurrent() == current) pageBean.setCurrent(current - 1);
                        if (!needClear) listView.onLoadMoreComplete();
                    }
                });
    }


    /**
     * Appends the batch to items without clearing it, then hands the whole list to the
     * adapter. A searchType with no branch here adds nothing.
     */
    private void bindItems(List<SearchBean> results) {
        // Each bean becomes one or more rows by type. Type 12 adds a white spacer after the last
        // bean. Type 22 adds the course and then a divider. For type 21, a bean with two matched
        // words yields course, voice header, word, word, white spacer and divider, which is six
        // rows.
        if (results != null && results.size() > 0) {
            int size = results.size();
            for (int i = 0; i < size; i++) {
                SearchBean bean = results.get(i);
                if (searchType == 41) {
                    bean.isFromMore = true;
                    items.add(new WisdomMeetingHolder(bean));
                } else if (searchType == 11) {
                    bean.isFromMore = true;
                    items.add(new SearchItem(bean, impressionId, true));
                } else if (searchType == 12) {
                    items.add(new SearchZhihuiItem(bean));
                    if (i == size - 1) {
                        items.add(new SearchWhiteItem());
                    }
                } else if (searchType == 31) {
                    items.add(new SearchArticleItem(bean));
                } else if (searchType == 22) {
                    // These rows hide their own divider, because a DividerData row follows them.
                    bean.broadcastCourse.showDriver = false;
                    items.add(bean.broadcastCourse);
                    items.add(new DividerData());
                } else if (searchType == 21) {
                    CourseItem course = bean.broadcastCourse;
                    course.showDriver = false;
                    course.is_from_content = true;
                    items.add(course);

                    // The last flag is true only when the course has more than three words:
                    // word_count 4 gives true, and 3 gives false.
                    items.add(new LiveVoiceItem(keyword, course.id, course.word_count > 3));
                    // each matched word inherits the access settings of its course
                    for (int j = 0; j < bean.broadcastContent.size(); j ++) {
                        CourseWordBean content = bean.broadcastContent.get(j);
                        content.id = course.id;
                        content.hcp_only = course.hcp_only;
                        content.is_paid = course.is_paid;
                        content.hcp_status = hcpStatus;
                        content.is_free = course.is_free;
                        content.is_series = course.is_series;
                        content.series_id = course.series_id;
                        content.series_content_id = course.series_content_id;
                        items.add(new CourseWordItem(content));
                        if (j == bean.broadcastContent.size() - 1) {
                            items.add(new SearchWhiteItem());
                        }
                    }
                    items.add(new DividerData());
                } else if (searchType == 23) {
                    items.add(new AgencyItem(bean.broadcastPage));
                }
            }
        }
        // The same list is handed back and fully redrawn, even when the batch added nothing.
        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * The event is removed after handling so that a later registration does not deliver it again.
     */
    @Subscribe(sticky = true)
    public void onEvent(IndexNameFlagHolder holder) {
        if (holder != null) {
            multiTypeAdapter.notifyDataSetChanged();
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(IndexHolder holder) {
        if (holder != null) {
            // Index 1 asks for login with one message, and any other index uses the other message.
            if (holder.index == 1) {
                loginFromSource(getString(R.string.login_to_do_care));
            } else {
                loginFromSource(getString(R.string.login_to_bc_video));
            }
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(RefreshEvent holder) {
        // Restarts the current load for searchType from the first page; ReloadEvent below does the same.
        if (holder != null) {
            reloadFromStart();
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(ReloadEvent holder) {
        if (holder != null) {
            reloadFromStart();
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    /**
     * Clears both rows and cursors so the next request behaves like the first load. The list path
     * resets itself in loadSearch through pageBean and needClear.
     */
    private void reloadFromStart() {
        items.clear();
        multiTypeAdapter.notifyDataSetChanged();
        publishTime = null;
        pageNo = 1;
        noMoreData = false;
        loadSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static flag that isOpen reads.
        visible = false;

        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
