/*
 * Shows one tab of a paged feed inside a hosting activity. The arguments carry a fragment id plus
 * the current and next tab beans; onCreate reads the style and tab id from the current tab, and
 * onCreateView builds the list and asks for page 1. Each request goes through
 * getSubscribeTabContent with a page size of 20 and is unwrapped. parseItems then turns the JSON
 * into row objects chosen by style, and onPageLoaded either replaces or extends the list. The page
 * field is shared by every load: it is reset on refresh, incremented before a load-more request
 * and decremented again when that request fails. Subscriptions are gathered so onDestroyView can
 * cancel them.
 */
package cn.sylatec.medtime.fragment;

import static cn.sylatec.medtime.network.RxTransformers.unwrapResponse;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.ZhiHuiDetailActivity;
import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.adapter.LoadMoreAdapter;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.common.item.FeedItem;
import cn.sylatec.medtime.common.item.VideoCourseAdapter;
import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.article.adapter2.NewsItemAdapter;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.model2.FlagModel;
import cn.sylatec.medtime.article.model.WisdomTabBean;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.CourseItemWrapper;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.widget.OnLoadMoreListener;

import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.Map;

public class TabFragmentFactory extends Fragment {
    private me.drakeet.multitype.MultiTypeAdapter adapter;
    private EasyRecyclerView recyclerView;
    private int fragmentId;
    /**
     * One-based number of the last page requested; loadPage is the only method that changes it.
     */
    private int page = 1;
    private int style;
    /**
     * Stays -1 until onCreate copies tab_id from the current tab.
     */
    private int tabId = -1;
    private WisdomTabBean currentTab;
    /**
     * May be null; when it is, setupFooter adds no footer text or click action.
     */
    private WisdomTabBean nextTab;
    private LoadMoreAdapter loadMoreAdapter;
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Both tab beans are stored as Serializable extras under the same keys onCreate reads back, so
     * they come back when the fragment is recreated.
     */
    public static TabFragmentFactory newInstance(int id, WisdomTabBean currentTab, WisdomTabBean nextTab) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putSerializable("currentTab", currentTab);
        args.putSerializable("nextTab", nextTab);
        TabFragmentFactory fragment = new TabFragmentFactory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, currentTab must be non-null, because style and tab_id are read
        // from it directly.
        Bundle args = getArguments();
        if (args != null) {
            fragmentId = args.getInt("id");
            currentTab = (WisdomTabBean) args.getSerializable("currentTab");
            style = currentTab.style;
            tabId = currentTab.tab_id;
            nextTab = (WisdomTabBean) args.getSerializable("nextTab");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadPage, because the load callbacks use recyclerView and
        // loadMoreAdapter, which initViews creates.
        View contentView = inflater.inflate(R.layout.fragment_wd_article, container, false);
        initViews(contentView);
        loadPage(true);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // clear() cancels pending requests so their callbacks cannot touch a destroyed view, and
        // it leaves the composite usable for the requests made when the view is created again.
        subscriptions.clear();
        super.onDestroyView();
    }

