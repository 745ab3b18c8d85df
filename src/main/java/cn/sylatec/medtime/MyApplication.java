package cn.sylatec.medtime;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.sylatec.library.jsbridge.JsBridgeHelper;
import cn.sylatec.library.share.ShareState;
import cn.sylatec.library.share.config.WeiboConfig;
import cn.sylatec.medtime.dao.DaoManager;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.service.module.BroadcastModule;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.PrefsCache;
import cn.sylatec.medtime.video.api.ServiceFactory;
import cn.sylatec.medtime.video.service.VideoService;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The manifest's application. It makes itself reachable (instance, ApplicationHolder) and starts
 * what the whole app needs before any screen: the JS bridge and X5 web view, the check for new
 * hybrid resources, the broadcast module's player and IM set-up, the database session, the video
 * download engine and the share config. The older screens reach the user, the settings and the
 * services through it.
 */
public class MyApplication extends Application {
    // WeChat app id and secret (placeholders, like the app's other WeChat ids). WeChatShare uses
    // the Weibo config's app key as the WeChat app id.
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private static final String DOWNLOAD_DIR = "/dxy/medtime/download";

    public static MyApplication instance;
    public static Settings settings;
    public static final PurchaseTimer purchaseTimer = new PurchaseTimer();

    private Services services;
    private String impressionId;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationHolder.setApplication(this);
        settings = new Settings(this);

        boolean debug = LoginUtil.isTestEnvironment(this);
        JsBridgeHelper.initialize(this, debug, getVersionCode());
        JsBridgeHelper.initHybrid(this);
        try {
            BroadcastModule broadcastModule = ModuleLocator.getBroadcastModule();
            broadcastModule.setBroadcastEnabled(debug);
            broadcastModule.openBroadcastPage(this);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
        DaoManager.getInstance(this);
        FileDownloader.setup(this);
        ShareState.setWeiboConfig(WeiboConfig.create()
                .setAppKey(WECHAT_APP_ID)
                .setAppSecret(WECHAT_APP_SECRET)
                .setPackageName(getPackageName()));
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // ---- the user (LoginUtil) ----

    public boolean isLoggedIn() {
        return LoginUtil.isLoggedIn(this);
    }

    /**
     * The account name, which is also the user's id; empty when logged out.
     */
    public String getUserName() {
        return LoginUtil.getUsername(this);
    }

    public String getToken() {
        return LoginUtil.getAuthToken(this);
    }

    /**
     * The device's machine code, sent as "mc".
     */
    public String getMachineCode() {
        return LoginUtil.getDeviceId(this);
    }

    public String getAvatarUrl() {
        return AppPreferences.getUserAvatarUrl();
    }

    public List<TagBean> getSubscribedTags() {
        return AppPreferences.getTagList();
    }

    public void setSubscribedTags(List<TagBean> tags) {
        AppPreferences.saveTagList(tags);
    }

    /**
     * The impression id of the last list the server returned.
     */
    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    // ---- files ----

    /**
     * Where books, magazines and other downloads are saved: dxy/medtime/download on the external
     * storage, made when missing.
     */
    public String getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Keeps the latest startup picture that StartupPictureService fetched.
     */
    public void saveStartupPicture(String picPath, String picUrl) {
        PrefsCache.putString("startup_picture_path", picPath);
        PrefsCache.putString("startup_picture_url", picUrl);
    }

    // ---- services ----

    public Services getServices() {
        if (services == null) {
            services = new Services(this);
        }
        return services;
    }

    /**
     * The web services of the older screens.
     */
    public static class Services {
        private final Context context;

        Services(Context context) {
            this.context = context;
        }

        /**
         * The open-class and article web services (courses, videos, organizations, professors,
         * specials, menus).
         */
        public VideoService getOpenClassApi() {
            return ServiceFactory.getVideoService(context);
        }
    }

    /**
     * The app's settings and the search history (storage.AppPrefs and util.AppPreferences) for
     * the older screens.
     */
    public static class Settings {
        private final Context context;

        Settings(Context context) {
            this.context = context;
        }

        public int getFontSize() {
            return AppPreferences.getFontSize();
        }

        public boolean shouldShowSwipeBackGuide() {
            return AppPrefs.shouldShowSwipeBackGuide(context);
        }

        public boolean shouldShowForYouDialog() {
            return AppPrefs.shouldShowForYouDialog(context);
        }

        public void hideForYouDialog() {
            AppPrefs.hideForYouDialog(context);
        }

        public List<String> getSearchHistory() {
            return AppPrefs.getSearchHistory(context);
        }

        public void addSearchHistory(String keyword) {
            AppPrefs.addSearchHistory(context, keyword);
        }

        public void clearSearchHistory() {
            AppPrefs.clearSearchHistory(context);
        }
    }

    /**
     * When each book was last bought in this run, for the check that keeps a book from being
     * bought twice while the first purchase syncs.
     */
    public static class PurchaseTimer {
        private final Map<String, Long> purchaseTimes = new HashMap<>();

        /**
         * Milliseconds since the book was bought, 0 when no purchase is recorded.
         */
        public Long getElapsed(String bookId) {
            Long time = purchaseTimes.get(bookId);
            return time == null ? 0L : System.currentTimeMillis() - time;
        }
    }
}
