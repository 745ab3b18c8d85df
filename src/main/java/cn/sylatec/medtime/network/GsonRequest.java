package cn.sylatec.medtime.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A request whose answer, the JSON text, goes to the listener as it came; the caller parses it
 * with Gson (HttpStatus.parseJson and the response beans).
 */
public class GsonRequest extends StringRequest {

    public GsonRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
