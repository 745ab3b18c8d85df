/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk), whose served AAR needs its native library,
   which does not load on the JVM: an IM inside the process. */
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    /**
     * Stamps the message with the signed-in sender and the time; without a session,
     * or outside a joined group, it fails as the SDK does.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            manager.post(() -> callBack.onError(6014, "not logged in"));
            return;
        }
        if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer)) {
            manager.post(() -> callBack.onError(10007, "not a member of the group"));
            return;
        }
        msg.sender = user;
        msg.timestamp = System.currentTimeMillis() / 1000;
        manager.post(() -> callBack.onSuccess(msg));
    }
}
