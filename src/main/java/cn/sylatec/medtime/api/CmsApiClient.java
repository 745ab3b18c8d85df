package cn.sylatec.medtime.api;

import android.content.Context;

import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.network.ServiceFactory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The CMS calls of the older code, on the CMS client (network.ServiceFactory).
 */
public class CmsApiClient {

    public static CmsService getService(Context context) {
        return ServiceFactory.getInstance(context).createService(CmsService.class);
    }

    public interface CmsService {

        /**
         * 上传推送的 regId
         *
         * @param targetId 用户名
         * @param regId    推送注册 id
         * @param type     推送通道，"1" 为小米推送
         */
        @FormUrlEncoded
        @POST("push/token")
        Call<CMSBaseMessage> uploadPushToken(@Field("targetId") String targetId, @Field("regId") String regId,
                                             @Field("type") String type);
    }
}
