/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves: the dictation dialog.
   There is no speech engine here: show() shows nothing and answers its listener with what the user
   says, the "iflytek.heard" system property (the host plays the microphone), as the engine's JSON
   result; with nothing said, with an error. */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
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
                String heard = System.getProperty("iflytek.heard");
                if (listener != null && heard != null) {
                    listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"" + heard + "\"}]}]}"), true);
                } else if (listener != null) {
                    listener.onError(new SpeechError(ERROR_ENGINE_NOT_AVAILABLE, "语音识别不可用"));
                }
            }
        });
    }
}
