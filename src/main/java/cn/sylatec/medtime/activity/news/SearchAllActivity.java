/*
 * Runs a search screen that shows saved history and hot keywords, fetches suggestions as the user
 * types, and runs a full search when a keyword is committed. A keyword can be committed by the
 * keyboard search key, a hot tag, a history event or voice dictation. Typing flows through
 * onSearchTextChanged into doSearch; committed keywords go through performSearch, which saves
 * history, calls searchAll and turns the reply into typed rows with buildResultItems. Both paths
 * write the shared resultItems list behind resultAdapter. Sticky EventBus events posted by list
 * rows delete history, start searches, prompt for login, toggle follows and rerun the search. The
 * static searchKeyword holds the current term for getSearchKeyword and is cleared in onDestroy.
 */
package cn.sylatec.medtime.activity.news;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.search.adapter.AgencyAdapter;
import cn.sylatec.medtime.search.adapter.AgencyItem;
import cn.sylatec.medtime.search.adapter.BookSearchAdapter;
import cn.sylatec.medtime.search.adapter.BookSearchItem;
import cn.sylatec.medtime.search.adapter.CourseWordAdapter;
import cn.sylatec.medtime.search.adapter.CourseWordItem;
import cn.sylatec.medtime.search.adapter.FavoriteNewsAdapter;
import cn.sylatec.medtime.search.adapter.FavoriteNewsItem;
import cn.sylatec.medtime.search.adapter.LiveVoiceAdapter;
import cn.sylatec.medtime.search.adapter.LiveVoiceItem;
import cn.sylatec.medtime.search.adapter.MoreSearchAdapter;
import cn.sylatec.medtime.search.adapter.MoreSearchItem;
import cn.sylatec.medtime.search.adapter.SearchArticleItem;
import cn.sylatec.medtime.search.adapter.SearchHistoryAdapter;
import cn.sylatec.medtime.search.adapter.SearchItem;
import cn.sylatec.medtime.search.adapter.SearchNewsAdapter;
import cn.sylatec.medtime.search.adapter.SearchSpecialAdapter;
import cn.sylatec.medtime.search.adapter.SearchSpecialItem;
import cn.sylatec.medtime.search.adapter.SearchSuggestAdapter;
import cn.sylatec.medtime.search.adapter.SearchSuggestItem;
import cn.sylatec.medtime.search.adapter.SearchTitleAdapter;
import cn.sylatec.medtime.search.adapter.SearchTitleItem;
import cn.sylatec.medtime.search.adapter.SearchWhiteAdapter;
import cn.sylatec.medtime.search.adapter.SearchWhiteItem;
import cn.sylatec.medtime.search.adapter.SearchZhihuiAdapter;
import cn.sylatec.medtime.search.adapter.SearchZhihuiItem;
import cn.sylatec.medtime.search.adapter.WisdomSearchAdapter;
import cn.sylatec.medtime.task.adapter.DividerAdapter;
import cn.sylatec.medtime.task.adapter.DividerData;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.domain.model.BdUserBean;
import cn.sylatec.medtime.domain.model.CMSPagingListMessage;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.CourseWordBean;
import cn.sylatec.medtime.domain.model.SearchBaseBean;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.domain.model.SearchHotBean;
import cn.sylatec.medtime.domain.model.SearchSuggestBean;
import cn.sylatec.medtime.domain.model.SearchTypeBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.NameHolder;
import cn.sylatec.medtime.domain.wrapper.PathHolder;
import cn.sylatec.medtime.domain.wrapper.RefreshHolder;
import cn.sylatec.medtime.domain.wrapper.ReloadHolder;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.api.CmsApi;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.tracking.IndexHolder;
import cn.sylatec.medtime.tracking.IndexNameFlagHolder;
import cn.sylatec.medtime.util.KeyboardUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.PermissionHelper;
import cn.sylatec.medtime.util.SoftKeyboardWatcher;
import cn.sylatec.medtime.util.SpeechUtil;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索页面
 */
public class SearchAllActivity extends SwipeBackActivity {

    private static boolean isAlive;
    private CmsApi searchApi;

