package cn.sylatec.sso.v2.http.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoService;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.Map;

import retrofit2.Call;

/**
 * Sets or changes the password of the logged-in account (v2/password); the old password is left
 * out when the account has none yet.
 */
public class ModifyPwdRequest extends BaseRequest<SSOBaseBean> {

    public ModifyPwdRequest(Context context, String oldPassword, String newPassword, Map<String, String> extraParams) {
        super(context, extraParams);
        put("token", LoginUtil.getAuthToken(context));
        put("oldPassword", oldPassword);
        put("newPassword", newPassword);
    }

    @Override
    protected Call<SSOBaseBean> call(SsoService service) {
        return service.changePassword(params);
    }
}
