/*
 * Retrofit service for the two invite endpoints; each sends the given map as GET query parameters
 * and parses the JSON body into its bean.
 */
package cn.sylatec.library.invite.api;

import cn.sylatec.library.invite.model.InviteCompleteBean;
import cn.sylatec.library.invite.model.InvitePrepareBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface InviteApi {
  @GET("prepare")
  Call<InvitePrepareBean> prepare(@QueryMap Map<String, String> params);

  @GET("complete")
  Call<InviteCompleteBean> complete(@QueryMap Map<String, String> params);
}
