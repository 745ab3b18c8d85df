/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the result
   callback of its asynchronous calls. */
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean success, int code, String desc);
}
