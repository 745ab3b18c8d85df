/*
 * Lists the video courses of one category in a paged, pull-to-refresh list fetched through
 * PlatformService; tapping an item opens the detail screen and records an analytics click. For the
 * filterable type it can also show a duration sort group and a department grid that slides down
 * under a shade, and changing either reloads from page 1 with both values sent as filters, while
 * the plain type calls the unfiltered endpoint. One BookPageBean holds the page cursor and total
 * for all loads: refreshList resets it, loadNextPage moves it forward, and loadVideos' callbacks
 * move it back when a next-page request fails. onCreate reads the arguments, onCreateView wires
 * the views, and onActivityCreated sets up the filter bar and starts the first load.
 */
package cn.sylatec.medtime.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.CMSPagingListMessage;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.domain.model.TagsBean;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.video.activity.VideoDetailActivity;
import cn.sylatec.medtime.video.adapter.DepartmentFilterAdapter;
import cn.sylatec.medtime.video.adapter.OpenClassAdapter;
import cn.sylatec.medtime.video.api.ServiceFactory;
import cn.sylatec.medtime.video.model.VideoDepartResponse;
import cn.sylatec.medtime.video.model.VideoListBean;
import cn.sylatec.medtime.video.service.PlatformService;
import cn.sylatec.medtime.video.util.VideoAnalytics;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoCategoryFragment extends Fragment {
    /**
     * Compared with the "type" argument to choose the plain or filtered endpoint, the filter bar
     * setup and the empty-list prompt text.
     */
    public static int TYPE_FILTERABLE = 1;
    public static int TYPE_PLAIN = 2;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging cursor and total shared by refreshList, loadNextPage and the response callbacks in
     * loadVideos.
     */
    private BookPageBean pageBean = new BookPageBean();
    private LoadMoreListView listView;
    /**
     * The same list instance is handed to the adapter; response callbacks clear and append to it
     * and then notify the adapter.
     */
    private List<VideoListBean> videoList;
    private OpenClassAdapter adapter;
    private int type;
    private String categoryName;
    /**
     * Category key sent with every list request; it also selects categoryName, and "clinical"
     * forces the department filter on for the filterable type.
     */
    private String urlLink;
    private LinearLayout filterLayout;
    private CheckBox departmentCheckBox;
    private LinearLayout blankPromptLayout;
    private TextView blankPromptText;
    /* 是否展示科室分类 */
    private Boolean showDepartment = false;
    /**
     * 0: 默认排序
     * 1: 最短优先
     * 2: 最长优先
     */
    private int sortType = 0;
    /**
     * 科室筛选
     */
    private LinearLayout departmentFilterLayout;
    private GridView departmentGrid;
    private View filterShade;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    /**
     * Stays 0 until a department is tapped, and 0 is also the id of the prefilled "all" entry; it
     * is sent as the departmentId filter.
     */
    private int departmentId;

    /**
     * Without the showDepartment key, onCreate's getBoolean yields false, so this variant never
     * shows the department panel unless urlLink is "clinical".
     */
    public static VideoCategoryFragment newInstance(int type, String urlLink) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("urlLink", urlLink);
        VideoCategoryFragment fragment = new VideoCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static VideoCategoryFragment newInstance(int type, String urlLink, Boolean showDepartment) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("urlLink", urlLink);
        args.putBoolean("showDepartment", showDepartment);
        VideoCategoryFragment fragment = new VideoCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds only when the fragment is created through
        // newInstance.
        urlLink = getArguments().getString("urlLink");
        type = getArguments().getInt("type");
        showDepartment = getArguments().getBoolean("showDepartment");

        // urlLink must not be null, because a switch on a null String throws; a key not listed
        // leaves categoryName null, and that value is then sent as the tracking page.
        switch (urlLink) {
            case "":
                categoryName = "精品课程";
                break;
            case "exam":
                categoryName = "医学考试";
                break;
            case "SCI":
                categoryName = "科研论文";
                break;
            case "clinical":
                categoryName = "临床医学";
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.fragment_video_category_list, container, false);
        blankPromptLayout =
                (LinearLayout) rootView.findViewById(R.id.ll_blank_prompt);
        blankPromptText =
                (TextView) rootView.findViewById(R.id.tv_blank_prompt);
        filterLayout =
                (LinearLayout) rootView.findViewById(R.id.ll_fliter_layout);
        refreshLayout =
                (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        listView =
                (LoadMoreListView) rootView.findViewById(R.id.loadmore_listview);
        RadioGroup rdGroupSort =
                (RadioGroup) rootView.findViewById(R.id.rg_sort);
        departmentCheckBox =
                (CheckBox) rootView.findViewById(R.id.cb_department_select);
        departmentFilterLayout =
                (LinearLayout) rootView.findViewById(R.id.ll_department_fliter);
        departmentGrid =
                (GridView) rootView.findViewById(R.id.gv_department);
        filterShade =
                rootView.findViewById(R.id.view_fliter_shade);
        // Pull-to-refresh always restarts from page 1 and replaces the list contents.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refreshList();
            }
        });
        // On the last page, loadNextPage only ends the load-more state and sends no request.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                loadNextPage();
            }
        });
        videoList = new ArrayList<>();
        adapter = new OpenClassAdapter(getContext(), videoList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the VideoListBean at the tapped position; type is passed along so
                // the detail screen knows the class kind.
                VideoListBean clickVideoBean = (VideoListBean) parent.getItemAtPosition(position);
               VideoDetailActivity.start(getContext(), clickVideoBean.id, type);
                // track
                Map<String, Object> trackMap = new HashMap<>();
                // The tracking map carries the class type and the category display name chosen in
                // onCreate.
                trackMap.put("classType", type);
                trackMap.put("page", categoryName);
                VideoAnalytics.trackCourseClick(getContext(), String.valueOf(clickVideoBean.id),
                        clickVideoBean.title, trackMap);
            }
        });
        rdGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map so long-first sends 2 and short-first sends 1, matching the
                // sortType codes; each change reloads from page 1.
                if (checkedId == R.id.rb_duration_sort_default) {
                    sortType = 0;
                } else if (checkedId == R.id.rb_duration_long_first) {
                    sortType = 2;
                } else if (checkedId == R.id.rb_duration_short_first) {
                    sortType = 1;
                }
                refreshList();
            }
        });

        initAnimations();

        // The shade is visible only while the panel is open, so tapping it closes the panel.
        filterShade.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggleDepartmentFilter();
            }
        });

        departmentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setChecked(false);
                    toggleDepartmentFilter();
                } else {
                    buttonView.setChecked(true);
                    toggleDepartmentFilter();
                }
            }
        });

        return rootView;
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // Both animations move by whole multiples of the panel's own height over 200 ms: show
        // slides from -1 (one height above) to 0, hide slides from 0 to -1.
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(200);

        hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        hideAnimation.setDuration(200);
    }

    /**
     * Chooses by the panel's current visibility; on hide the animation starts before the panel is
     * set to GONE, and on show the shade appears first, then the panel animates in.
     */
    private void toggleDepartmentFilter() {
        if (departmentFilterLayout.getVisibility() == View.VISIBLE) {
            departmentFilterLayout.startAnimation(hideAnimation);
            filterShade.setVisibility(View.GONE);
            departmentFilterLayout.setVisibility(View.GONE);
        } else {
            filterShade.setVisibility(View.VISIBLE);
            departmentFilterLayout.startAnimation(showAnimation);
            departmentFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posted to the view's message queue so the spinner is switched on after the current setup
        // work instead of during it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        // The spinner's end offset is 550 px when the filter bar is shown and 100 px when it is
        // hidden.
        if (type == TYPE_FILTERABLE) {
            if (showDepartment) {
                loadDepartments();
                filterLayout.setVisibility(View.VISIBLE);
                refreshLayout.setProgressViewOffset(true, -20, 550);
            } else {
                filterLayout.setVisibility(View.GONE);
                refreshLayout.setProgressViewOffset(true, -20, 100);
            }
            // "clinical" shows the department filter even when showDepartment is false.
            if (urlLink.equals("clinical")) {
                loadDepartments();
                filterLayout.setVisibility(View.VISIBLE);
                refreshLayout.setProgressViewOffset(true, -20, 550);
            }
        } else {
            // For the plain type the filter bar, shade and department panel are all hidden.
            filterLayout.setVisibility(View.GONE);
            filterShade.setVisibility(View.GONE);
            departmentFilterLayout.setVisibility(View.GONE);
        }
        refreshList();
    }

    private void refreshList() {
        // Resetting the cursor to 1 makes loadVideos treat the response as a refresh.
        pageBean.setCurrent(1);
        loadVideos(true, pageBean.getCurrent(), pageBean.getSize());
    }

    private void loadNextPage() {
        if (!pageBean.isLastPage()) {
            // The cursor is moved before the request; a failed request moves it back so the same
            // page is requested again.
            pageBean.getNextPage();
            loadVideos(false, pageBean.getCurrent(), pageBean.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    private void loadDepartments() {
        // The list starts with a prefilled "all" entry whose id "0" means no department filter;
        // fetched departments are appended after it.
        final ArrayList<TagsBean> departments = new ArrayList<>();
        // 预填充一个全部
        TagsBean firsItem = new TagsBean();
        firsItem.name = "全部";
        firsItem.id = "0";
        departments.add(firsItem);

        final DepartmentFilterAdapter adapter =
                new DepartmentFilterAdapter(getContext(), departments);
        departmentGrid.setAdapter(adapter);
        departmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagsBean department = (TagsBean) parent.getItemAtPosition(position);
                adapter.setSelectedPosition(position);
                // Department ids must be numeric strings, since parseInt throws on anything else.
                departmentId = Integer.parseInt(department.id);

                // Choosing "all" resets the checkbox label to its default text; any other choice
                // shows the department name.
                if ("0".equals(department.id)) {
                    departmentCheckBox.setText("科室");
                } else {
                    departmentCheckBox.setText(department.name);
                }

                // 延迟刷新
                toggleDepartmentFilter();
                // After the panel closes, the spinner starts at once, and refreshList runs one
                // second later through a Handler on the current thread's looper.
                refreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        refreshList();
                    }
                }, 1000);
            }
        });

        PlatformService platformService = ServiceFactory.getPlatformService(getContext());
        Call<CMSBeanMessage<VideoDepartResponse>> call = platformService.getDepartments();
        // Asynchronous fetch; on failure, an unsuccessful response, or a body with success false,
        // the grid keeps only the "all" entry.
        call.enqueue(new Callback<CMSBeanMessage<VideoDepartResponse>>() {
            @Override public void onResponse(Call<CMSBeanMessage<VideoDepartResponse>> call,
                    Response<CMSBeanMessage<VideoDepartResponse>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<VideoDepartResponse> body =
                            response.body();
                    if (body != null && body.success) {
                        VideoDepartResponse departList = body.bean;
                        // Assumes body.bean and its list are non-null whenever success is true.
                        departments.addAll(departList.list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<VideoDepartResponse>> call,
                    Throwable t) {
            }
        });
    }


    /**
     * fromRefresh decides whether old items are cleared and which indicator is stopped; page is
     * captured so a failed callback can restore the cursor.
     */
    private void loadVideos(final boolean fromRefresh, int page, int size) {

        PlatformService platformService = ServiceFactory.getPlatformService(getContext());
        Call<CMSPagingListMessage<VideoListBean>> call;
        // Only TYPE_PLAIN uses the unfiltered call; any other type sends the sort code and
        // department id as filters.
        if (this.type == TYPE_PLAIN) {
            call = platformService.getVideoList(urlLink, page, size);
        } else {
            Map<String, Integer> filters = new HashMap<>();
            filters.put("durationSort", sortType);
            filters.put("departmentId", departmentId);
            call = platformService.getFilteredVideoList(urlLink, page, size, filters);
        }

        call.enqueue(new Callback<CMSPagingListMessage<VideoListBean>>() {
            @Override
            public void onResponse(Call<CMSPagingListMessage<VideoListBean>> call,
                    Response<CMSPagingListMessage<VideoListBean>> response) {
                // Set only when the HTTP call succeeds and the body reports success; it drives the
                // page rollback below.
                boolean loaded = false;
                if (response.isSuccessful()) {
                    CMSPagingListMessage<VideoListBean> body =
                            response.body();
                    if (body != null && body.success) {
                        loaded = true;
                        // The total is updated on each successful response, so isLastPage reflects
                        // the latest server count.
                        pageBean.setTotal(body.total);
                        // A refresh clears the old items first, so page 1 replaces rather than
                        // extends the list.
                        if (fromRefresh) {
                            videoList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // An empty page shows the blank prompt, whose text depends on whether the
                        // type is filterable.
                        if (body.list.size() > 0) {
                            videoList.addAll(body.list);
                            blankPromptLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            blankPromptLayout.setVisibility(View.VISIBLE);
                            if (type == TYPE_FILTERABLE) {
                                blankPromptText.setText("视频正在开发中，该分类下的专业视频尚未推出，敬请期待！");
                            } else {
                                blankPromptText.setText("视频正在开发中，该分类下的精品课程尚未推出，敬请期待！");
                            }
                        }
                    }
                }
                // Example: with the cursor at 3, a failed request for page 3 sets it back to 2, so
                // the next load-more asks for 3 again; if a refresh has meanwhile reset the cursor
                // to 1, it no longer equals page and is left alone.
                if (fromRefresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    if (!loaded && pageBean.getCurrent() == page) {
                        pageBean.setCurrent(page - 1);
                    }
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<CMSPagingListMessage<VideoListBean>> call, Throwable t) {
                // A network failure shows a toast, then stops the indicators and rolls back the
                // cursor the same way an unsuccessful response does.
                ToastUtils2.showToast(getContext(), R.string.network_error);
                if (fromRefresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    if (pageBean.getCurrent() == page) {
                        pageBean.setCurrent(page - 1);
                    }
                    listView.onLoadMoreComplete();
                }
            }
        });
    }
}
