package cn.sylatec.sso.v2.http;

import android.content.Context;

import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import retrofit2.Call;

/**
 * The registration check (reg2/phone/s2): the typed code, with the smsCode that the send answered
 * as the key. A success answers in message the key that the submit step sends.
 */
public class RegisterApi {

    public static Call<SSOBaseBean> checkRegPhoneCode(Context context, String phone, String code,
                                                      String smsCode, int countryCode) {
        return AccountApi.getService(context).verifyRegisterSms(code, smsCode, phone,
                LoginUtil.getAppCode(context), countryCode);
    }
}
