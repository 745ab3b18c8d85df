/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves: the dictation dialog's
   callbacks. */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
