package cn.sylatec.medtime.article.activity;

import android.content.Context;

import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.RxTransformers;

import d.c.b_2;
import d.l;

public class FollowActions {

    /**
     * Requests the opposite of origFollowStatus: 1 becomes 2, and any other value becomes 1. The
     * consumer receives the response only after default error handling.
     */
    public static l changeFollowStatus(
            Context context,
            int followId,
            int origFollowStatus,
            b_2<BaseResponse> consumer) {
        int followStatus = origFollowStatus == 1 ? 2 : 1;
        return ApiServices.getService(context)
                .setFollowStatus(followStatus, followId)
                .a(RxTransformers.withDefaultErrorHandling(context))
                .a(consumer);
    }

}
