package cn.sylatec.medtime.broadcast;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.g;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.broadcast.api.BroadcastApiClient;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.fragment.BroadcastCategoryFragment;
import cn.sylatec.medtime.broadcast.player.GenseePlayer;
import cn.sylatec.medtime.broadcast.player.IjkPlayer;
import cn.sylatec.medtime.broadcast.player.TencentPlayer;
import cn.sylatec.medtime.domain.model.CourseWordBean;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.service.module.BroadcastModule;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.Logger;

import com.gensee.vod.VodSite;
import com.kk.taurus.playerbase.b.c_2;
import com.kk.taurus.playerbase.i.d_2;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.rtmp.TXLiveBase;

import d.e_2;
import d.l;

/**
 * Implements BroadcastModule for the broadcast feature: the category fragment, share links, player
 * and SDK setup, IM init and the follow and favorite requests.
 */
public class BroadcastServiceModule implements BroadcastModule {

    // Tencent IM SDK app ids, to be filled in
    private static final int IM_SDK_APP_ID_DEBUG = 0;
    private static final int IM_SDK_APP_ID = 0;

    /**
     * Created on the first openBroadcastPage and kept for the whole process. The record callbacks
     * use the value it derives from a data source as the preference key, so one instance keeps
     * those keys consistent.
     */
    private static com.kk.taurus.playerbase.i.a_2 recordHelper;


    @Override
    public g getFragment() {
        return BroadcastCategoryFragment.newInstance(false);
    }

    @Override
    public void showBroadcastDialog(Context context) {
        BroadcastApiClient.getInstance(context).init();
    }

    @Override
    public String buildCourseWordShareText(CourseWordBean courseWordBean) {
        String shareUrl;
        // A nonzero series_id marks a lesson inside a series, linked by series_content_id. For
        // example, series_content_id 12, id 34 and start_at 500 give base +
        // "broadcast/series/id/12?lesson=34&time=500". A zero series_id links to the course's own
        // replay page.
        if (courseWordBean.series_id != 0) {
            shareUrl = BroadcastService.getBaseUrl() + "broadcast/series/id/" + courseWordBean
                    .series_content_id + "?lesson=" + courseWordBean.id + "&time=" + courseWordBean
                    .start_at;
        } else {
            shareUrl = BroadcastService.getBaseUrl() + "broadcast/live/id/" + courseWordBean.id +
                    "/replay?time=" + courseWordBean.start_at;
        }
        return shareUrl;
    }

    @Override
    public String getBroadcastName() {
        return BroadcastService.getBaseUrl();
    }

    @Override
    public void openBroadcastPage(Context context) {
        com.kk.taurus.playerbase.b.b_2.a(true);
        c_2.a(context);
        // Repeated calls reuse the existing helper instead of replacing it.
        if (recordHelper == null) {
            recordHelper = new com.kk.taurus.playerbase.i.a_2();
        }
        com.kk.taurus.playerbase.b.b_2.b(true);
        d_2.a(new d_2.a_2.a_3()
                .a(100)
                .a(new com.kk.taurus.playerbase.i.b_2() {
                    @Override
                    public int a(com.kk.taurus.playerbase.c.a_2 dataSource, int savePosition) {
                        Logger.logMessage("onSaveRecord: " + dataSource.k() + "  " + savePosition);
                        AppPreferences.setUserAvatarValue(recordHelper.a(dataSource), savePosition);
                        return 0;
                    }

                    @Override
                    public int a(com.kk.taurus.playerbase.c.a_2 dataSource) {
                        Logger.logMessage("onGetRecord: " + dataSource.k());
                        return AppPreferences.getUserAvatarValue(recordHelper.a(dataSource));
                    }

                    @Override
                    public int b(com.kk.taurus.playerbase.c.a_2 dataSource) {
                        Logger.logMessage("onResetRecord: " + dataSource.k());
                        AppPreferences.setUserAvatarValue(recordHelper.a(dataSource), 0);
                        return 0;
                    }
                })
                .a());
        // Each player pairs a numeric id with its class name. Ids 1, 2 and 3 must stay distinct.
        com.kk.taurus.playerbase.b.b_2.a(new com.kk.taurus.playerbase.c.b_2(1, TencentPlayer.class
                .getName(), "TencentPlayer"));
        com.kk.taurus.playerbase.b.b_2.a(new com.kk.taurus.playerbase.c.b_2(2, GenseePlayer.class
                .getName(), "GenseePlayer"));
        com.kk.taurus.playerbase.b.b_2.a(new com.kk.taurus.playerbase.c.b_2(3, IjkPlayer.class
                .getName(), "IjkPlayer"));
        com.kk.taurus.playerbase.b.b_2.a(2);

        TXLiveBase.setConsoleEnabled(false);
        TXLiveBase.setLogLevel(4);

        VodSite.init(context, null);

        com.vanniktech.emoji.c_2.a(new com.vanniktech.emoji.b.b_2());
    }

    @Override
    public void setBroadcastEnabled(boolean debugMode) {
        // The IM SDK is set up only in the main process. Other processes of the app skip this
        // step.
        if (SessionWrapper.isMainProcess(ApplicationHolder.getApplication())) {
            // debugMode chooses which of the two app id constants is used.
            TIMSdkConfig config = new TIMSdkConfig(debugMode ? IM_SDK_APP_ID_DEBUG : IM_SDK_APP_ID)
                    .enableLogPrint(true).setLogLevel(6).setLogPath(Environment
                    .getExternalStorageDirectory().getPath() + "/justfortest/");
            TIMManager.getInstance().init(ApplicationHolder.getApplication(), config);
        }
    }

    @Override
    public void clearBroadcast() {
        VodSite.release();
    }

    @Override
    public void submitBroadcastAction(Context context, int id, boolean isFollow, d.c.b_2<BaseResponse> onNext) {
        // When isFollow is true, "delete" is sent; otherwise null is sent. The subscription is
        // tied to the activity only when context is a BaseActivity; for other contexts it is not
        // tracked.
        l subscription = BroadcastApiProvider.getService(context).favorite(id,
                isFollow ? "delete" : null).a(RxTransformers.withDefaultErrorHandling(context)).a(onNext);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addSubscription(subscription);
        }
    }

    @Override
    public void fetchShareInfo(Context context, int id, d.c.b_2<ShareInfoBean> onNext) {
        // Same lifetime rule as above: it is only registered when hosted by a BaseActivity.
        l subscription = BroadcastApiProvider.getService(context).getShareInfo(id)
                .a(RxTransformers.unwrapResponseDefault(context)).a(onNext);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addSubscription(subscription);
        }
    }

    @Override
    public e_2<BaseResponse> requestBroadcast(Context context, int code, String channelId) {
        // Code 1 unfollows the anchor channel and any other value follows it. The returned
        // observable is not subscribed here, so nothing is sent until the caller subscribes.
        if (code == 1) {
            return BroadcastApiProvider.getService(context).unfollow("anchor", channelId);
        } else {
            return BroadcastApiProvider.getService(context).follow("anchor", channelId);
        }
    }
}
