package cn.sylatec.library.update.api;

import cn.sylatec.library.update.model.DXYUpdateBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 软件更新接口.
 */
public interface UpdateApi {
    /**
     * 检查更新.
     *
     * @param params u, mc, ac, vs, vc, hardName, deviceName, bv, channel, update_type, prev_version
     */
    @FormUrlEncoded
    @POST("v2/check-version")
    Call<DXYUpdateBean> checkVersion(@FieldMap Map<String, String> params);
}
