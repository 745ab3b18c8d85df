package cn.sylatec.medtime.push;

import android.content.BroadcastReceiver;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import cn.sylatec.medtime.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the JPush registration id for the signed-in user (JpushReceiver.registerPush).
 */
class RegisterRequest extends StringRequest {

    private final BroadcastReceiver receiver;
    private final String regId;

    RegisterRequest(BroadcastReceiver receiver, int method, String url, Response.Listener<String> listener,
                    Response.ErrorListener errorListener, String regId) {
        super(method, url, listener, errorListener);
        this.receiver = receiver;
        this.regId = regId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", MyApplication.getInstance().getUserName());
        params.put("token", MyApplication.getInstance().getToken());
        params.put("registrationId", regId);
        params.put("os", "android");
        return params;
    }
}
