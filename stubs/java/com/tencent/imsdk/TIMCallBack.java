/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk), whose served AAR needs its native library,
   which does not load on the JVM: an IM inside the process. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
