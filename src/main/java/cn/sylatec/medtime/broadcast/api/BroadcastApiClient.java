/*
 * Supplies one shared Retrofit client for the broadcast endpoints, with BroadcastService's address
 * as its base URL. getInstance builds it lazily under double-checked locking, so only the Context
 * from the first call reaches the constructor and later arguments are ignored.
 */
package cn.sylatec.medtime.broadcast.api;

import android.content.Context;

import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.network.RetrofitClient;

public class BroadcastApiClient extends RetrofitClient {

    private static BroadcastApiClient instance;

    public BroadcastApiClient(Context context) {
        super(context);
    }

    public static BroadcastApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (BroadcastApiClient.class) {
                if (instance == null) {
                    instance = new BroadcastApiClient(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        return BroadcastService.getBaseUrl();
    }
}
