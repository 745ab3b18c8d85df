/*
 * Lists the comments on one article page by page and lets a logged-in user post a new one.
 * Pull-to-refresh, the initial load and a successful post all reset the shared page counter to 1
 * and call loadComments with refresh set. Scrolling to the bottom calls loadNextPage, which
 * advances the counter first. Every request uses the same article key, "dxy_article_" followed by
 * articleId. Each successful page load also broadcasts the server's total comment count on the
 * EventBus.
 */
package cn.sylatec.medtime.activity.information;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.CommentAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.event.CommentCountEvent;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.ApiParams;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.model.CommentBean;
import cn.sylatec.medtime.model.CommentListMessage;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评论列表
 *
 */
public class CommentActivity extends BaseActivity {
    CommentAdapter adapter;
    List<CommentBean> comments;
    LoadMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Paging state shared by refresh, loadNextPage and the response callbacks. Failed load-more
     * requests roll its current page back by one.
     */
    BookPageBean page;
    /**
     * Read from the "extra_int_id" extra; it is 0 when the intent carries no extras. It is used
     * only to build the "dxy_article_" request key.
     */
    int articleId;
    String title;

    EditText input;

    /**
     * 评论
     */
    void send() {
        // Login is checked before the content. A logged-out user is sent to login even when the
        // box is empty.
        MyApplication application = MyApplication.getInstance();
        if (application.isLoggedIn()) {
            // The text is trimmed first, so input made only of whitespace counts as empty and is
            // rejected with a hint.
            String content = input.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                postComment(articleId, title, content);
            } else {
                ToastUtil.showToastRes(this, R.string.comment_empty_hint);

            }
        } else {
            loginFromSource(getString(R.string.title_session));
        }
    }

    /**
     * 发表评论
     *
     * @param contentId   文章ID
     * @param url         文章标题
     * @param commentText 评论内容
     */
    final void postComment(final int contentId,
                           String url,
                           String commentText) {

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the loading dialog appears. Both callbacks dismiss the
        // dialog when it is non-null.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

        progressDialog = DialogUtil.showLoadingDialog(this);
        // The second argument carries whatever is passed as url. From send() that is the article
        // title.
        ApiClient.getApi(this)
                .postComment("dxy_article_" + contentId,
                        "medtime2",
                        url,
                        commentText,
                        ApiParams.getParams())
                .enqueue(new Callback<CMSBaseMessage>() {
                    @Override
                    public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showNetworkError(CommentActivity.this);
                    }

                    @Override
                    public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful()) {
                            CMSBaseMessage message = response.body();
                            if (message.success) {
                                ToastUtil.showToastRes(CommentActivity.this, R.string.comment_post_success);
                                // After a successful post the counter is set back to page 1 and
                                // reloaded with refresh set, so the list is rebuilt from the first
                                // page.
                                page.setCurrent(1);
                                loadComments(true,
                                        contentId,
                                        page.getCurrent(),
                                        page.getSize());
                                // The input is cleared only on success. A failed or rejected post
                                // keeps the typed text so it can be sent again.
                                input.setText("");
                            } else if (message.tokenExpire()) {
                                ToastUtil.showToastRes(CommentActivity.this, R.string.token_expired_relogin);
                                startLogin();
                            } else {
                                ToastUtil.showToast(CommentActivity.this, message.message);
                            }
                        }
                    }
                });
    }

    /**
     * 加载评论
     *
     * @param refresh   是否为刷新
     * @param current   当前页
     * @param contentId 文章ID
     * @param size      每页数量
     */
    final void loadComments(final boolean refresh,
                            final int contentId,
                            int current,
                            int size) {

        // Serves both modes. With refresh true the received page replaces the list and the spinner
        // is stopped. Otherwise the page is appended and the list view's load-more state is ended.
        // Either way the UI is released on success and on failure.
        ApiClient.getApi(this)
                .getComments("dxy_article_" + contentId,
                        current,
                        size,
                        ApiParams.getParams())
                .enqueue(new Callback<CommentListMessage>() {
                    @Override
                    public void onFailure(Call<CommentListMessage> call, Throwable t) {
                        ToastUtil.showNetworkError(CommentActivity.this);
                        if (refresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            // This undoes the advance made in loadNextPage. For example, if
                            // current went from 2 to 3 and the call failed, it returns to 2, so
                            // the next scroll asks for page 3 again.
                            page.setCurrent(page.getCurrent() - 1);
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(Call<CommentListMessage> call, Response<CommentListMessage> response) {
                        // The flag is set only when the server reports success, even if the list
                        // is empty. A successful empty page therefore keeps the advanced counter.
                        boolean loaded = false;
                        if (response.isSuccessful()) {
                            CommentListMessage message = response.body();
                            if (message != null && message.success) {
                                loaded = true;
                                page.setTotal(message.total);
                                // The count is posted on every successful load, refresh or
                                // load-more, so subscribers receive the article id with the latest
                                // total.
                                EventBus.getDefault().post(new CommentCountEvent(contentId, message.total));
                                List<CommentBean> list = message.list;
                                // A null or empty list leaves the current comments untouched, even
                                // on a refresh.
                                if (list != null && list.size() > 0) {
                                    if (refresh) {
                                        comments.clear();
                                    }
                                    comments.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        if (refresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            // As in onFailure, a load-more that produced no successful message
                            // moves the page counter back by one.
                            if (!loaded) page.setCurrent(page.getCurrent() - 1);
                            listView.onLoadMoreComplete();
                        }
                    }
                });
    }

    final void loadNextPage() {
        // On the last page no request is sent. The load-more indicator is still completed so the
        // list view stops waiting.
        if (!page.isLastPage()) {
            page.getNextPage();
            loadComments(false, articleId, page.getCurrent(), page.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    final void refresh() {
        // The page is reset before the request, so the request always asks for page 1 whatever was
        // loaded before.
        page.setCurrent(1);
        loadComments(true, articleId, page.getCurrent(), page.getSize());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Bundle bundle = getIntent().getExtras();
        // Without extras the id falls back to 0 and the title to an empty string. With extras but
        // no "extra_title" key, getString returns null.
        articleId = bundle != null ? bundle.getInt("extra_int_id", 0) : 0;
        title = bundle != null ? bundle.getString("extra_title") : "";
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_color);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        View emptyView = findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        input = (EditText) findViewById(R.id.et_content);
        ((ImageButton) findViewById(R.id.send_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        comments = new ArrayList<>();
        page = new BookPageBean();
        adapter = new CommentAdapter(this, comments);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // View.post queues the spinner start on the UI thread, so it runs after onCreate returns.
        // The refresh call below starts the first load without waiting for it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // The first load runs in refresh mode. Its callbacks turn the spinner off again.
        refresh();
    }
}
