package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.UserLoginBean;

import java.util.Map;

import retrofit2.Call;

/**
 * Phone login (login/v2/phone): the typed code with the sentCode that the send answered, or
 * the key of an uplink SMS.
 */
public class PhoneLoginRequest extends BaseRequest<UserLoginBean> {

    public PhoneLoginRequest(Context context, String phone, String code, String sentCode, String key,
                             int countryCode, Map<String, String> extraParams) {
        super(context, extraParams);
        put("phone", phone);
        put("code", code);
        put("sentCode", sentCode);
        put("key", key);
        put("countryCode", String.valueOf(countryCode));
    }

    @Override
    protected Call<UserLoginBean> call(SsoService service) {
        return service.loginWithPhone(params);
    }
}
