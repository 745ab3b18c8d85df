/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: the base of
   WeChat's answers. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
