/*
 * Gives each screen a handler on the main looper that passes every message to the onMessage hook;
 * onDestroy removes all pending callbacks and messages, so none are delivered after the screen is
 * destroyed.
 */
package cn.sylatec.medtime.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
public class HandlerActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMessage(msg);
        }
    };

    protected Handler getHandler() {
        return handler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    protected void onMessage(Message message) {

    }
}
