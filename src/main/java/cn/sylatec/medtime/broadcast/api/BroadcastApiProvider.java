/*
 * Builds a BroadcastService from the shared BroadcastApiClient, which is created on first use with
 * the given Context.
 */
package cn.sylatec.medtime.broadcast.api;

import android.content.Context;

import cn.sylatec.medtime.broadcast.api.service.BroadcastService;

public class BroadcastApiProvider {

    public static BroadcastService getService(Context context) {
        return BroadcastApiClient.getInstance(context).createService(BroadcastService.class);
    }

}
