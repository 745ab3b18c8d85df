package cn.sylatec.medtime.network;

import android.content.Context;

import cn.sylatec.medtime.network.api.CmsApi;

/**
 * The client of the CMS host (CmsApi.getBaseUrl): CmsApi and SpecialApiService.
 */
public class ServiceFactory extends RetrofitClient {

    private static ServiceFactory instance;

    private ServiceFactory(Context context) {
        super(context);
    }

    /**
     * Built once, from the first caller's application context.
     */
    public static synchronized ServiceFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceFactory(context);
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        return CmsApi.getBaseUrl(context);
    }
}
