package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.LostPasswordBean;

import java.util.Map;

import retrofit2.Call;

/**
 * Starts password recovery for an account or phone (getpasswd): the server sends the code to
 * the account's phone and answers the account, its phone or its email.
 */
public class PwdPhoneCodeRequest extends BaseRequest<LostPasswordBean> {

    public PwdPhoneCodeRequest(Context context, String username, int countryCode, Map<String, String> extraParams) {
        super(context, extraParams);
        put("username", username);
        put("countryCode", String.valueOf(countryCode));
    }

    @Override
    protected Call<LostPasswordBean> call(SsoService service) {
        return service.requestPasswordReset(params);
    }
}
