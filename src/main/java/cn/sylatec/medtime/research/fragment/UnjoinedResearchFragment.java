/*
 * Shows the surveys the user has not joined as a paged list, with intro text from the response
 * above it and a title layout whose alpha follows scrolling. The first load starts in
 * onCreateView. Later resumes while logged in, and pull-to-refresh, call refresh, which cancels
 * pending requests, resets page to 1 and calls loadSurveys, and the load-more footer calls
 * loadSurveys for the following pages. Each response goes to handleSurveys, which treats page 1
 * specially and advances page only when a list is present. Two scroll listeners both set the
 * title's alpha, one from accumulated scroll and one from the first visible item's position.
 */
package cn.sylatec.medtime.research.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.adapter.ResearchListAdapter;
import cn.sylatec.medtime.research.model.SurveyListBean;
import cn.sylatec.medtime.research.network.ResearchApis;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.EasyRecyclerView;

import rx.Subscription;

import java.util.List;

public class UnjoinedResearchFragment extends Fragment {

    private EasyRecyclerView recyclerView;
    private ResearchListAdapter surveyAdapter;

    private LinearLayout emptyLayout;
    private TextView introText;
    private LinearLayout titleLayout;
    /**
     * Screen Y of the recycler view after its first layout, used as the baseline for the
     * position-based alpha.
     */
    private int firstItemInitY;
    private com.ethanhua.skeleton.SkeletonScreen skeletonScreen;

    /**
     * Holds the in-flight page requests so refresh and onDestroy can cancel them together.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Next page to request, starting at 1; refresh resets it and handleSurveys increments it after
     * appending a list.
     */
    private int page = 1;

    // True until the first onResume; the first load already happens in onCreateView.
    private boolean resumed = true;

    public static UnjoinedResearchFragment newInstance() {
        Bundle args = new Bundle();
        UnjoinedResearchFragment fragment = new UnjoinedResearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsUtil.logEventWithType(getContext(), "app_p_survey_list", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unjoined_research, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.rv_unjoin_list);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        introText = (TextView) view.findViewById(R.id.tv_research_intro_text);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);

        setupRecyclerView();
        // Starts page 1 as soon as the views exist, before the fragment is resumed.
        refresh();
        return view;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        surveyAdapter = new ResearchListAdapter(getContext(), false);
        recyclerView.setAdapter(surveyAdapter);
        // Load-more calls loadSurveys with the current page, so it depends on handleSurveys having
        // advanced it.
        surveyAdapter.setMore(R.layout.view_loadmore, this::loadSurveys);
        recyclerView.setRefreshingColor(ContextCompat.getColor(getContext(), R.color.color_7c6cd9));
        recyclerView.setRefreshListener(this::refresh);

