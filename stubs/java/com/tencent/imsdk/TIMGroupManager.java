/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk), whose served AAR needs its native library,
   which does not load on the JVM: an IM inside the process. */
package com.tencent.imsdk;

import java.util.HashSet;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Set<String> joined = new HashSet<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Joins the group when signed in; an open live room takes everyone. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.getLoginUser() == null) {
            manager.post(() -> callBack.onError(6014, "not logged in"));
            return;
        }
        joined.add(groupId);
        manager.post(callBack::onSuccess);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        joined.remove(groupId);
        TIMManager.getInstance().post(callBack::onSuccess);
    }

    boolean isMember(String groupId) {
        return joined.contains(groupId);
    }
}
