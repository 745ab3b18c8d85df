/*
 * Shows the surveys the user has already answered as a paged list, with totals for the answered
 * count and score above it. Each onResume while logged in, and each pull-to-refresh, calls
 * refresh. Refresh cancels pending requests, resets page to 1 and calls loadSurveys, and the
 * adapter's load-more footer calls loadSurveys again for later pages. Every successful response
 * goes to renderData, which handles page 1 specially and then advances page, so page always names
 * the next page to request. A skeleton placeholder covers the list until the first page is
 * rendered, and a scroll listener ties the finish layout's alpha to the first visible item's
 * position.
 */
package cn.sylatec.medtime.research.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.adapter.ResearchListAdapter;
import cn.sylatec.medtime.research.model.ResearchJoinedBean;
import cn.sylatec.medtime.research.network.ResearchApis;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.EasyRecyclerView;

import rx.Subscription;

public class JoinedResearchFragment extends Fragment {
    private EasyRecyclerView recyclerView;
    private ResearchListAdapter surveyAdapter;

    private TextView participateQuantityText;
    private TextView scoreText;
    private LinearLayout emptyLayout;
    private ConstraintLayout finishLayout;
    /**
     * Screen Y of the recycler view, captured once after the first layout; it is the baseline the
     * scroll listener measures the first visible item against.
     */
    private int firstItemInitY;
    private com.ethanhua.skeleton.SkeletonScreen skeletonScreen;

    /**
     * Holds every in-flight page request so refresh and onDestroy can cancel them together.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Next page to request, starting at 1; refresh resets it and renderData increments it after
     * each rendered response.
     */
    private int page = 1;

    public static JoinedResearchFragment newInstance() {
        Bundle args = new Bundle();
        JoinedResearchFragment fragment = new JoinedResearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsUtil.logEventWithType(getContext(), "app_p_survey_done_list",null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_joined_research, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.rv_unjoin_list);
        participateQuantityText = (TextView) view.findViewById(R.id.tv_participate_quantity);
        scoreText = (TextView) view.findViewById(R.id.tv_score);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        finishLayout = (ConstraintLayout) view.findViewById(R.id.cl_finish);

        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        surveyAdapter = new ResearchListAdapter(getContext(), true);
        recyclerView.setAdapter(surveyAdapter);
        // The footer calls loadSurveys with whatever page currently holds, so load-more relies on
        // renderData having already advanced it.
        surveyAdapter.setMore(R.layout.view_loadmore, this::loadSurveys);
        recyclerView.setRefreshingColor(ContextCompat.getColor(getContext(), R.color.color_7c6cd9));
        recyclerView.setRefreshListener(this::refresh);

        // Height in pixels reserved above the first item, and also the distance over which the
        // finish layout's alpha goes between 0 and 1.
        int offset = DensityUtil.dp2px(138F);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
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

        // The skeleton is hidden only in renderData on page 1, so it stays visible until a
        // first-page response arrives.
        skeletonScreen = com.ethanhua.skeleton.Skeleton.bind(recyclerView.getRecyclerView())
                .adapter(surveyAdapter)
                .load(R.layout.item_survey_skeleton)
                .shimmer(false)
                .show();

        setupScrollAlpha(offset);
    }

    // Fades the finish header in as the first item moves down from its initial position.
    private void setupScrollAlpha(final int offset) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                             ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                 @Override
                                                                                 public void onGlobalLayout() {
                                                                                     int[] location = {0, 0};
                                                                                     recyclerView.getLocationOnScreen(location);
                                                                                     firstItemInitY = location[1];
                                                                                     Logger.logMessage("rvY:" + location[1] + ", mFirstItemInitY:" + firstItemInitY);
                                                                                     // Removed after its first call so the baseline stays
                                                                                     // at the initial layout instead of moving on later
                                                                                     // layouts.
                                                                                     recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                 }
                                                                             });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Child 0 is the first attached view, which is not always adapter position 0;
                // before any item is attached there is nothing to measure.
                View firstItem = recyclerView.getRecyclerView().getChildAt(0);
                if (firstItem == null) {
                    return;
                }

                int[] location = {0, 0};
                firstItem.getLocationOnScreen(location);
                // The view's distance below the baseline as a fraction of offset, clamped to 0..1;
                // for example, with offset 414 px, a view 207 px below gives 0.5 and one 500 px
                // below gives 1.
                float prop = (0f + location[1] - firstItemInitY) / offset;
                if (prop > 1) {
                    prop = 1;
                }

                if (prop < 0) {
                    prop = 0f;
                }
                Logger.logMessage("prop:" + prop);
                finishLayout.setAlpha(prop);
            }
        });
    }

    private void refresh() {
        recyclerView.setRefreshing(true);
        // Unsubscribing first means a late response for an older page cannot be rendered after
        // page is reset to 1.
        subscriptions.clear();
        page = 1;
        // Empties the list at once; renderData clears it again when page 1 arrives.
        surveyAdapter.clear();
        loadSurveys();
    }


    private void loadSurveys() {
        Subscription subscription = ResearchApis.getResearchService(getContext())
                .getJoinedList(page, 20)
                .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int code, String msg) {
                        super.onServerError(code, msg);
                        recyclerView.setRefreshing(false);
                    }

                    @Override
                    public void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        recyclerView.setRefreshing(false);
                    }
                }))
                .subscribe(researchJoinedBean -> {
                    renderData(researchJoinedBean);
                });

        subscriptions.add(subscription);
    }

    private void renderData(ResearchJoinedBean demorJoinedBean) {
        if (page == 1) {
            skeletonScreen.hide();
            recyclerView.showRecycler();
            recyclerView.setRefreshing(false);
            emptyLayout.setVisibility(View.INVISIBLE);
            surveyAdapter.clear();
            // A null response or an empty list shows the empty layout; otherwise the answered
            // count is passed to the adapter's setMode before items are added.
            if (demorJoinedBean == null || demorJoinedBean.surveys == null || demorJoinedBean.surveys.size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                surveyAdapter.setMode(demorJoinedBean.answered_survey_sum);

            }

            // The totals are written only while rendering page 1, so responses for later pages do
            // not change them.
            if (demorJoinedBean != null) {
                participateQuantityText.setText(demorJoinedBean.answered_survey_sum + "");
                scoreText.setText(demorJoinedBean.score_sum + "");
            }
        }
        if (demorJoinedBean != null) {
            // Every page, including page 1, ends by appending its surveys.
            surveyAdapter.addAll(demorJoinedBean.surveys);
        }
        page++;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.onPageEnd(getContext(),"app_p_survey_done_list");
        // Cancels outstanding requests so that no response reaches renderData after the fragment
        // is destroyed.
        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume while logged in. When logged out, only a
        // pull-to-refresh starts a load, so the skeleton stays shown until then.
        if (LoginUtil.isLoggedIn(getContext())) {
            refresh();
        }
        StatisticsUtil.logEventWithType(getContext(), "app_p_survey_done_list", PageParams.surveyDoneList(getContext(), ""));
    }

}
