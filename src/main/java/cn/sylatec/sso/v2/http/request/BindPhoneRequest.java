/*
 * Collects the phone-binding form, the logged-in token included, and hands it to
 * SsoService.bindPhone when BaseRequest.execute runs.
 */
package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.SSOBaseResult;
import cn.sylatec.sso.v2.model.SSOPhoneBindBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.Map;

import retrofit2.Call;

/**
 * Binds the phone, with its code, to the logged-in account (v2/phone); results holds the bound
 * number.
 */
public class BindPhoneRequest extends BaseRequest<SSOBaseResult<SSOPhoneBindBean>> {

    public BindPhoneRequest(Context context, String phone, int countryCode, String code, Map<String, String> extraParams) {
        super(context, extraParams);
        put("phone", phone);
        // The country code is an int, so it is always sent (86 becomes "86"); put drops an empty
        // phone, code or token instead of sending it blank.
        put("countryCode", String.valueOf(countryCode));
        put("code", code);
        put("token", LoginUtil.getAuthToken(context));
    }

    @Override
    protected Call<SSOBaseResult<SSOPhoneBindBean>> call(SsoService service) {
        return service.bindPhone(params);
    }
}
