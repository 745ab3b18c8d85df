package cn.sylatec.medtime.push;

import android.content.BroadcastReceiver;
import android.util.Log;

import com.android.volley.Response;

/**
 * The server took the JPush registration id.
 */
class RegisterSuccessListener implements Response.Listener<String> {

    private final BroadcastReceiver receiver;

    RegisterSuccessListener(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResponse(String response) {
        Log.d("JpushReceiver", "push id registered: " + response);
    }
}
