/*
 * Shows a dialog that cannot be cancelled and lists recommended items sideways, where the user can
 * follow all of them at once or leave through the jump button. newInstance puts the list in the
 * fragment arguments. onCreateDialog loads that list into the adapter, and both the follow-all
 * click and updateFollowState read it back from there, so neither works before onCreateDialog has
 * run. Following all of them needs a login. On success, or once updateFollowState sees every item
 * followed, the dialog calls AppPreferences.setJumpRecommendDialog and dismisses itself. Requests
 * are kept in subscriptions, which onDestroyView clears.
 */
package cn.sylatec.medtime.article.comment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.adapter.ZhihuiFollowAdapter;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.RecommendBean;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.tracking.MarkerIota;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FollowDialog extends DialogFragment {
  /**
   * Stays null until onCreateDialog assigns it; updateFollowState and the follow click call it
   * without a null check.
   */
  private ZhihuiFollowAdapter adapter;
  public TextView titleView;
  public TextView jumpView;
  public RecyclerView recyclerView;
  protected final CompositeSubscription subscriptions = new CompositeSubscription();

  /**
   * The list goes into the arguments as a Serializable under "key_list", and onCreateDialog reads
   * it back under the same key.
   */
  public static FollowDialog newInstance(ArrayList<RecommendBean> list) {
    Bundle args = new Bundle();
    FollowDialog dialog = new FollowDialog();
    args.putSerializable("key_list", list);
    dialog.setArguments(args);
    return dialog;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    int dialogView = R.layout.dialog_follow;
    View layout = View.inflate(activity, dialogView, null);
    titleView = (TextView) layout.findViewById(R.id.tv_title);
    jumpView = (TextView) layout.findViewById(R.id.tv_jump);
    recyclerView = (RecyclerView) layout.findViewById(R.id.recycle_view);
    layout.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String ids = "";

        List<RecommendBean> items = adapter.getItems();
        final int N = items.size();
        // Joins the ids with commas only between them. Items with ids 3, 7 and 9 give "3,7,9", one
        // item gives "9", and an empty list leaves "".
        for (int i = 0; i < N; i++) {
          ids += items.get(i).id;

          if (i != N - 1) {
            ids += ",";
          }
        }
        // The ids are built first, but a user who is not logged in is sent to login and no request
        // is made. The cast throws if the host activity is not a BaseActivity.
        if (!LoginUtil.isLoggedIn(getContext())) {
          BaseActivity activity = (BaseActivity) getActivity();
          if (activity != null) {
            activity.loginFromSource("");
          }
          return;
        }

        // Failures go to DefaultErrorCallback through withErrorHandling, so process runs only on a
        // successful response.
        Subscription s = ArticleApiProvider.getArticleApi(getActivity()).subscribeAllFollows(ids)
            .compose(RxTransformers.withErrorHandling(getActivity(), new DefaultErrorCallback()))
            .subscribe(new SafeAction<BaseResponse>() {
              @Override public void process(BaseResponse baseResponse) {
                //关注成功后直接退出该弹框
                AppPreferences.setJumpRecommendDialog();
                FollowDialog.this.dismiss();
                //抛出标识更新事件
                EventBus.getDefault().postSticky(new MarkerIota());
              }
            });
        // Kept in subscriptions so it is covered by the subscriptions.clear() call in onDestroyView.
        subscriptions.add(s);
      }
    });
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
        LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new BlankItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first item gets 20dp on both sides and every other item only on its right, which
        // leaves 20dp at each end and between each pair of items.
        boolean isFirst = parent.getChildAdapterPosition(view) == 0;
        int left = DensityUtil.dp2px(20f);
        int right = left;
        if (isFirst) {
          outRect.left = left;
        }
        outRect.right = right;
      }
    });
    adapter = new ZhihuiFollowAdapter(getActivity(), 2);
    ArrayList array = (ArrayList) getArguments().getSerializable("key_list");
    adapter.addItems(array);
    recyclerView.setAdapter(adapter);
    jumpView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppPreferences.setJumpRecommendDialog();
        dismiss();
      }
    });
    Dialog dialog = new Dialog(activity, R.style.dialog);
    dialog.setContentView(layout);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.getWindow()
        .getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    dialog.getWindow()
        .getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    dialog.getWindow()
        .getAttributes().flags = 2;
    dialog.getWindow()
        .getAttributes().dimAmount = 0.7f;
    dialog.getWindow()
        .setAttributes(dialog.getWindow()
            .getAttributes());
    // Returning true for the back key consumes it. Together with setCancelable(false), the dialog
    // can only close through follow, jump or updateFollowState.
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    return dialog;
  }

  /**
   * Sets isFollowed on each item whose id matches, true only when flag is 1. It then checks
   * whether every item is followed. Example: ids 1 and 2 with 1 already followed, call (2, 1), and
   * all are followed so the dialog dismisses. An empty list also counts as all followed.
   */
  public void updateFollowState(int id, int flag) {
    boolean allFollowed = true;
    List<RecommendBean> items = adapter.getItems();
    // The loop runs to the end even after a match, because allFollowed has to look at every item.
    for (int i = 0; i < items.size(); i++) {
      RecommendBean bean = items.get(i);
      if (bean.id == id) {
        bean.isFollowed = flag == 1;
      }
      if (!bean.isFollowed) {
        allFollowed = false;
      }
    }
    //全部关注后关闭弹框，否则刷新列表
    if (allFollowed) {
      dismiss();
      AppPreferences.setJumpRecommendDialog();
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // clear unsubscribes any request still running, so its success callback cannot dismiss or post
    // after the view is gone.
    subscriptions.clear();
  }
}
