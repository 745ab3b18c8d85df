/*
 * Live room data: the room id, instant-messaging login credentials, a list of play URLs, and the
 * chat and question histories. Every nested type is Serializable too, so the whole object can be
 * serialized in one piece.
 */
package cn.sylatec.medtime.model;

import java.io.Serializable;
import java.util.List;

public class TxLiveBean implements Serializable {

    public String room_id;
    public ImLoginInfoBean im_login_info;
    public List<String> play_url;
    public List<IMMessage> chat_history;
    public List<IMMessage> qa_history;

    public static class ImLoginInfoBean implements Serializable {
        public String appIDAt3rd;
        public String accountType;
        public String sdkAppID;
        public String identifier;
        public String userSig;
    }

    public static class IMMessage implements Serializable {
        public String from_account;// 发送方的 userId
        public int event_time;// 消息时间
        public String msg_content;
        public String msg_type;//TIMTextElem 文本消息 TIMCustomElem 自定义消息
    }
}
