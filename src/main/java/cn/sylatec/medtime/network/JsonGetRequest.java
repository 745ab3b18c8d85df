package cn.sylatec.medtime.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.sso.v2.util.LoginUtil;

/**
 * A Volley request whose answer, JSON text in UTF-8, is handed to the listener as a string. It
 * names the signed-in user as the app's Retrofit clients do (AppHeaderInterceptor), so the
 * subscriptions it reads and changes are that user's.
 */
public class JsonGetRequest extends StringRequest {

    public JsonGetRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        MyApplication app = MyApplication.getInstance();
        return LoginUtil.isLoggedIn(app) ? Collections.singletonMap("app-v-user", LoginUtil.getUsername(app)) : Collections.<String, String>emptyMap();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }
}
