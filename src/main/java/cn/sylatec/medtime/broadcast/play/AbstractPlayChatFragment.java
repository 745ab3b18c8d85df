/*
 * Shows the chat for a live broadcast in a RecyclerView and sends what the user types. Each send
 * first goes to a server request that a subclass supplies, and only after that succeeds is the
 * text echoed. When live IM info is bound, the echo goes into a Tencent IM group conversation;
 * when it is not, a chat item is posted on EventBus and a row is added locally. Incoming IM
 * messages arrive through onNewMessages, while other sources reach the list through a main-looper
 * Handler. bindLive needs the adapter, so onViewCreated calls it with the info that onCreate read
 * from the arguments.
 */
package cn.sylatec.medtime.broadcast.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.adapter.PlayChatAdapter;
import cn.sylatec.medtime.broadcast.model.PlayChatBean;
import cn.sylatec.medtime.broadcast.util.CaptchaHelper;
import cn.sylatec.medtime.broadcast.view.PlayCommentView;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.model.TxLiveBean;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.KeyboardUtil;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;

import rx.functions.Action1;
import rx.Observable;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Subclasses supply the send request, the IM message, the history source, the local chat item, the
 * listener reset and the handling for handler code 110. onTextMessage and onCustomMessage do
 * nothing here, so subclasses may override them.
 */
public abstract class AbstractPlayChatFragment extends SubscriptionFragment implements TIMMessageListener {

