/*
 * A chat panel fed from two sources: the Tencent IM group bound through the base class, and a
 * Gensee player chat listener. getChatListener switches to the Gensee source by clearing the live
 * info, so later sends take the base class's local EventBus path. Public Gensee messages travel
 * through the main-thread handler as code 110 and are added by handleChatMessage. IM text, history
 * entries and sends all use PlayChatBean rows, and sends go to the live-chat endpoint with the
 * course id.
 */
package cn.sylatec.medtime.broadcast.play;

import android.os.Bundle;
import android.os.Message;

import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.event.ChatMsgHolder;
import cn.sylatec.medtime.broadcast.listener.ChatListener;
import cn.sylatec.medtime.broadcast.model.PlayChatBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.TxLiveBean;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.gensee.entity.ChatMsg;
import com.gensee.player.OnChatListener;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import rx.Observable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayChatFragment extends AbstractPlayChatFragment {

  private ChatListener chatListener;

  public static PlayChatFragment newInstance(String course_id,TxLiveBean liveInfo) {
    PlayChatFragment fragment = new PlayChatFragment();
    Bundle bundle = new Bundle();
    bundle.putString("arg_cast_id", course_id);
    bundle.putSerializable("arg_im_info",liveInfo);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void handleChatMessage(Message msg) {
    // The "msg" key matches the bundle that the Gensee listener builds.
    ChatMsg chatMsg = (ChatMsg) msg.getData().getSerializable("msg");
    if (chatMsg != null) {
      PlayChatBean chatBean = new PlayChatBean(chatMsg.getContent(), chatMsg.getTimeStamp(), chatMsg.getSender());
      chatBean.role = chatMsg.getSenderRole();
      adapter.addItem(chatBean);
      scrollToBottom();
    }
  }


  public OnChatListener getChatListener() {
      // Clearing liveInfo sends later messages down the local path, and clearing the adapter drops
      // the IM rows. The listener is created once and reused until resetChatListener, which
      // bindLive calls, sets it back to null.
      liveInfo = null;
      if (adapter != null) {
        adapter.clearItems();
      }
      if (chatListener == null) {
        chatListener = new ChatListener() {
          @Override
          public void onChatWithPublic(ChatMsg chatMsg) {
            super.onChatWithPublic(chatMsg);
            // Sending through the handler makes the adapter update run on the main looper.
            Message msg = new Message();
            msg.what = 110;
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", chatMsg);
            msg.setData(bundle);
            handler.sendMessage(msg);
          }
        };
      }
      return chatListener;
  }

  @Override
  protected void onTextMessage(TIMMessage message, TIMElem elem) {
      TIMTextElem textElem = (TIMTextElem) elem;
      adapter.addItem(new PlayChatBean(textElem.getText(),message.timestamp(),message.getSender()));
      scrollToBottom();
  }

  @Override
  protected void resetChatListener() {
    chatListener = null;
  }

  @Override
  protected List<TxLiveBean.IMMessage> getChatHistory() {
      // liveInfo is set here, because bindLive returns before reaching loadHistory when it is
      // null.
      return liveInfo.chat_history;
  }

  @Override
  protected void addHistoryMessage(TxLiveBean.IMMessage msg) {
      // msg_content holds JSON, and its "Text" field becomes the row text.
      Map map = gson.fromJson(msg.msg_content, Map.class);
      adapter.addItem(new PlayChatBean((String) map.get("Text"),
          msg.event_time,
          msg.from_account));
  }

  protected Observable<BaseResponse> requestSend(String content, String sessId, String captchaCode) {
    // The event is logged on every call, and that includes captcha retries, because postMessage
    // calls requestSend again.
    EventLogger.logPageEventExt(getContext(),"app_p_bc_play","app_e_bc_submit_chat",
        EventLogger.newSingleParam("p_course_id",castId));
    return BroadcastApiProvider.getService(getContext()).postLiveChat(castId, LoginUtil.getUsername(getContext()), content, sessId, captchaCode);
  }

  @Override
  protected TIMMessage createImMessage(String content) {
    TIMMessage message = new TIMMessage();
    TIMTextElem elem = new TIMTextElem();
    elem.setText(content);
    message.addElement(elem);
    return message;
  }

  @Override
  protected Object createChatItem(String content) {
    String uuidString = UUID.randomUUID().toString();
    // A random UUID serves as the id of the local ChatMsg. The sender gets the same "***" suffix
    // as the row the base class adds.
    ChatMsg msg = new ChatMsg(content,content,0,uuidString);
    msg.setSender(LoginUtil.getUsername(getContext())+"***");
    return new ChatMsgHolder(msg);
  }
}
