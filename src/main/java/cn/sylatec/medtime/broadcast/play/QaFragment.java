/*
 * Runs the question-and-answer tab of the live play screen on top of AbstractPlayChatFragment,
 * which supplies the adapter, handler, gson, liveInfo, castId and commentView used here. Questions
 * come from the listener returned by getQaListener, from IM custom messages in onCustomMessage,
 * and from stored history in addHistoryMessage. Each becomes a PlayChatBean appended to the
 * adapter, followed by a scroll to the bottom. Sending logs an event and posts the question to
 * postLiveQa, while createImMessage builds the matching IM message as JSON bytes.
 */
package cn.sylatec.medtime.broadcast.play;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.event.StringPairHolder;
import cn.sylatec.medtime.broadcast.listener.QaListener;
import cn.sylatec.medtime.broadcast.model.PlayChatBean;
import cn.sylatec.medtime.broadcast.model.TencentQaDataBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.TxLiveBean;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.gensee.player.OnQaListener;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import rx.Observable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QaFragment extends AbstractPlayChatFragment {

    private QaListener qaListener;

    public static QaFragment newInstance(String castId, TxLiveBean txLiveBean) {
        QaFragment f = new QaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_cast_id", castId);
        bundle.putSerializable("arg_im_info", txLiveBean);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void handleChatMessage(Message m) {
        PlayChatBean bean = (PlayChatBean) m.getData().getSerializable("bean");
        adapter.addItem(bean);
        scrollToBottom();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindLive(liveInfo);
        commentView.setHintInfo("向讲师提出问题");
    }

    public OnQaListener getQaListener() {
        // Every call drops the IM live info and clears the list, switching the tab to the
        // listener's feed. The listener itself is built once and reused until resetChatListener
        // clears it.
        liveInfo = null;
        if (adapter != null) {
            adapter.clearItems();
        }
        if (qaListener == null) {
            qaListener = new QaListener() {
                @Override
                public void dispatchChat(PlayChatBean bean) {
                    // The bean is handed to handler as a Message instead of being added here, so
                    // the adapter update runs wherever handler processes its messages.
                    Message m = new Message();
                    m.what = 110;
                    Bundle b = new Bundle();
                    b.putSerializable("bean", bean);
                    m.setData(b);
                    handler.sendMessage(m);
                }
            };
        }
        return qaListener;
    }

    @Override
    protected void resetChatListener() {
        qaListener = null;
    }

    @Override
    protected void onCustomMessage(TIMMessage msg, TIMElem elem) {
        // The payload bytes are a TencentQaDataBean in JSON, the same form createImMessage writes.
        // Decoding with the platform default charset matches the getBytes() call there.
        TIMCustomElem customElem = (TIMCustomElem) elem;
        TencentQaDataBean bean = gson.fromJson(
                new String(customElem.getData()),
                TencentQaDataBean.class);
        adapter.addItem(new PlayChatBean(bean.question, bean.time, bean.submitor));
        scrollToBottom();
    }

    @Override
    protected List<TxLiveBean.IMMessage> getChatHistory() {
        return liveInfo.qa_history;
    }

    @Override
    protected void addHistoryMessage(TxLiveBean.IMMessage message) {
        // History stores the question doubly encoded: msg_content is a JSON object whose Data
        // entry is itself a JSON string, so it is parsed once to a Map and again into
        // TencentQaDataBean. Time and sender come from the history record, not from the inner
        // bean.
        String data = (String) gson.fromJson(message.msg_content, Map.class).get("Data");
        TencentQaDataBean bean = gson.fromJson(data, TencentQaDataBean.class);
        adapter.addItem(new PlayChatBean(
                bean.question, message.event_time, message.from_account));
        scrollToBottom();
    }

    @Override
    protected Observable<BaseResponse> requestSend(String question, String ticket, String randstr) {
        // The event is logged while the request is only being built, so it is recorded even if the
        // returned Observable is never subscribed.
        EventLogger.logPageEventExt(getContext(), "app_p_bc_play", "app_e_bc_submit_qa", EventLogger.newSingleParam("p_course_id", castId));
        return BroadcastApiProvider.getService(getContext())
                .postLiveQa(castId, LoginUtil.getUsername(getContext()), question, ticket, randstr);
    }

    @Override
    protected TIMMessage createImMessage(String msg) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        TencentQaDataBean bean = new TencentQaDataBean();
        bean.question = msg;
        bean.submitor = LoginUtil.getUsername(getContext());
        // Seconds, not milliseconds: integer division turns 123456 ms into 123.
        bean.time = System.currentTimeMillis() / 1000;
        bean.type = "qa";
        elem.setData(gson.toJson(bean).getBytes());
        message.addElement(elem);
        return message;
    }

    @Override
    protected Object createChatItem(String msg) {
        // A fresh random UUID keys each local item, so two identical questions still get different
        // keys.
        return new StringPairHolder(
                UUID.randomUUID().toString(),
                msg);
    }
}
