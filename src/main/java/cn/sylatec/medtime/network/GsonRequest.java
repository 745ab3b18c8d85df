package cn.sylatec.medtime.network;

import com.android.volley.Response;

/**
 * The name the older screens give JsonGetRequest: the JSON text goes to the listener as it came,
 * and the caller parses it with Gson (HttpStatus.parseJson and the response beans).
 */
public class GsonRequest extends JsonGetRequest {

    public GsonRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