    private void initViews(View contentView) {
        adapter = new me.drakeet.multitype.MultiTypeAdapter();
        loadMoreAdapter = new LoadMoreAdapter(adapter);
        loadMoreAdapter.setPageSize(-1);
        // The multi-type adapter reads its rows from loadMoreAdapter, so clearing or adding there
        // changes what the list shows.
        adapter.setItems(loadMoreAdapter);

        // style 5 is a custom tab whose entries each carry their own style
        boolean isTab = style == 5;
        // News rows receive the tab id only for custom tabs; every other style passes -1.
        adapter.register(NewsBean.class, new NewsItemAdapter(fragmentId, isTab ? tabId : -1));
        adapter.register(WisdomMeetingHolder.class, new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
            @Override
            public void onMeetingClick(String title, int id) {
                // A meeting tap logs the detail event with the fragment id as media id; custom
                // tabs also tag the type and tab id.
                Map<String, String> map = EventLogger.newSingleParam("p_media_id", String.valueOf(fragmentId));
                if (isTab) {
                    map.put("p_media_type", "custom");
                    map.put("p_tab_id", tabId + "");
                }
                EventLogger.logPageEventWithExt(getContext(), "app_p_media_detail", "app_e_conf_detail",
                        String.valueOf(id), "conf", title, map);
            }
        }));
        adapter.register(NewsBean.class, new NewsItemAdapter(fragmentId, isTab ? tabId : -1));
        adapter.register(CourseItem.class, new CourseAdapter(3, style, tabId));
        VideoCourseAdapter videoCourseAdapter = new VideoCourseAdapter(2);
        videoCourseAdapter.setMediaParams(fragmentId, style, tabId);
        adapter.register(FeedItem.class, videoCourseAdapter);

        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.rv_zhihui_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh goes through refresh, which reloads from page 1 and replaces the list.
        recyclerView.setRefreshListener(this::refresh);
        recyclerView.setRefreshingColorResources(R.color.medtime_primary);

        View footView = View.inflate(getContext(), R.layout.view_wd_article_empty, null);
        TextView emptyTextView = (TextView) footView.findViewById(R.id.tv_wisdom_empty_hint);
        emptyTextView.setText("精彩文章敬请期待");
        recyclerView.setEmptyView(footView);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging starts only once the list holds data, so scrolling an empty list does not
                // ask for page 2 before page 1 has arrived.
                if (loadMoreAdapter.hasData())
                    loadPage(false);
            }
        });
        recyclerView.addItemDecoration(new BlankItemDecoration() {
            int dividerHeight = DensityUtil.dp2px(0.5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only meeting and video rows get a 0.5dp bottom gap; news and course rows get no
                // offset.
                int position = parent.getChildAdapterPosition(view);
                Object item = loadMoreAdapter.get(position);
                boolean isMeetingOrVideo = item instanceof WisdomMeetingHolder || item instanceof FeedItem;
                if (isMeetingOrVideo) {
                    outRect.bottom = dividerHeight;
                }
            }
        });
        setupFooter();
        // A sticky FlagModel is posted on every scroll state change: true while moving, false when
        // idle. Because the event is sticky, a subscriber registering later still receives the
        // latest state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new FlagModel(false));
                else
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new FlagModel(true));
            }
        });
    }

    private void refresh() {
        loadPage(true);
    }

    /**
     * 底部footer
     */
    private void setupFooter() {
        // The footer reads, for example, "no more A, go see B >", and tapping it switches to the
        // next tab through the host activity.
        if (nextTab != null) {
            String footerHint = "没有" + currentTab.tab_name + "了，去看" + nextTab.tab_name + " >";
            loadMoreAdapter.setFooterText(footerHint);
            loadMoreAdapter.setFooterClickListener(this::onFooterClick);
        }
    }

    private void onFooterClick(android.view.View view) {
        // The cast assumes the fragment is hosted by ZhiHuiDetailActivity.
        ZhiHuiDetailActivity activity = (ZhiHuiDetailActivity) getActivity();
        activity.showNextTab();
    }

    /**
     * A refresh sets page to 1, and a load-more increments it before the request. For example,
     * page 3 becomes 4, and a server or network error sets it back to 3, so the next scroll asks
     * for 4 again. A failed refresh only stops the spinner.
     */
    private void loadPage(final boolean isRefresh) {
        if (!isRefresh)
            page++;
        else
            page = 1;

        final boolean isCustomTab = style == 5;
        // The tab id is sent only for custom tabs; other styles pass null.
        Integer tab = isCustomTab ? tabId : null;
        rx.Subscription subscribe = ArticleApiProvider.getArticleApi(getContext())
                .getSubscribeTabContent(page, 20, fragmentId, style, tab)
                .compose(unwrapResponse(getContext(), new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int code, String msg) {
                        // The default error handling runs first, then this code undoes the spinner
                        // or the page increment for the kind of load that failed.
                        super.onServerError(code, msg);
                        if (isRefresh)
                            recyclerView.setRefreshing(false);
                        else
                            page--;
                    }

                    @Override
                    public void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        if (isRefresh)
                            recyclerView.setRefreshing(false);
                        else
                            page--;
                    }
                }))
                .map(json -> parseItems(isCustomTab, json))
                .subscribe((rx.functions.Action1<ArrayList>) items -> onPageLoaded(isRefresh, items));
        subscriptions.add(subscribe);
    }

    /**
     * For a custom tab, each entry carries its own style and a content object, and the entry id is
     * copied into that object as customId before Gson reads it. Style 1 gives a plain NewsBean,
     * style 2 a meeting holder, style 3 a NewsBean wrapped in a FeedItem, and style 4 a course.
     * Other styles are skipped. In a normal tab, the fragment's style decides how every element is
     * read.
     */
    private ArrayList parseItems(boolean isCustomTab, com.google.gson.JsonArray jsonArray) {
        ArrayList items = new ArrayList();
        if (isCustomTab) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            for (int i = 0; i < jsonArray.size(); i++) {
                com.google.gson.JsonObject jsonObject = (com.google.gson.JsonObject) jsonArray.get(i);
                int style = jsonObject.get("style").getAsInt();
                com.google.gson.JsonObject contentObject = (com.google.gson.JsonObject) jsonObject.get("content");
                contentObject.addProperty("customId", jsonObject.get("id").getAsString());
                switch (style) {
                    case 1:
                        NewsBean feedBean = gson.fromJson(contentObject, NewsBean.class);
                        items.add(feedBean);
                        break;
                    case 2:
                        WisdomMeetingBean meetingBean = gson.fromJson(contentObject, WisdomMeetingBean.class);
                        items.add(new WisdomMeetingHolder(meetingBean));
                        break;
                    case 3:
                        NewsBean webBean = gson.fromJson(contentObject, NewsBean.class);
                        items.add(new FeedItem(webBean));
                        break;
                    case 4:
                        com.google.gson.JsonElement trySee = jsonObject.get("is_try_see");
                        // is_try_see is read from the outer entry, not from content. A try-see
                        // course becomes a FeedItem around the wrapper; any other course is added
                        // as a plain CourseItem row.
                        boolean isTry = trySee != null && trySee.getAsInt() == 1;
                        if (isTry) {
                            CourseItemWrapper wrapper = gson.fromJson(contentObject, CourseItemWrapper.class);
                            items.add(new FeedItem(wrapper));
                        } else {
                            CourseItem course = gson.fromJson(contentObject, CourseItem.class);
                            items.add(course);
                        }
                        break;
                }
            }
        } else {
            // Only styles 1 to 3 set a class. Style 4 takes its own branch below, so clazz is not
            // used for it.
            Class clazz = null;
            switch (style) {
                case 1:
                    clazz = NewsBean.class;
                    break;
                case 2:
                    clazz = WisdomMeetingBean.class;
                    break;
                case 3:
                    clazz = NewsBean.class;
                    break;
            }
            boolean isMeeting = style == 2;
            boolean isWeb = style == 3;
            boolean isCourse = style == 4;
            for (int i = 0; i < jsonArray.size(); i++) {
                com.google.gson.JsonObject jsonObject = (com.google.gson.JsonObject) jsonArray.get(i);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                if (isCourse) {
                    com.google.gson.JsonElement trySee = jsonObject.get("is_try_see");
                    // A missing field counts as not try-see, the same rule the custom-tab branch
                    // uses.
                    boolean isTry = trySee != null && trySee.getAsInt() == 1;
                    if (isTry) {
                        CourseItemWrapper wrapper = gson.fromJson(jsonObject, CourseItemWrapper.class);
                        items.add(new FeedItem(wrapper));
                    } else {
                        CourseItem course = gson.fromJson(jsonObject, CourseItem.class);
                        items.add(course);
                    }
                } else {
                    Object feedBean = gson.fromJson(jsonObject, clazz);
                    if (isMeeting) {
                        items.add(new WisdomMeetingHolder((WisdomMeetingBean) feedBean));
                    } else if (isWeb) {
                        items.add(new FeedItem((NewsBean) feedBean));
                    } else
                        items.add(feedBean);
                }
            }
        }
        return items;
    }

    /**
     * A refresh replaces the list and sets noMore to whether the page had items. Any empty page
     * shows the no-more footer.
     */
    private void onPageLoaded(boolean isRefresh, ArrayList feedBeans) {
        // A null page counts as empty. Example: a refresh with 20 items clears the list, sets
        // noMore to true, adds the 20 and notifies; a load-more returning 0 items adds nothing and
        // shows the no-more footer.
        boolean isEmpty = feedBeans == null || feedBeans.isEmpty();
        if (isRefresh) {
            recyclerView.setRefreshing(false);
            loadMoreAdapter.clear();
            loadMoreAdapter.setNoMore(!isEmpty);
        }
        loadMoreAdapter.addAll(feedBeans);
        if (isEmpty) {
            loadMoreAdapter.showNoMore();
        }
        // A load-more page that added nothing needs no redraw beyond what showNoMore does itself.
        if (isRefresh || !isEmpty)
            adapter.notifyDataSetChanged();
    }

}
