/*
 * Retrofit interface with one call that form-posts a code to a team-scoped OAuth path, filling the
 * path's teamId segment, and returns the parsed bean.
 */
package cn.sylatec.sso.v2.http;

import cn.sylatec.sso.v2.model.DxyWeChatOAuthBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DxyWeChatApi {

    @FormUrlEncoded
    @POST("oauth/{teamId}/u")
    Call<DxyWeChatOAuthBean> getDxyWeChatOAuth(@Path("teamId") String teamId, @Field("code") String code);

}
