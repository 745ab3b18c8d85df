package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import java.util.Map;

import retrofit2.Call;

/**
 * First step of completing an account with a phone (complete/phone/s1): sends the code, for
 * the login's tempToken.
 */
public class CompleteSendCodeRequest extends BaseRequest<SSOBaseBean> {

    public CompleteSendCodeRequest(Context context, String phone, String tempToken, int countryCode,
                                   Map<String, String> extraParams) {
        super(context, extraParams);
        put("phone", phone);
        put("tempToken", tempToken);
        put("countryCode", String.valueOf(countryCode));
    }

    @Override
    protected Call<SSOBaseBean> call(SsoService service) {
        return service.submitCompletePhone(params);
    }
}