    private TagFlowLayout hotTagLayout;
    private RecyclerView historyList;
    private MultiTypeAdapter historyAdapter;

    private EditText searchEdit;
    private View speakButton;
    private View speakView;
    private View historyLayout;
    private View hotLayout;
    private RecyclerView resultRecycler;

    /**
     * Static, so getSearchKeyword can read it without an instance. It holds the last committed or
     * suggested keyword, and onSearchTextChanged compares against it to tell typed text from text
     * the code set itself.
     */
    private static String searchKeyword;
    private int searchType;
    private String source;
    /**
     * True between onResume and onPause; the IndexHolder handler only prompts for login while this
     * is set.
     */
    private boolean isVisible;

    /**
     * Kept as a field because showSearchResult hands it the keyword of each new result set through
     * setSource.
     */
    private CourseAdapter courseBinder;
    private String initialQuery;
    private MultiTypeAdapter resultAdapter;
    /**
     * Shared backing list of resultAdapter; both suggestions and full results clear and refill it,
     * so whichever reply arrives last is what is shown.
     */
    private List<Object> resultItems = new ArrayList<>();
    private SpeechRecognizer speechRecognizer;
    private RecognizerDialog recognizerDialog;// 识别对话框
    /**
     * Dictation chunks keyed by the key read from each chunk's JSON. The insertion order of the
     * LinkedHashMap fixes the order in which the chunks are joined.
     */
    private HashMap<String, String> speechResults = new LinkedHashMap<>();

    /**
     * Set while the recognizer dialog is open so that text the dictation writes into the field
     * does not start a suggestion request.
     */
    private boolean isRecognizing;
    private static final int REQUEST_PERMISSION = 0x01;

    /**
     * Rows of the last result categories with type 23 and type 31. The follow handler updates
     * these rows in place when a follow changes.
     */
    List<SearchBean> broadcastList;
    List<SearchBean> followList;
    /**
     * Stays 0 until the user info reply arrives, and is never fetched when logged out. It is
     * copied into course word rows and "more" rows as they are built.
     */
    private int hcpStatus;

