/*
 * Collects the phone, its country code and the logged-in account's token, and hands them to
 * SsoService.sendPhoneSms when BaseRequest.execute runs.
 */
package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.Map;

import retrofit2.Call;

/**
 * Sends the code for binding a phone to the logged-in account (v2/phone/sms).
 */
public class SendCodeRequest extends BaseRequest<SSOBaseBean> {

    public SendCodeRequest(Context context, String phone, int countryCode, Map<String, String> extraParams) {
        super(context, extraParams);
        put("phone", phone);
        put("countryCode", String.valueOf(countryCode));
        // The token comes from LoginUtil; when it is empty, put leaves it out and the request is
        // still sent without it.
        put("token", LoginUtil.getAuthToken(context));
    }

    @Override
    protected Call<SSOBaseBean> call(SsoService service) {
        return service.sendPhoneSms(params);
    }
}
