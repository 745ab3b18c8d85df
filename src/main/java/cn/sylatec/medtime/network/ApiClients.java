package cn.sylatec.medtime.network;

import android.content.Context;

import cn.sylatec.medtime.network.api.CmsApi;

public class ApiClients {

    /**
     * The CmsApi of the shared CMS client.
     */
    public static CmsApi getApiService(Context context) {
        return ServiceFactory.getInstance(context).createService(CmsApi.class);
    }
}
