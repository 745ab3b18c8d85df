/*
 * Shows the invitation explanation screen and lets the user share the invite link to a WeChat chat
 * or to Moments. onCreateView caches the views and hides the content, so only the loading area
 * shows at first. onActivityCreated then reads an optional projectType argument and starts the
 * prepare request. Its callback stores the bean in prepareBean and either reveals the content or
 * leaves the loading area up with an error text. The share buttons depend on that field, so taps
 * do nothing until a response with an invite URL arrives.
 */
package cn.sylatec.library.invite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylatec.library.invite.api.InviteApi;
import cn.sylatec.library.invite.api.InviteApiClient;
import cn.sylatec.library.invite.model.InvitePrepareBean;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.ShareState;
import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.library.share.api.ShareListener;
import cn.sylatec.library.share.config.ShareMessage;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtils2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述: 邀请说明
 */

public class InvitePrepareFragment extends Fragment {

  private LinearLayout loadingLayout;
  private ProgressBar progressBar;
  private TextView loadingText;
  private ScrollView contentScroll;
  private TextView inviteCountView;
  private TextView inviteInfoView;
  private InvitePrepareBean prepareBean;

  /**
   * Passes no arguments, so unless a caller adds some, onActivityCreated requests with projectType
   * -1, which buildParams leaves out of the query.
   */
  public static InvitePrepareFragment newInstance() {
    return new InvitePrepareFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_invite_prepare, container, false);
    inviteCountView = (TextView) view.findViewById(R.id.tv_invite_count);
    inviteInfoView = (TextView) view.findViewById(R.id.tv_invite_info);

    // loading 状态
    loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
    progressBar = (ProgressBar) view.findViewById(R.id.pb);
    loadingText = (TextView) view.findViewById(R.id.tv_loading);
    contentScroll = (ScrollView) view.findViewById(R.id.sv_content);

    contentScroll.setVisibility(View.GONE);

    // 微信邀请
    view.findViewById(R.id.share_we_chat).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareInvite(SharePlatform.WECHAT);
      }
    });

    // 朋友圈邀请
    view.findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareInvite(SharePlatform.WECHATMOMENT);
      }
    });

    return view;
  }

  private void shareInvite(SharePlatform platform) {
    // Taps before the data loads, after a failed load, or when the server sent no invite URL are
    // silently ignored.
    if (prepareBean == null || TextUtils.isEmpty(prepareBean.inviteUrl)) {
      return;
    }

    // Both platforms check the same shared weibo config's app key. A missing config or an empty
    // key shows a toast and stops before any ShareManager is built.
    if (ShareState.weiboConfig == null
        || TextUtils.isEmpty(ShareState.weiboConfig.getAppKey())) {
      Log.e("dxy-invite", "没有配置 DXYShareConfig");
      ToastUtils2.showPlainToastMessage(getContext(), "配置错误");
      return;
    }

    ShareListener listener = new ShareListener() {
      @Override public void onSuccess(SharePlatform platform) {
        ToastUtils2.showPlainToastMessage(getContext(), "分享成功");
      }

      @Override public void onFailure(SharePlatform platform, ShareMessage message) {
        ToastUtils2.showPlainToastMessage(getContext(), "分享失败");
      }

      @Override public void onCancel(SharePlatform platform) {
        ToastUtils2.showPlainToastMessage(getContext(), "取消分享");
      }
    };

    ShareManager shareManager = new ShareManager(getActivity());
    shareManager.setPlatform(platform).setCallback(listener)
      .shareWebPage(prepareBean.share_title, prepareBean.share_desc, prepareBean.inviteUrl);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // projectType is -1 both when there are no arguments and when the key is absent, and -1 means
    // the parameter is omitted.
    Bundle bundle = getArguments();
    int projectType = -1;
    if ( bundle != null ) projectType = bundle.getInt("projectType", -1);

    loadPrepare(projectType);
  }

  // 请求邀请信息
  private void loadPrepare(int projectType) {
    InviteApi api = InviteApiClient.createApi(getActivity());
    Map<String, String> params = InviteApiClient.buildParams(getActivity(), projectType);
    Call<InvitePrepareBean> call = api.prepare(params);
    call.enqueue(new Callback<InvitePrepareBean>() {
      @SuppressWarnings("deprecation") @Override public void onResponse(Call<InvitePrepareBean> call, Response<InvitePrepareBean> response) {
        // The reply can arrive after the fragment is detached, when getString and the views have
        // no activity, so the result is dropped.
        if (getActivity() == null || !isAdded()) {
          return;
        }

        // An HTTP error status, an empty body, success false and a network failure all end in the
        // same state: progress hidden, message shown, content still hidden.
        if (response == null || !response.isSuccessful()) {
          showLoadingState(View.GONE, getString(R.string.sso_no_invite_info));
          return;
        }

        prepareBean = response.body();
        if (prepareBean == null || !prepareBean.success) {
          showLoadingState(View.GONE, getString(R.string.sso_no_invite_info));
          return;
        }

        loadingLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);

        // user_info is rendered as HTML markup and invite_info as plain text; the suppressed
        // deprecation is for the one-argument Html.fromHtml.
        inviteCountView.setText(Html.fromHtml(prepareBean.user_info));
        inviteInfoView.setText(prepareBean.invite_info);
      }

      @Override public void onFailure(Call<InvitePrepareBean> call, Throwable t) {
        if (getActivity() == null || !isAdded()) {
          return;
        }

        showLoadingState(View.GONE, getString(R.string.sso_no_invite_info));
      }
    });
  }

  /**
   * Only the progress bar and the text change, so the loading layout stays visible and the message
   * takes the content's place.
   */
  private void showLoadingState(int progressState, String text) {
    progressBar.setVisibility(progressState);
    loadingText.setText(text);
  }
}
