package cn.sylatec.medtime.service.module;

import android.content.Context;
import android.support.v4.app.g;

import cn.sylatec.medtime.domain.model.CourseWordBean;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;

import cn.sylatec.medtime.service.Module;
import d.e_2;
import d.c.b_2;

/**
 * Obtained only through ModuleLocator.getBroadcastModule. The implementation class name there must
 * match BroadcastServiceModule's package and name.
 */
public interface BroadcastModule extends Module {

    void showBroadcastDialog(Context context);

    void setBroadcastEnabled(boolean enable);

    String getBroadcastName();

    void openBroadcastPage(Context context);

    e_2<BaseResponse> requestBroadcast(Context context,
        int courseId, String courseName);

    void clearBroadcast();

    String buildCourseWordShareText(CourseWordBean bean);

    g getBroadcastFragment();

    /**
     * Results arrive through consumer rather than a return value.
     */
    void submitBroadcastAction(Context context, int broadcastId,
        boolean shouldSubscribe, b_2<BaseResponse> consumer);

    void fetchShareInfo(Context context, int broadcastId, b_2<ShareInfoBean> consumer);
}
