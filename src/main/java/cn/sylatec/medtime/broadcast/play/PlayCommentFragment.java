/*
 * Shows a paged list of comments on a recorded course, with a box for posting new ones. The first
 * view creation loads page 1. After that, the adapter's load-more footer calls loadNextPage, which
 * advances the page and appends the results, and a failed load-more steps the page back. A post
 * that meets a 40290 captcha challenge is retried through a dialog; when a post succeeds, a local
 * row is inserted at the top. setCourseId switches courses and reloads from page 1 once the views
 * exist.
 */
package cn.sylatec.medtime.broadcast.play;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.adapter.PlayCommentAdapter;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.model.PlayCommentBean;
import cn.sylatec.medtime.broadcast.util.CaptchaHelper;
import cn.sylatec.medtime.broadcast.view.PlayCommentView;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.KeyboardUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.decoration.DividerDecoration;

import rx.functions.Action1;

import java.util.List;

public class PlayCommentFragment extends SubscriptionFragment {

  private RecyclerView recyclerView;
  private PlayCommentAdapter adapter;
  /**
   * The 1-based page that was requested most recently. It is incremented before a load-more
   * request is sent.
   */
  private int page = 1;
  private PlayCommentView commentView;
  /**
   * Set after the first load, so that later onCreateView calls do not request page 1 again.
   */
  private boolean loaded;
  private String courseId;

  public PlayCommentFragment() {
    // Required empty public constructor
  }

  public static PlayCommentFragment newInstance(String courseId) {
    PlayCommentFragment fragment = new PlayCommentFragment();
    Bundle args = new Bundle();
    args.putString("arg_course_id", courseId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      courseId = getArguments().getString("arg_course_id");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_play_comment, container, false);
    initViews(view);
    if (!loaded) {
      loadComments(true);
      loaded = true;
    }
    return view;
  }

  private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
    commentView = (PlayCommentView) view.findViewById(R.id.comment_view);
    adapter = new PlayCommentAdapter(getContext());
    // The adapter shows the view_loadmore footer and calls loadNextPage when the footer is
    // reached.
    adapter.setMore(R.layout.view_loadmore, this::loadNextPage);
    recyclerView.setAdapter(adapter);
    // Each divider is 1 high and indented 15 dp on the left only, and there is no divider after
    // the last item.
    DividerDecoration dividerDecoration = new DividerDecoration(ActivityCompat.getColor(getContext(), R.color.color_e6e6e6),
        1, DensityUtil.dp2px(15.0F), 0);
    dividerDecoration.setDrawLastItem(false);
    recyclerView.addItemDecoration(dividerDecoration);
    commentView.setOnButtonClickListener(this::sendComment);
    commentView.setTag(getClass().getSimpleName());
  }

  private void sendComment(String content) {
    postComment(content, null, null);
  }

  private void loadNextPage() {
    // Example: while page is 2, a load-more asks for page 3. If that request fails, the error
    // callback sets page back to 2, so the next attempt asks for page 3 again.
    page++;
    loadComments(false);
  }

  private void loadComments(boolean refresh) {
    if (refresh) {
      // A refresh always restarts at page 1.
      page = 1;
    }
    addSubscription(BroadcastApiProvider.getService(getContext())
        .getVodComments(courseId, page)
        .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback() {
          @Override
          public void onServerError(int code, String msg) {
            super.onServerError(code, msg);
            // Only a load-more rolls back, because a refresh has already reset page to 1.
            if (!refresh) page--;
          }

          @Override
          public void onNetworkError(Throwable throwable) {
            super.onNetworkError(throwable);
            if (!refresh) page--;
          }
        }))
        .subscribe((Action1<List>) playCommentBeen -> {
          showComments(refresh, playCommentBeen);
        }));
  }

  /**
   * A refresh stops the load-more footer. When page 2 arrives, the footer becomes the no-more
   * view, so only one extra page is offered. A refresh replaces the items; a load-more appends
   * them.
   */
  private void showComments(boolean refresh, List playCommentBeen) {
    if (refresh) {
      adapter.clear();
      adapter.stopMore();
    } else if (page == 2) {
      adapter.setNoMore(R.layout.view_no_more);
    }
    adapter.addAll(playCommentBeen);
  }

  private void postComment(String content, String sessId, String captchaCode) {
    // The event is logged on every attempt, captcha retries included.
    EventLogger.logPageEventExt(getContext(),"app_p_bc_play","app_e_bc_submit_comment",
        EventLogger.newSingleParam("p_course_id",this.courseId));
    addSubscription(BroadcastApiProvider.getService(getContext()).postVodComment(this.courseId, LoginUtil.getUsername(getContext()), content, sessId, captchaCode)
        .compose(RxTransformers.withErrorHandling(getContext(), new DefaultErrorCallback() {
          @Override
          public void onServerError(int code, String msg) {
            // Code 40290 opens a captcha dialog, and its result resends the same content with the
            // dialog's id and code.
            if (code == 40290) {
              CaptchaHelper.getInstance().createDialog(getContext(), this::retry).show();
            } else {
              super.onServerError(code, msg);
            }
          }

          private void retry(String id, String verifyCode) {
            postComment(content, id, verifyCode);
          }
        }))
        .subscribe((Action1<BaseResponse>) baseResponse -> {
          onCommentPosted(content, baseResponse);
        }));
  }

  private void onCommentPosted(String content, BaseResponse baseResponse) {
    PlayCommentBean commentBean = new PlayCommentBean();
    commentBean.content = content;
    // created_at is in seconds here, unlike the milliseconds used for local chat rows.
    commentBean.created_at = System.currentTimeMillis() / 1000;
    commentBean.sender_name = LoginUtil.getUsername(getContext());
    commentBean.avatar = AppPreferences.getUserAvatarUrl();
    // The new comment goes first in the list, which is why the list then scrolls to the top.
    adapter.insert(commentBean, 0);
    commentView.clearInput();
    KeyboardUtil.hideKeyboard(getView());
    scrollToTop();
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
    // Both checks skip work until the views exist. Before then, onCreateView performs the first
    // load for whatever courseId is set.
    if (commentView != null) {
      commentView.clearInput();
    }
    if (adapter != null) {
      loadComments(true);
    }
  }

  public void scrollToTop() {
    // The check skips scrolling when the view has not been created yet.
    if (recyclerView != null) {
      recyclerView.scrollToPosition(0);
    }
  }
}
