/*
 * Connects the app's broadcast module hooks to the broadcast feature. It supplies the entry
 * fragment and builds share URLs from the BroadcastService base URL. It configures the shared
 * player library, initializes the Tencent IM SDK in the main process and wraps the follow,
 * favorite and share API calls. openBroadcastPage sets static player state and creates
 * recordHelper, which the play-record callbacks read, so it must run before playback. VodSite is
 * initialized there and released in clearBroadcast. Subscriptions created with a BaseActivity
 * context are handed to that activity through addSubscription.
 */
package cn.sylatec.medtime.broadcast;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;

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
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.rtmp.TXLiveBase;

import rx.Observable;
import rx.Subscription;

public class BroadcastServiceModule implements BroadcastModule {

    // Tencent IM SDK app ids, to be filled in
    private static final int IM_SDK_APP_ID_DEBUG = 0;
    private static final int IM_SDK_APP_ID = 0;

    /**
     * Static key generator shared by the play-record callbacks. It is created on the first
     * openBroadcastPage call and then kept for the life of the process.
     */
    private static com.kk.taurus.playerbase.record.DefaultRecordKeyProvider recordHelper;


    @Override
    public Fragment getFragment() {
        return BroadcastCategoryFragment.newInstance(false);
    }

    @Override
    public void showBroadcastDialog(Context context) {
        // Only initializes the BroadcastApiClient instance for this context; nothing is displayed
        // by this code.
        BroadcastApiClient.getInstance(context).init();
    }

    @Override
    public String buildCourseWordShareText(CourseWordBean courseWordBean) {
        String shareUrl;
        // A nonzero series_id builds a series URL; otherwise a live replay URL is built. For
        // example, base "B", series_content_id 7, id 42 and start_at 90 give
        // "Bbroadcast/series/id/7?lesson=42&time=90". The path is appended to the base URL with no
        // separator.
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
        // Returns the service base URL string itself.
        return BroadcastService.getBaseUrl();
    }

    @Override
    public void openBroadcastPage(Context context) {
        // The network event producer flag is set before PlayerLibrary.init so the library starts
        // with it.
        com.kk.taurus.playerbase.config.PlayerConfig.setUseDefaultNetworkEventProducer(true);
        PlayerLibrary.init(context);
        if (recordHelper == null) {
            recordHelper = new com.kk.taurus.playerbase.record.DefaultRecordKeyProvider();
        }
        // Play records are turned on and capped at 100 entries. Each callback keys the stored
        // position with recordHelper.generatorKey(dataSource) and keeps it in AppPreferences.
        com.kk.taurus.playerbase.config.PlayerConfig.playRecord(true);
        PlayRecordManager.setRecordConfig(new PlayRecordManager.RecordConfig.Builder()
                .setMaxRecordCount(100)
                .setOnRecordCallBack(new com.kk.taurus.playerbase.record.OnRecordCallBack() {
                    @Override
                    public int onSaveRecord(com.kk.taurus.playerbase.entity.DataSource dataSource, int savePosition) {
                        Logger.logMessage("onSaveRecord: " + dataSource.getStartPos() + "  " + savePosition);
                        // Stores the reported position under the data source's key and always
                        // returns 0.
                        AppPreferences.setUserAvatarValue(recordHelper.generatorKey(dataSource), savePosition);
                        return 0;
                    }

                    @Override
                    public int onGetRecord(com.kk.taurus.playerbase.entity.DataSource dataSource) {
                        Logger.logMessage("onGetRecord: " + dataSource.getStartPos());
                        // The stored value is returned as the resume position for this data
                        // source.
                        return AppPreferences.getUserAvatarValue(recordHelper.generatorKey(dataSource));
                    }

                    @Override
                    public int onResetRecord(com.kk.taurus.playerbase.entity.DataSource dataSource) {
                        Logger.logMessage("onResetRecord: " + dataSource.getStartPos());
                        // Writes 0 under the key, so the next onGetRecord for the same source
                        // returns 0.
                        AppPreferences.setUserAvatarValue(recordHelper.generatorKey(dataSource), 0);
                        return 0;
                    }
                })
                .build());
        // Registers three decoder plans with ids 1, 2 and 3. setDefaultPlanId(2) below makes
        // GenseePlayer the default unless a caller picks another id.
        com.kk.taurus.playerbase.config.PlayerConfig.addDecoderPlan(new com.kk.taurus.playerbase.entity.DecoderPlan(1, TencentPlayer.class
                .getName(), "TencentPlayer"));
        com.kk.taurus.playerbase.config.PlayerConfig.addDecoderPlan(new com.kk.taurus.playerbase.entity.DecoderPlan(2, GenseePlayer.class
                .getName(), "GenseePlayer"));
        com.kk.taurus.playerbase.config.PlayerConfig.addDecoderPlan(new com.kk.taurus.playerbase.entity.DecoderPlan(3, IjkPlayer.class
                .getName(), "IjkPlayer"));
        com.kk.taurus.playerbase.config.PlayerConfig.setDefaultPlanId(2);

        // Turns off Tencent live console output and sets its log level to 4.
        TXLiveBase.setConsoleEnabled(false);
        TXLiveBase.setLogLevel(4);

        // The second argument is null; the matching VodSite.release call is in clearBroadcast.
        VodSite.init(context, null);

        com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.ios.IosEmojiProvider());
    }

    @Override
    public void setBroadcastEnabled(boolean debugMode) {
        // Only the main process initializes IM, so other processes of the app skip it. debugMode
        // picks which app id constant is used, and log printing is enabled at level 6 into a
        // folder under the external storage root.
        if (SessionWrapper.isMainProcess(ApplicationHolder.getApplication())) {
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
    public void submitBroadcastAction(Context context, int id, boolean isFollow, rx.functions.Action1<BaseResponse> onNext) {
        // isFollow true sends "delete" as the second argument, otherwise null. The response goes
        // through the default error handling before reaching onNext. When the context is not a
        // BaseActivity, the subscription is not registered anywhere.
        Subscription subscription = BroadcastApiProvider.getService(context).favorite(id,
                isFollow ? "delete" : null).compose(RxTransformers.withDefaultErrorHandling(context)).subscribe(onNext);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addSubscription(subscription);
        }
    }

    @Override
    public void fetchShareInfo(Context context, int id, rx.functions.Action1<ShareInfoBean> onNext) {
        // unwrapResponseDefault turns the API response into the ShareInfoBean passed to onNext.
        Subscription subscription = BroadcastApiProvider.getService(context).getShareInfo(id)
                .compose(RxTransformers.unwrapResponseDefault(context)).subscribe(onNext);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addSubscription(subscription);
        }
    }

    @Override
    public Observable<BaseResponse> requestBroadcast(Context context, int code, String channelId) {
        // code 1 unfollows the anchor channel, and any other value follows it. No error-handling
        // transformer is applied here, so the caller adds it when subscribing.
        if (code == 1) {
            return BroadcastApiProvider.getService(context).unfollow("anchor", channelId);
        } else {
            return BroadcastApiProvider.getService(context).follow("anchor", channelId);
        }
    }
}
