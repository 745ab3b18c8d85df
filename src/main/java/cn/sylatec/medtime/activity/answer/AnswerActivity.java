/*
 * Shows quiz questions one per page in a ViewPager and loads them from the answer API 20 at a
 * time. onCreate reads the question type and the two stat strings from the intent, sets the
 * empty-state text for that type, wires the pager and the prev/next buttons, requests the first
 * page and registers for AnswerEvent. LoadNextPageListener raises page and calls loadAnswers when
 * the user reaches the third-from-last loaded question. AnswerPageCallback appends to the shared
 * answers list, takes page and totalCount from the server, and rolls page back when a request does
 * not load. An AnswerEvent replaces the stats shown in the history menu item by rebuilding the
 * options menu.
 */
package cn.sylatec.medtime.activity.answer;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.AnswerPagerAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.event.AnswerEvent;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.network.api.AnswerApi;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.model.AnswerListMessage;
import cn.sylatec.medtime.model.AnswerQuestionBean;
import cn.sylatec.medtime.widget.EmptyTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnswerActivity extends BaseActivity {

    // 今日真题
    public static final int TYPE_TODAYS = 0;
    // 已经做过的题
    public static final int TYPE_DONE = 1;
    // 错题
    public static final int TYPE_ERROR = 2;

    /**
     * Intent extra keys: the type falls back to TYPE_TODAYS when absent, and either stat string
     * may be missing, which onCreateOptionsMenu tolerates by checking TextUtils.isEmpty.
     */
    public static final java.lang.String EXTRA_ANSWER_TYPE = "extra_answer_type";
    public static final String EXTRA_ANSWER_STAT_COMPLETE_NUM = "stat_answer_complete_num";
    public static final String EXTRA_ANSWER_STAT_PERCENT = "stat_answer_corrent_percent";

    EmptyTipsView emptyView;
    AnswerPagerAdapter adapter;
    /**
     * This same list instance is handed to AnswerPagerAdapter, so the callback shows new pages by
     * adding to it and calling notifyDataSetChanged; replacing the reference would detach it from
     * the adapter.
     */
    List<AnswerQuestionBean> answers;

    private ViewPager viewPager;
    ImageButton prevButton;
    ImageButton nextButton;

    private int answerType;

    private String completeNum;
    private String correctPercent;

    /**
     * page is the 1-based page number last requested or confirmed by the server; totalCount is the
     * server's total and stops further paging once answers.size() reaches it.
     */
    int page = 1;
    int totalCount = 1;

    /**
     * ViewPager clamps the index to the adapter's range, so on the last question a click does not
     * move past the end; showPreviousPage behaves the same at the first.
     */
    final void showNextPage() {
        int currentItem = viewPager.getCurrentItem();
        viewPager.setCurrentItem(currentItem + 1, true);
    }

    final void showPreviousPage() {
        int currentItem = viewPager.getCurrentItem();
        viewPager.setCurrentItem(currentItem - 1, true);
    }

    /**
     * Requests one page of 20 questions for the current page number. The error type has its own
     * endpoint; the other types pass answerType to the server. AnswerPageCallback appends the
     * results, so each page should be requested only once.
     */
    final void loadAnswers() {
        AnswerApi api = ApiClient.getAnswerApi(this);
        Map<String, String> headers;
        Call<AnswerListMessage> call;
        if (answerType == TYPE_ERROR) {
            headers = ApiParams.getParams();
            call = api.getErrorAnswers(page, 20, MyApplication.getInstance().getUserName(), headers);

        } else {
            headers = ApiParams.getParams();
            call = api.getAnswers(answerType, page, 20, MyApplication.getInstance().getUserName(), headers);
        }
        call.enqueue(new AnswerPageCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        setTitle("");
        Bundle extras = getIntent().getExtras();
        // getInt returns TYPE_TODAYS when the key is missing; the stat strings stay null in that
        // case.
        answerType = extras.getInt(EXTRA_ANSWER_TYPE, TYPE_TODAYS);
        completeNum = extras.getString(EXTRA_ANSWER_STAT_COMPLETE_NUM);
        correctPercent = extras.getString(EXTRA_ANSWER_STAT_PERCENT);

        emptyView = (EmptyTipsView) findViewById(R.id.empty_view_qa);
        // Each type has its own empty-state title and subtitle; an unknown type keeps whatever the
        // layout defines.
        switch (answerType) {
            case TYPE_TODAYS:
                emptyView.setTitle(R.string.tips_answer_empty_todays);
                emptyView.setSubTitle(R.string.tips_desc_answer_empty_todays);
                break;

            case TYPE_DONE:
                emptyView.setTitle(R.string.tips_answer_empty_done);
                emptyView.setSubTitle(R.string.tips_desc_answer_empty_done);
                break;

            case TYPE_ERROR:
                emptyView.setTitle(R.string.tips_answer_empty_error);
                emptyView.setSubTitle(R.string.tips_desc_answer_empty_error);
                break;

            default:
                break;
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager_qa);
        // LoadNextPageListener asks for the next page as the user nears the end of the loaded
        // questions.
        viewPager.addOnPageChangeListener(new LoadNextPageListener(this));
        // The list is created before the adapter so both share it.
        answers = new ArrayList<>();
        adapter = new AnswerPagerAdapter(getSupportFragmentManager(), answers);
        viewPager.setAdapter(adapter);

        prevButton = (ImageButton) findViewById(R.id.btn_qa_control_prev);
        prevButton.setOnClickListener(new PreviousButtonListener(this));
        nextButton = (ImageButton) findViewById(R.id.btn_qa_control_next);
        nextButton.setOnClickListener(new NextButtonListener(this));

        // The first request uses page 1; the subscription that follows lets onEvent update the
        // menu stats until onDestroy unregisters it.
        loadAnswers();
        EventBus.getDefault().register(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qa, menu);

        //set up history menu item layout
        MenuItem historyMenuItem = menu.findItem(R.id.menu_qa_history);
        // The history item uses a custom action view holding two text views: the left one shows
        // completeNum and the right one correctPercent. A null or empty value leaves the layout's
        // text in place.
        final View actionView = MenuItemCompat.getActionView(historyMenuItem);

        //initialize the views
        final TextView topRight = (TextView) actionView.findViewById(R.id.text_qa_menu_top_right);
        TextView topLeft = (TextView) actionView.findViewById(R.id.text_qa_menu_top_left);
        if (!TextUtils.isEmpty(completeNum)) {
            topLeft.setText(completeNum);
        }
        if (!TextUtils.isEmpty(correctPercent)) {
            topRight.setText(correctPercent + "");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Removes LoadNextPageListener so that page changes during teardown no longer start
        // requests.
        viewPager.clearOnPageChangeListeners();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(AnswerEvent event) {
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, which writes these new values
        // into the history action view.
        completeNum = event.completeNum;
        correctPercent = event.correctPercent;
        invalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name ended here matches the one logged in onResume for the same type, so each
        // visit is timed under one name.
        switch (answerType) {
            case TYPE_TODAYS:
                LogUtils.onPageEnd(this, "app_p_question_detail");
                break;

            case TYPE_ERROR:
                LogUtils.onPageEnd(this, "app_p_question_error");
                break;

            case TYPE_DONE:
                LogUtils.onPageEnd(this, "app_p_question_done");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (answerType) {
            case TYPE_TODAYS:
                // Each type logs its own page name with "app_p_question_home" as the source page
                // parameter.
                StatisticsUtil.logEventWithType(this, "app_p_question_detail", PageNameUtil.getPageParams("app_p_question_home"));
                break;

            case TYPE_ERROR:
                StatisticsUtil.logEventWithType(this, "app_p_question_error", PageNameUtil.getPageParams("app_p_question_home"));
                break;

            case TYPE_DONE:
                StatisticsUtil.logEventWithType(this, "app_p_question_done", PageNameUtil.getPageParams("app_p_question_home"));
                break;
            default:
                break;
        }
    }

    /**
     * Remembers the list size and page number at the last request so that swiping back and forth
     * over the trigger position does not request twice. Example: with 20 loaded and a total of 50,
     * selecting position 17 raises page from 1 to 2 and records size 20, page 2. Returning to 17
     * before the reply finds the same pair and skips the request. If the request fails, page drops
     * back to 1, the pair no longer matches, and the next visit to 17 retries.
     */
    static class LoadNextPageListener extends ViewPager.SimpleOnPageChangeListener {
        final AnswerActivity activity;
        private int requestedSize = -1;
        private int requestedPage = -1;

        LoadNextPageListener(AnswerActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // The trigger is an exact match on size-3, so with fewer than three questions loaded
            // it never fires.
            if (position == activity.answers.size()-3) {
                // load next page
                if (activity.answers.size() < activity.totalCount
                        && !(activity.answers.size() == requestedSize && activity.page == requestedPage)) {
                    activity.page++;
                    requestedSize = activity.answers.size();
                    requestedPage = activity.page;
                    activity.loadAnswers();
                }
            }
        }
    }

    /**
     * Static nested listeners hold an explicit activity reference and forward each click to the
     * pager helpers.
     */
    static class PreviousButtonListener implements View.OnClickListener {
        final AnswerActivity activity;

        PreviousButtonListener(AnswerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.showPreviousPage();
        }
    }

    static class NextButtonListener implements View.OnClickListener {
        final AnswerActivity activity;

        NextButtonListener(AnswerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.showNextPage();
        }
    }

    /**
     * Handles every page response: on success it appends questions and refreshes the adapter; on
     * an expired token it shows a toast and starts login. In every other case it rolls page back,
     * then updates the empty view and buttons from whatever is in answers.
     */
    static class AnswerPageCallback implements Callback<AnswerListMessage> {
        final AnswerActivity activity;

        AnswerPageCallback(AnswerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<AnswerListMessage> call, Response<AnswerListMessage> response) {
            boolean loaded = false;
            if (response.isSuccessful()) {
                AnswerListMessage message = response.body();
                if (message.success) {
                    loaded = true;
                    List<AnswerQuestionBean> list = message.list;
                    // The server's total and page number overwrite the local values, so later
                    // triggers compare against the server's count.
                    activity.totalCount = message.total;
                    activity.page = message.pge;
                    activity.answers.addAll(list);
                    activity.adapter.notifyDataSetChanged();
                } else if (message.tokenExpire()) {
                    ToastUtil.showRes(activity, R.string.login_session_expire);
                    activity.startLogin();
                }
            }
            // An unloaded page, whether from an HTTP error, success=false or an expired token, is
            // rolled back so the same page is requested on the next trigger; page 1 is never
            // lowered here.
            if (!loaded && activity.page > 1) {
                activity.page--;
            }
            // With no questions at all, the empty view is shown and both navigation buttons are
            // disabled; they are not re-enabled here.
            if (!activity.answers.isEmpty()) {
                activity.emptyView.setVisibility(View.GONE);
            } else {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.prevButton.setEnabled(false);
                activity.nextButton.setEnabled(false);
            }
        }

        @Override
        public void onFailure(Call<AnswerListMessage> call, Throwable t) {
            // A network failure also rolls page back so the next trigger asks for the same page;
            // unlike onResponse, there is no floor at 1.
            activity.page--;
        }
    }

}
