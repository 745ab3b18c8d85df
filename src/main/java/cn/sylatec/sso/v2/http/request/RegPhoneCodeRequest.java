package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import java.util.Map;

import retrofit2.Call;

/**
 * First registration step (reg2/phone/s1): sends the code to the phone; a success answers in
 * message the key that the check of the code sends.
 */
public class RegPhoneCodeRequest extends BaseRequest<SSOBaseBean> {

    public RegPhoneCodeRequest(Context context, String phone, int countryCode, Map<String, String> extraParams) {
        super(context, extraParams);
        put("phone", phone);
        put("countryCode", String.valueOf(countryCode));
    }

    @Override
    protected Call<SSOBaseBean> call(SsoService service) {
        return service.startPhoneRegistration(params);
    }
}
