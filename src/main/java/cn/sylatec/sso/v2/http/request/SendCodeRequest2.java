package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import java.util.Map;

import retrofit2.Call;

/**
 * Sends the login code to the phone (login/v2/phoneCode); a success answers in message the
 * sentCode of the login.
 */
public class SendCodeRequest2 extends BaseRequest<SSOBaseBean> {

    public SendCodeRequest2(Context context, String phone, int countryCode, Map<String, String> extraParams) {
        super(context, extraParams);
        put("phone", phone);
        put("countryCode", String.valueOf(countryCode));
    }

    @Override
    protected Call<SSOBaseBean> call(SsoService service) {
        return service.loginWithPhoneCode(params);
    }
}