        // Pixels reserved above the first item, and the scroll distance over which both alpha
        // calculations run.
        int offset = DensityUtil.dp2px(126F);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Only adapter position 0 gets the top gap, while every item gets the same bottom
                // gap.
                outRect.set(0, position == 0 ? offset : 0, 0, DensityUtil.dp2px(8f));
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });

        // Fades the title out over the first offset pixels of accumulated scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of dy since the listener was added; neither refresh nor new data resets
            // it.
            int totalDy;

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int scrollY = recyclerView.getRecyclerView().getScrollY();
                totalDy = totalDy + dy;
                Logger.logMessage("totalDy:" + totalDy + ", dy:" + dy + ",scrollY:" + scrollY);
                int currentPos = totalDy;
                if (totalDy > offset) {
                    currentPos = offset;
                } else if (totalDy < 0) {
                    currentPos = 0;
                }
                // currentPos is totalDy clamped to 0..offset, so alpha falls from 1 to 0; for
                // example, with offset 378 px and totalDy 189, alpha is 0.5, and a negative sum
                // gives 1.
                float prop = 1 - currentPos * 1.0f / offset;
                Logger.logMessage("prop:" + prop);
                titleLayout.setAlpha(prop);
            }
        });

        // Hidden only in handleSurveys on page 1, so the skeleton stays until a first-page
        // response arrives.
        skeletonScreen = com.ethanhua.skeleton.Skeleton.bind(recyclerView.getRecyclerView())
                .adapter(surveyAdapter)
                .load(R.layout.item_survey_skeleton)
                .shimmer(false)
                .show();

        setupScrollAlpha(offset);
    }

    private void setupScrollAlpha(final int offset) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                             ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                 @Override
                                                                                 public void onGlobalLayout() {
                                                                                     int[] location = {0, 0};
                                                                                     recyclerView.getLocationOnScreen(location);
                                                                                     firstItemInitY = location[1];
                                                                                     // Removed after its first call so the baseline
                                                                                     // reflects the initial layout only.
                                                                                     recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                 }
                                                                             });

        // RecyclerView calls scroll listeners in the order they were added, so on each scroll this
        // listener sets titleLayout's alpha after the accumulated-scroll listener has set it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                View firstItem = recyclerView.getRecyclerView().getChildAt(0);
                if (firstItem == null) {
                    return;
                }

                int[] location = {0, 0};
                firstItem.getLocationOnScreen(location);
                // The first attached view's distance below the baseline as a fraction of offset,
                // clamped to 0..1; for example, 189 px below with offset 378 px gives 0.5.
                float prop = (0f + location[1] - firstItemInitY) / offset;
                if (prop > 1) {
                    prop = 1f;
                }

                if (prop < 0) {
                    prop = 0f;
                }
                titleLayout.setAlpha(prop);
            }
        });
    }

    private void refresh() {
        this.page = 1;
        recyclerView.setRefreshing(true);
        // The list itself is not cleared here, only when page 1 arrives. Pending requests are
        // cancelled so that a stale page cannot be appended after the reset.
        subscriptions.clear();
        loadSurveys();
    }


    private void loadSurveys() {
        Subscription subscription = ResearchApis.getResearchService(getContext())
                .getSurveyList(page, 20)
                .compose(RxTransformers.withErrorHandling(getContext(), new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int code, String msg) {
                        super.onServerError(code, msg);
                        if (page == 1) {
                            recyclerView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        if (page == 1) {
                            recyclerView.setRefreshing(false);
                        }
                    }
                }))
                .subscribe(surveyListBean -> this.handleSurveys(surveyListBean));

        subscriptions.add(subscription);
    }

    private void handleSurveys(SurveyListBean demorListBean) {
        // A null response or null data ends the first-page skeleton and spinner, but leaves the
        // list and page unchanged.
        if (demorListBean == null || demorListBean.data == null) {
            if (page == 1) {
                skeletonScreen.hide();
                recyclerView.setRefreshing(false);
            }
            return;
        }
        List<ResearchBean> surveys = demorListBean.data;
        if (surveys == null) {
            return;
        }

        if (page == 1) {
            skeletonScreen.hide();
            // On page 1, the intro text comes from the response notes and the old items are
            // cleared before the new ones are appended.
            introText.setText(demorListBean.notes);
            emptyLayout.setVisibility(View.INVISIBLE);
            recyclerView.showRecycler();
            surveyAdapter.clear();
            recyclerView.setRefreshing(false);
            // An empty first page shows the empty layout, and the append below then adds nothing.
            if (surveys == null || surveys.size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        surveyAdapter.addAll(surveys);
        page++;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.onPageEnd(getContext(),"app_p_survey_list");
        // Cancels outstanding requests so no response reaches handleSurveys after the fragment is
        // destroyed.
        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh on the first resume and reloads on each later one while logged in.
        if (LoginUtil.isLoggedIn(getContext()) && !resumed) {
            refresh();
        }
        resumed = false;
        StatisticsUtil.logEventWithType(getContext(), "app_p_survey_list", PageParams.surveyList(getContext(), ""));
    }

}
