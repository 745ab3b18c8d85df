package cn.sylatec.medtime.network;

import android.content.Context;

import cn.sylatec.medtime.network.api.WisdomApi;

/**
 * The client of the wisdom host (WisdomApi.getBaseUrl): WisdomApi, ArticleApi, MeetingService,
 * ResearchService.
 */
public class MedTimeClient extends RetrofitClient {

    private static MedTimeClient instance;

    private MedTimeClient(Context context) {
        super(context);
    }

    /**
     * Built once, from the first caller's application context.
     */
    public static synchronized MedTimeClient getInstance(Context context) {
        if (instance == null) {
            instance = new MedTimeClient(context);
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        return WisdomApi.getBaseUrl();
    }
}
