package cn.sylatec.sso.v2.api;

import android.content.Context;

import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.RegisterOneBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import retrofit2.Call;

/**
 * The last registration step (reg2/phone/s3): the password for the phone and the key of the
 * checked code. Numbers are mainland numbers (+86, SSOConfig.isShowCountryCode).
 */
public class SSOApi {

    public static Call<RegisterOneBean> register(Context context, String phone, String key, String password) {
        return AccountApi.getService(context).setPasswordForPhone(phone, key, password,
                LoginUtil.getAppCode(context), 86);
    }
}