    /**
     * Opens the search page with a category in the "type" extra, which onCreate reads with a
     * default of 1.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The "doSearch" extra makes initSpeech open voice dictation at once; it does not run a text
     * search.
     */
    public static void startWithSearch(Context context, int type) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("doSearch", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        setContentView(R.layout.activity_search_all);
        EventBus.getDefault().register(this);
        searchApi = ApiClients.getApiService(this);

        // A missing "source" becomes "index", and that value is sent with every searchAll call. A
        // missing "query" becomes the empty string.
        searchType = getIntent().getIntExtra("type", 1);
        source = getIntent().getStringExtra("source");
        if (TextUtils.isEmpty(source)) {
            source = "index";
        }
        initialQuery = getIntent().getStringExtra("query");
        if (initialQuery == null) {
            initialQuery = "";
        }
        // Seeding searchKeyword with the initial query makes the setText below equal to the
        // keyword, so onSearchTextChanged does not request suggestions for it.
        searchKeyword = initialQuery;

        speakButton = findViewById(R.id.iv_search_speak);
        speakButton.setOnClickListener(view -> onSpeakClick(view));
        speakView = findViewById(R.id.speak_view);

        searchEdit = (EditText) findViewById(R.id.et_search);
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Each text change goes to onSearchTextChanged; the subscription is added to subscriptions
        // so it is handled together with the page's other subscriptions.
        Subscription s = com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(searchEdit).subscribe((rx.functions.Action1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent>) onTextChangeEvent -> {
            onSearchTextChanged(imm, onTextChangeEvent);
        });
        subscriptions.add(s);
        searchEdit.setOnEditorActionListener((view, actionId, keyEvent) -> onEditorAction(view, actionId, keyEvent));
        searchEdit.setText(initialQuery);

        resultRecycler = (RecyclerView) findViewById(R.id.listview);
        resultAdapter = new MultiTypeAdapter(resultItems);
        courseBinder = new CourseAdapter(1);
        resultAdapter.register(SearchTitleItem.class, new SearchTitleAdapter());
        resultAdapter.register(SearchZhihuiItem.class, new SearchZhihuiAdapter());
        resultAdapter.register(SearchArticleItem.class, new WisdomSearchAdapter());
        resultAdapter.register(SearchItem.class, new SearchNewsAdapter());
        resultAdapter.register(FavoriteNewsItem.class, new FavoriteNewsAdapter());
        resultAdapter.register(SearchSpecialItem.class, new SearchSpecialAdapter());
        resultAdapter.register(BookSearchItem.class, new BookSearchAdapter());

        // The same CourseAdapter instance is kept in courseBinder so its source can be updated per
        // result set.
        resultAdapter.register(cn.sylatec.medtime.domain.model.CourseItem.class, courseBinder);
        resultAdapter.register(AgencyItem.class, new AgencyAdapter());
        resultAdapter.register(LiveVoiceItem.class, new LiveVoiceAdapter());
        resultAdapter.register(CourseWordItem.class, new CourseWordAdapter());
        resultAdapter.register(MoreSearchItem.class, new MoreSearchAdapter());
        // The meeting listener logs the clicked meeting id and row position together with the
        // current keyword.
        resultAdapter.register(WisdomMeetingHolder.class, new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
            @Override
            public void onMeetingClick(String meetingId, int position) {
                //记录会议内容
                EventLogger.logPageEventWithExt(SearchAllActivity.this, "app_p_search_result", "app_e_conf_detail", String.valueOf(position),
                        "conf", meetingId, EventLogger.newSingleParam("p_keywords", searchKeyword));
            }
        }));

        resultAdapter.register(SearchSuggestItem.class, new SearchSuggestAdapter());
        resultAdapter.register(DividerData.class, new DividerAdapter());
        resultAdapter.register(SearchWhiteItem.class, new SearchWhiteAdapter());

        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setAdapter(resultAdapter);

        //取消按钮监听
        findViewById(R.id.tv_canel).setOnClickListener(view -> onCancelClick(view));
        historyLayout = findViewById(R.id.historyLayout);
        hotLayout = findViewById(R.id.hotLayout);


        historyList = (RecyclerView) findViewById(R.id.flowLayout1);
        hotTagLayout = (TagFlowLayout) findViewById(R.id.flowLayout2);

        // The history list is built only when stored history exists; otherwise historyAdapter
        // stays unset and the section stays hidden.
        List<String> items = AppPrefs.getSearchHistory(this);
        if (items.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            // Rows are shown in the reverse of their stored order; refreshHistory applies the same
            // reversal.
            Collections.reverse(items);
            findViewById(R.id.clear_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing hides the section and empties the stored history; the adapter's
                    // in-memory list is left as it was.
                    historyLayout.setVisibility(View.GONE);
                    AppPrefs.clearSearchHistory(SearchAllActivity.this);
                }
            });
            historyList.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            // 设置分割线divider
            divider.setDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.layer_list_listview_divider_1_px_margin_left_right));
            // 添加分割线divider
            historyList.addItemDecoration(divider);
            historyAdapter = new MultiTypeAdapter(items);
            historyAdapter.register(String.class, new SearchHistoryAdapter());
            historyList.setAdapter(historyAdapter);
        }

        // These start the user-status request, set up the recognizer (which may open dictation at
        // once) and start the hot keyword request.
        loadHcpStatus();
        initSpeech();
        loadHotSearch();

        watchKeyboard();
    }

    private void onSpeakClick(View view) {
        startSpeechRecognition();
    }

    /**
     * Requests suggestions only for text the user typed. Empty text, text equal to searchKeyword
     * (text the code set after assigning the keyword), text written during dictation, or a change
     * while the field is not the active input target all show the voice entry instead. For
     * example, tapping a hot tag sets searchKeyword to "flu" before the field receives "flu", so
     * no suggestion request follows.
     */
    private void onSearchTextChanged(InputMethodManager imm, com.jakewharton.rxbinding.widget.TextViewTextChangeEvent onTextChangeEvent) {
        String text = onTextChangeEvent.text().toString();
        if (TextUtils.isEmpty(text) || TextUtils.equals(searchKeyword, text)
                || isRecognizing
                || ((imm != null) && !imm.isActive(searchEdit))) {
            speakView.setVisibility(View.VISIBLE);
        } else {
            searchKeyword = text;
            speakView.setVisibility(View.GONE);
            doSearch();
        }
    }

    /**
     * Handles only the keyboard search action and consumes it even when the field is empty, so an
     * empty search does nothing. Any other action returns false and is left to the default
     * handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = searchEdit.getText().toString();
            if (TextUtils.isEmpty(keyword)) return true;
            KeyboardUtil.hideKeyboard(v);
            EventLogger.logSearchClick(this, keyword, EventLogger.newSingleParam("e_search_type", ""));
            performSearch(keyword);
            return true;
        }
        return false;
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * 根据软键盘的显示状态切换语音入口
     */
    private void watchKeyboard() {

        // The voice entry appears when the keyboard opens only if the field is blank after
        // trimming, and it always disappears when the keyboard closes.
        SoftKeyboardWatcher.watch(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyBoardHeight) {
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    speakView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyboardHide(int keyBoardHeight) {
                speakView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取用户认证状态，未登录时不请求
     */
    private void loadHcpStatus() {
        // When logged out no request is made and hcpStatus keeps its default of 0.
        if (!LoginUtil.isLoggedIn(this)) {
            return;
        }
        // Errors are mapped to a null response by emptyResponse, so the subscriber sees null
        // instead of an error and onUserInfoLoaded ignores it.
        addSubscription(
                BroadcastApiProvider.getService(this).getUserInfo()
                        .compose(RxTransformers.schedulersTransformer())
                        .onErrorReturn(SearchAllActivity::emptyResponse)
                        .subscribe((rx.functions.Action1<BaseResponse>) this::onUserInfoLoaded)
        );
    }

    private void onUserInfoLoaded(BaseResponse response) {
        if (response == null || response.data == null) {
            return;
        }
        // The reply's data is cast to BdUserBean, so this endpoint's data must be of that type.
        hcpStatus = ((BdUserBean) response.data).hcp_status;
    }

    private RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            handleSpeechResult(results, isLast);
            isRecognizing = false;
        }

        @Override
        public void onError(SpeechError error) {
            // The flag is cleared on error too, so typing works again after a failed dictation.
            isRecognizing = false;
            ToastUtil.showToast(error.getPlainDescription(true));
        }
    };

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.e("mInitListener", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Logger.logMessage("" + code);
            }
        }
    };

    private void initSpeech() {
        recognizerDialog = new RecognizerDialog(this, initListener); //语音听写对象
        speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
        speechRecognizer.setParameter("", "0");
        recognizerDialog.setListener(recognizerListener);

        // The launch extra is checked here, after the dialog and listener exist, because
        // startSpeechRecognition shows that dialog.
        findViewById(R.id.iv_speech).setOnClickListener(this::onSpeechClick);
        boolean doSearch = getIntent().getBooleanExtra("doSearch", false);
        if (doSearch) {
            startSpeechRecognition();
        }
    }

    private void onSpeechClick(View view) {
        startSpeechRecognition();
    }

    /**
     * 开始语音识别
     * <p/>
     * 需要先请求麦克风权限
     */
    private void startSpeechRecognition() {
        EventLogger.logPageView(this, "app_p_article_search", "app_e_search_voice");
        FlowerCollector.onEvent(this, "iat_recognize");
        if (!PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION);
        } else {
            searchEdit.setText("");
            speechResults.clear();
            recognizerDialog.show();
            isRecognizing = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.showPermissionDeniedDialog(this, R.string.permission_read_audio);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Rebuilds the full phrase on every chunk by joining all stored chunks in insertion order. For
     * example, "head" under key a and "ache" under key b give "headache"; if key a is sent again
     * as "heart", the text becomes "heartache" because the entry keeps its place. If the JSON
     * fails to parse, the chunk is stored under a null key, which a LinkedHashMap accepts.
     */
    private void handleSpeechResult(RecognizerResult results, boolean isLast) {
        String json = results.getResultString();
        String text = SpeechUtil.parseResult(results.getResultString());
        String resultKey = null;
        try {
            JSONObject resultJson = new JSONObject(json);
            resultKey = resultJson.optString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        speechResults.put(resultKey, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : speechResults.keySet()) {
            resultBuffer.append(speechResults.get(key));
        }
        String queryKey = resultBuffer.toString();
        searchEdit.setText(queryKey);
        searchKeyword = queryKey;
        // Only the last chunk of a phrase searches.
        if (isLast) {
            performSearch(queryKey);
        }
    }

    /**
     * Re-reads stored history after a removal. When the history becomes empty the section is only
     * hidden and the adapter's rows are not updated.
     */
    private void refreshHistory() {
        List<String> items = AppPrefs.getSearchHistory(this);
        if (items.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            Collections.reverse(items);
            historyAdapter.setItems(items);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    /**
     * A sticky NameHolder removes that keyword from history. Removing the sticky event after
     * handling keeps it from being delivered again on a later registration.
     */
    @Subscribe(sticky = true)
    public void onEvent(NameHolder name) {
        if (name != null) {
            AppPrefs.removeSearchHistory(this, name.value);
            refreshHistory();
            EventBus.getDefault().removeStickyEvent(name);
        }
    }

    private void loadHotSearch() {
        addSubscription(
                ArticleApiProvider.getArticleApi(this).getHotSearches()
                        .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
                        .subscribe((rx.functions.Action1<SearchHotBean>) this::showHotSearch)
        );
    }

    /**
     * The tag click reads the keyword by position from the same list the adapter was built with.
     * It sets searchKeyword before performSearch, so the resulting field update does not request
     * suggestions.
     */
    private void showHotSearch(SearchHotBean searchHotBean) {
        hotTagLayout.setAdapter(new TagAdapter<String>(searchHotBean.list) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.adapter_flow_layout_search_history, parent, false);
                tv.setText(item);
                return tv;
            }
        });
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                searchKeyword = searchHotBean.list.get(position);
                EventLogger.logSearchClick(SearchAllActivity.this, searchKeyword, EventLogger.newSingleParam("e_search_type", "suggested"));
                performSearch(searchKeyword);
                return true;
            }
        });
    }

    /**
     * 根据当前输入获取搜索建议
     */
    private void doSearch() {
        // Hides history and hot keywords and shows the list even before the reply arrives. Twenty
        // suggestions from page 1 are requested.
        if (TextUtils.isEmpty(searchKeyword)) return;
        historyLayout.setVisibility(View.GONE);
        hotLayout.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.VISIBLE);

        searchApi.searchSuggestions(searchKeyword, 1, 20).enqueue(new Callback<CMSPagingListMessage<SearchSuggestBean>>() {
            @Override
            public void onResponse(Call<CMSPagingListMessage<SearchSuggestBean>> call, Response<CMSPagingListMessage<SearchSuggestBean>> response) {
                // The list is replaced only on an HTTP success whose body reports success. Any
                // other reply and any failure leave the current rows in place.
                if (response.isSuccessful()) {
                    CMSPagingListMessage<SearchSuggestBean> body = response.body();
                    if (body != null && body.success) {
                        resultItems.clear();
                        resultItems.addAll(buildSuggestItems(body.list, body.impresionId));
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSPagingListMessage<SearchSuggestBean>> call, Throwable t) {

            }
        });
    }

    @Subscribe(sticky = true)
    public void onEvent(PathHolder segment) {
        if (segment != null) {
            searchKeyword = segment.value;
            EventLogger.logSearchClick(this, searchKeyword, EventLogger.newSingleParam("e_search_type", "history"));
            performSearch(searchKeyword);
            EventBus.getDefault().removeStickyEvent(segment);
        }
    }

    /**
     * Takes focus off the field, writes the keyword into it and shows the result list. The keyword
     * is saved to history before the request is sent, so a search that fails is still recorded.
     */
    private void performSearch(String keyword) {
        searchEdit.clearFocus();
        resultRecycler.requestFocus();
        searchEdit.setText(keyword);
        historyLayout.setVisibility(View.GONE);
        hotLayout.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.VISIBLE);

        AppPrefs.addSearchHistory(this, keyword);
        addSubscription(
                ArticleApiProvider.getArticleApi(this).searchAll(keyword, source)
                        .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
                        .subscribe((rx.functions.Action1<SearchBaseBean>) searchResult -> showSearchResult(keyword, searchResult))
        );
    }

    private void showSearchResult(String keyword, SearchBaseBean searchResult) {
        //记录页面
        StatisticsUtil.logEventWithType(this, "app_p_search_result", PageParams.searchResult(this, keyword));
        speakView.setVisibility(View.GONE);
        // The course binder receives the keyword returned by the server rather than the one typed.
        courseBinder.setSource(searchResult.keyword);
        //显示搜索结果
        resultItems.clear();
        resultItems.addAll(buildResultItems(searchResult.items, searchResult.impresionId, searchResult.keyword));
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 显示搜索列表
     *
     * @param items 后台返回的全部结果列表
     * @return 显示的列表
     */
    private List<Object> buildResultItems(List<SearchTypeBean> items, String impressId, String keyword) {
        List<Object> result = new ArrayList<>();
        if (items != null) {
            for (SearchTypeBean item : items) {
                String title = item.searchName;
                boolean hasMore = item.hasMoreResult;
                int type = item.type;
                if (type == 2 ||
                        type == 4) {
                    // 这两类结果不显示
                    continue;
                }
                // Types 23 and 31 are recorded before the empty-list check, so an empty or null
                // list for these types is recorded too.
                if (type == 23) {
                    broadcastList = item.list;
                }

                if (type == 31) {
                    followList = item.list;
                }

                if (item.list == null || item.list.isEmpty()) continue;
                result.add(new SearchTitleItem(type, title));
                int max = item.list.size();
                for (int i = 0; i < max; i++) {
                    SearchBean t = item.list.get(i);
                    switch (type) {

                        case 31:
                            result.add(new SearchArticleItem(t));
                            break;
                        case 41:
                            WisdomMeetingHolder meetingItem = new WisdomMeetingHolder(t);
                            result.add(meetingItem);
                            break;
                        case 1:
                            result.add(new SearchItem(t, impressId));
                            break;
                        case 2:
                            SearchItem newsItem = new SearchItem(t, impressId);
                            newsItem.setSelected(true);
                            result.add(newsItem);
                            break;
                        case 3:
                            result.add(new FavoriteNewsItem(t, impressId));
                            break;
                        case 4:
                            result.add(new SearchSpecialItem(t, impressId));
                            break;
                        case 5:
                            result.add(new BookSearchItem(t, impressId));
                            break;
                        case 11:
                            result.add(new SearchItem(t, impressId, true));
                            break;
                        case 12:
                            result.add(new SearchZhihuiItem(t));
                            break;
                        case 21: {
                            CourseItem courseItem = t.broadcastCourse;
                            // The snippet toggle in LiveVoiceItem is true only when word_count is
                            // above 3.
                            courseItem.showDriver = false;
                            courseItem.is_from_content = true;
                            result.add(courseItem);
                            result.add(new LiveVoiceItem(keyword, courseItem.id, courseItem.word_count > 3));
                            for (int l = 0; l < t.broadcastContent.size(); l++) {
                                CourseWordBean data = t.broadcastContent.get(l);
                                // Each snippet takes the course's id, access and series fields
                                // plus the current hcpStatus, so the snippet row can be opened
                                // like the course itself.
                                data.id = courseItem.id;
                                data.hcp_only = courseItem.hcp_only;
                                data.is_paid = courseItem.is_paid;
                                data.hcp_status = hcpStatus;
                                data.is_free = courseItem.is_free;
                                data.is_series = courseItem.is_series;
                                data.series_id = courseItem.series_id;
                                data.series_content_id = courseItem.series_content_id;
                                result.add(new CourseWordItem(data));

                                // The white spacer follows only the last snippet, so a course with
                                // no snippets gets only the trailing divider.
                                if (l == t.broadcastContent.size() - 1)
                                    result.add(new SearchWhiteItem());
                            }
                            result.add(new DividerData());
                            break;
                        }
                        case 22: {
                            CourseItem courseItem = t.broadcastCourse;
                            courseItem.showDriver = false;
                            result.add(courseItem);
                            result.add(new DividerData());
                            break;
                        }
                        case 23: {
                            AgencyItem agencyItem = new AgencyItem(t.broadcastPage);
                            result.add(agencyItem);
                            break;
                        }
                    }
                }
                if (hasMore) {
                    // Type 31 and 23 rows add no divider of their own, unlike types 21 and 22, so
                    // one is added before the "more" row.
                    if (type == 31 ||
                            type == 23) {
                        result.add(new DividerData());
                    }
                    result.add(new MoreSearchItem(title, keyword, type, hcpStatus));
                }
            }
        }
        return result;
    }

    /**
     * Wraps each suggestion in a row in server order; a null list gives an empty result, which
     * clears the list in doSearch.
     */
    private List<Object> buildSuggestItems(List<SearchSuggestBean> list, String impressId) {
        List<Object> result = new ArrayList<>();
        if (list != null) {
            for (SearchSuggestBean item : list) {
                result.add(new SearchSuggestItem(item));
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Subscribe(sticky = true)
    public void onEvent(IndexHolder follow) {
        if (follow != null && isVisible) {
            if (follow.index == 1) {
                loginFromSource(getString(R.string.login_to_do_care));
            } else {
                loginFromSource(getString(R.string.login_to_bc_video));
            }
            EventBus.getDefault().removeStickyEvent(follow);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(IndexNameFlagHolder data) {
        if (data != null) {
            // A list stays null until a search lists its category; then there is no row to update.
            if (data.index == 3) {
                for (SearchBean item : followList != null ? followList : Collections.<SearchBean>emptyList()) {
                    if (item.id == Integer.parseInt(data.name)) {
                        item.is_followed_by_me = data.enabled;
                    }
                }
            } else {
                for (SearchBean item : broadcastList != null ? broadcastList : Collections.<SearchBean>emptyList()) {
                    if (item.broadcastPage.id.equals(data.name)) {
                        item.broadcastPage.follow_status = data.enabled ? 1 : 0;
                    }
                }
            }
            resultAdapter.notifyDataSetChanged();
            requestFollow(data);
            EventBus.getDefault().removeStickyEvent(data);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(RefreshHolder holder) {
        if (holder != null) {
            performSearch(searchKeyword);
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(ReloadHolder holder) {
        if (holder != null) {
            performSearch(searchKeyword);
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    /**
     * 关注/取消关注请求
     */
    private void requestFollow(IndexNameFlagHolder data) {
        addSubscription(
                (data.index == 3 ?
                        ApiServices.getService(this).followSubscribe(data.enabled ? 1 : 2, Integer.parseInt(data.name)) :
                        (data.index == 1 ?
                                (data.enabled ?
                                        BroadcastApiProvider.getService(this).follow("anchor", data.name) :
                                        BroadcastApiProvider.getService(this).unfollow("anchor", data.name))
                                :
                                (data.enabled ?
                                        BroadcastApiProvider.getService(this).follow("org", data.name) :
                                        BroadcastApiProvider.getService(this).unfollow("org", data.name)))).
                        compose(RxTransformers.withDefaultErrorHandling(this))
                        .subscribe((rx.functions.Action1<BaseResponse>) o -> showFollowToast(data, o))
        );
    }

    /**
     * The toast depends only on the requested direction; the response body is not read.
     */
    private static void showFollowToast(IndexNameFlagHolder data, BaseResponse o) {
        if (data.enabled) {
            ToastUtil.showToast(R.string.follow_success);
        } else {
            ToastUtil.showToast(R.string.unfollow_success);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static keyword makes getSearchKeyword return null once the page is gone;
        // unregistering stops further sticky deliveries.
        searchKeyword = null;
        isAlive = false;
        LogUtils.onPageEnd(this, "app_p_search_result");
        EventBus.getDefault().unregister(this);
    }

    public static String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Lets onErrorReturn turn any user info error into a null response, which onUserInfoLoaded
     * skips.
     */
    private static BaseResponse emptyResponse(Throwable t) {
        return null;
    }


}