  /**
   * A null value means no IM conversation is bound, so a successful send takes the local EventBus
   * path instead.
   */
  protected TxLiveBean liveInfo;
  protected String castId;
  protected RecyclerView recyclerView;
  protected PlayChatAdapter adapter;
  protected PlayCommentView commentView;
  protected TIMConversation conversation;
  protected Gson gson = new Gson();
  /**
   * Work posted here runs on the main thread. Code 110 hands the message to the subclass, and code
   * 111 scrolls to the last row.
   */
  protected Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 110:
          handleChatMessage(msg);
          break;
        case 111:
          scrollToBottom();
          break;
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      liveInfo = (TxLiveBean) getArguments().getSerializable("arg_im_info");
      castId = getArguments().getString("arg_cast_id");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_play_comment, container, false);
    initViews(view);
    return view;
  }

  private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
    adapter = new PlayChatAdapter(getContext());
    recyclerView.setAdapter(adapter);
    commentView = (PlayCommentView) view.findViewById(R.id.comment_view);
    // The button hands over the typed text, which is sent without captcha data on the first try.
    commentView.setOnButtonClickListener(this::onSendClick);
    commentView.setTag(getClass().getSimpleName());
  }

  private void onSendClick(String content) {
    postMessage(content, null, null);
  }

  /**
   * sessId and captchaCode are null on the first try. If the server answers with code 40290, a
   * captcha dialog opens, and its result calls this method again with the same content and the
   * dialog's id and code. Any other server error gets the default handling, and only a successful
   * response reaches onSendResult.
   */
  private void postMessage(String content, String sessId, String captchaCode) {
    addSubscription(requestSend(content, sessId, captchaCode)
        .compose(RxTransformers.withErrorHandling(getContext(), new DefaultErrorCallback() {
          @Override
          public void onServerError(int code, String msg) {
            if (code == 40290) {
              CaptchaHelper.getInstance().createDialog(getContext(), this::retry).show();
            } else {
              super.onServerError(code, msg);
            }
          }

          private void retry(String id, String code) {
            postMessage(content, id, code);
          }
        }))
        .subscribe((Action1<BaseResponse>) baseResponse -> {
          onSendResult(content, baseResponse);
        }));
  }

  /**
   * The response body is not read here. Which echo path runs depends only on whether liveInfo is
   * set at the moment the response arrives.
   */
  private void onSendResult(String content, BaseResponse baseResponse) {
    if (liveInfo != null) {
      sendImMessage(content);
    } else {
      sendLocalMessage(content);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs once the views exist, because bindLive clears the adapter. It does nothing when the
    // arguments held no IM info.
    bindLive(liveInfo);
  }

  @Override
  public void onDestroy() {
    // Removes the listener that bindLive registered, so IM messages stop reaching this fragment
    // once it is destroyed.
    TIMManager.getInstance().removeMessageListener(this);
    super.onDestroy();
  }

  protected abstract Observable<BaseResponse> requestSend(String content, String sessId, String captchaCode);

  protected abstract TIMMessage createImMessage(String content);

  /**
   * Can be called again to switch rooms. It resets the subclass chat listener, re-registers this
   * IM listener (removing it first so repeated binds do not add it twice), opens the group
   * conversation for room_id, and replaces the list with that room's history.
   */
  public void bindLive(TxLiveBean liveInfo) {
    if (liveInfo == null) {
      return;
    }
    this.liveInfo = liveInfo;
    resetChatListener();
    TIMManager.getInstance().removeMessageListener(this);
    TIMManager.getInstance().addMessageListener(this);
    conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, liveInfo.room_id);
    loadHistory();
  }

  private void loadHistory() {
    List<TxLiveBean.IMMessage> msgList = getChatHistory();
    // History replaces whatever rows the list already held.
    adapter.clearItems();
    for (TxLiveBean.IMMessage msg : msgList) {
      addHistoryMessage(msg);
    }
    // The scroll goes through code 111 with a 500 ms delay instead of running at once.
    handler.sendEmptyMessageDelayed(111, 500);
  }

  protected abstract void handleChatMessage(Message msg);

  protected abstract void addHistoryMessage(TxLiveBean.IMMessage msg);

  @Override
  public boolean onNewMessages(List<TIMMessage> list) {
    Logger.logMessage(list.toString());
    for (TIMMessage message : list) {
      for (int i = 0; i < message.getElementCount(); i++) {
        TIMElem elem = message.getElement(i);
        TIMElemType type = elem.getType();
        Logger.logMessage("elem type: " + type.name());
        if (type == TIMElemType.Text) {
          onTextMessage(message, elem);
        } else if (type == TIMElemType.Custom) {
          onCustomMessage(message, elem);
        }
      }
    }
    return false;
  }

  protected void onTextMessage(TIMMessage message, TIMElem elem) {
  }

  protected void onCustomMessage(TIMMessage message, TIMElem elem) {
  }

  private void sendImMessage(String content) {
    // On success the SDK hands back the sent message, and its timestamp and sender fill the new
    // row.
    conversation.sendMessage(createImMessage(content), new TIMValueCallBack() {
      public void onSuccess(Object result) {
        onMessageSent((TIMMessage) result);
      }

      public void onError(int code, String desc) {
        //错误码code和错误描述desc，可用于定位请求失败原因
        ToastUtil.showToast("发送失败： " + desc);
        Logger.logMessage("send message failed. code: " + code + " errmsg: " + desc);
      }

      // This is a helper inside the callback. It adds the row, clears the input, hides the
      // keyboard and scrolls down.
      public void onMessageSent(TIMMessage msg) {
        Logger.logMessage("SendMsg ok");
        adapter.addItem(new PlayChatBean(content, msg.timestamp(), msg.getSender()));
        commentView.clearInput();
        KeyboardUtil.hideKeyboard(getView());
        scrollToBottom();
      }
    });
  }

  public void scrollToBottom() {
    // The check skips scrolling when the list is empty; otherwise the target position would be -1.
    if (adapter.getItemCount() >= 1) {
      recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }
  }

  /**
   * On this path the timestamp is device time in milliseconds, and the sender is the username
   * followed by "***".
   */
  private void sendLocalMessage(String content) {
    EventBus.getDefault().post(createChatItem(content));
    adapter.addItem(new PlayChatBean(content, System.currentTimeMillis(), LoginUtil.getUsername(getContext()) + "***"));
    commentView.clearInput();
    KeyboardUtil.hideKeyboard(getView());
    scrollToBottom();
  }

  protected abstract Object createChatItem(String content);

  protected abstract void resetChatListener();

  protected abstract List<TxLiveBean.IMMessage> getChatHistory();
}
