/*
 * Puts the account under the username field with its password and passes the form to
 * SsoService.login once BaseRequest.execute runs.
 */
package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.UserLoginBean;

import java.util.Map;

import retrofit2.Call;

/**
 * Account login (login/v2): the account (username, phone or email) and its password.
 */
public class LoginRequest extends BaseRequest<UserLoginBean> {

    public LoginRequest(Context context, String account, String password, Map<String, String> extraParams) {
        super(context, extraParams);
        // The field is named username for any kind of account; put after the extras, it wins over
        // an extra param of that name.
        put("username", account);
        put("password", password);
    }

    @Override
    protected Call<UserLoginBean> call(SsoService service) {
        return service.login(params);
    }
}
