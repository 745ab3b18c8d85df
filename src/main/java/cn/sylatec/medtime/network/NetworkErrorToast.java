package cn.sylatec.medtime.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;

/**
 * A failed Volley request that only tells the user that the network failed.
 */
public class NetworkErrorToast implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.showToast(R.string.network_error);
    }
}
