package cn.sylatec.sso.v2.http;

import android.content.Context;

import cn.sylatec.medtime.model.IdxyerUserBean;
import cn.sylatec.medtime.model.IdxyerUserResponse;
import cn.sylatec.sso.v2.util.LoginUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The logged-in user's profile on the SSO server: activated, verified doctor or expert, nickname.
 */
public class UserInfoRequest {

    public interface UserInfoCallback {
        void onSuccess(IdxyerUserBean bean);

        void onFailure();

        void onComplete();
    }

    interface UserInfoService {
        @GET("v2/user/info")
        Call<IdxyerUserResponse> getUserInfo(@Query("token") String token);
    }

    /**
     * onSuccess with the profile, or onFailure when there is none (not reached, an HTTP error, no
     * items); onComplete after either. Both run on the main thread.
     */
    public static void load(Context context, final UserInfoCallback callback) {
        SsoClient.create(context, UserInfoService.class, null)
                .getUserInfo(LoginUtil.getAuthToken(context))
                .enqueue(new Callback<IdxyerUserResponse>() {
                    @Override
                    public void onResponse(Call<IdxyerUserResponse> call, Response<IdxyerUserResponse> response) {
                        IdxyerUserResponse body = response.body();
                        if (response.isSuccessful() && body != null && body.items != null) {
                            callback.onSuccess(body.items);
                        } else {
                            callback.onFailure();
                        }
                        callback.onComplete();
                    }

                    @Override
                    public void onFailure(Call<IdxyerUserResponse> call, Throwable t) {
                        callback.onFailure();
                        callback.onComplete();
                    }
                });
    }
}
