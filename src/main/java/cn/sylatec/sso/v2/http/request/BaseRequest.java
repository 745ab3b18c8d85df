package cn.sylatec.sso.v2.http.request;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.http.SsoService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A call of the SSO service with its params: the request's own, then the extra params given
 * (the captcha's answer), which a request's own param of the same name replaces. Empty values are
 * not sent.
 */
abstract class BaseRequest<T> {

    protected final Context context;
    protected final Map<String, String> params = new HashMap<>();

    BaseRequest(Context context, Map<String, String> extraParams) {
        this.context = context.getApplicationContext();
        if (extraParams != null) {
            for (Map.Entry<String, String> e : extraParams.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    protected void put(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    protected abstract Call<T> call(SsoService service);

    public void execute(final RequestCallback<T> callback) {
        call(AccountApi.getService(context)).enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure();
            }
        });
    }
}
