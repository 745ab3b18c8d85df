/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: the base of
   requests sent to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
