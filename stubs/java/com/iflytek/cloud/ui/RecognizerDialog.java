/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves: the dictation dialog.
   There is no speech engine here: show() answers its listener with an error and shows nothing. */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {
    /** Error code given to onError: no speech engine is installed. */
    private static final int ERROR_ENGINE_NOT_AVAILABLE = 21001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new SpeechError(ERROR_ENGINE_NOT_AVAILABLE, "语音识别不可用"));
                }
            }
        });
    }
}
