/*
 * Component contract for broadcast features, obtained through ModuleLocator.getBroadcastModule. It
 * covers a dialog and a page opened from a Context, an enable switch, a fragment, share text for a
 * CourseWordBean, and requests. requestBroadcast returns an Observable of BaseResponse, while
 * submit actions and share info report through Action1 callbacks.
 */
package cn.sylatec.medtime.service.module;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.sylatec.medtime.domain.model.CourseWordBean;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;

import cn.sylatec.medtime.service.Module;
import rx.Observable;
import rx.functions.Action1;

public interface BroadcastModule extends Module {

    void showBroadcastDialog(Context context);

    void setBroadcastEnabled(boolean enable);

    String getBroadcastName();

    void openBroadcastPage(Context context);

    Observable<BaseResponse> requestBroadcast(Context context,
        int courseId, String courseName);

    void clearBroadcast();

    String buildCourseWordShareText(CourseWordBean bean);

    Fragment getFragment();

    void submitBroadcastAction(Context context, int broadcastId,
        boolean shouldSubscribe, Action1<BaseResponse> consumer);

    void fetchShareInfo(Context context, int broadcastId, Action1<ShareInfoBean> consumer);
}
