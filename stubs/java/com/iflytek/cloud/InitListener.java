/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves: the engine init
   callback. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
