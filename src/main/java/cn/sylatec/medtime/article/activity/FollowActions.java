/*
 * Flips a follow status (1 becomes 2, any other value becomes 1) and sends it with the follow id
 * through followSubscribe. The default error handling is applied. The caller's consumer is
 * subscribed, and the returned Subscription lets the caller cancel the request.
 */
package cn.sylatec.medtime.article.activity;

import android.content.Context;

import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.RxTransformers;

import rx.Subscription;
import rx.functions.Action1;

public class FollowActions {

    public static Subscription changeFollowStatus(
            Context context,
            int followId,
            int origFollowStatus,
            Action1<BaseResponse> consumer) {
        int followStatus = origFollowStatus == 1 ? 2 : 1;
        return ApiServices.getService(context)
                .followSubscribe(followStatus, followId)
                .compose(RxTransformers.withDefaultErrorHandling(context))
                .subscribe(consumer);
    }

}
