package cn.sylatec.medtime.push;

import android.content.BroadcastReceiver;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The JPush registration id could not be registered; the next registration broadcast tries again.
 */
class RegisterErrorListener implements Response.ErrorListener {

    private final BroadcastReceiver receiver;

    RegisterErrorListener(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("JpushReceiver", "push id not registered: " + error);
    }
}
