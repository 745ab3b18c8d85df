package cn.sylatec.medtime.network;

import android.content.Context;

import cn.sylatec.medtime.network.api.WisdomApi;

public class ApiServices {

    /**
     * The WisdomApi of the shared wisdom client.
     */
    public static WisdomApi getService(Context context) {
        return MedTimeClient.getInstance(context).createService(WisdomApi.class);
    }
}
