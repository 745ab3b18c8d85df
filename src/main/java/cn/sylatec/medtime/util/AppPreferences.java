/*
 * Reads and writes app-wide values through PrefsCache, each under a fixed key, so a setter and its
 * matching getter share a key and a default. Invite info is stored as Gson JSON under a key built
 * from an environment prefix plus the current username, which keeps test and production entries
 * apart for each user. Liked ids are kept as one serialized LikeIdBean. addLikeId and removeLikeId
 * rewrite that bean whole, and getAndClearLikeIds hands it out and deletes it.
 */
package cn.sylatec.medtime.util;

import android.app.Application;
import android.text.TextUtils;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.medtime.domain.model.InviteInfoBean;
import cn.sylatec.medtime.domain.model.LikeIdBean;
import cn.sylatec.medtime.domain.model.MyServiceBean;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.model.WisdomConfigBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * App 专用的数据存储到用户存储空间
 */
public class AppPreferences {
    /**
     * These strings are the storage keys themselves. Renaming one makes values stored earlier
     * unreachable.
     */
    private static final String PREFS_FILE_LIST = "tag_list"; //单匹配标签
    private static final String PREFS_FILE_INVITE = "invite";
    private static final String PREFS_FILE_JUMP_RECOMMEND_DIALOG = "jump_recommend_dialog";
    private static final String PREFS_FILE_FONT_SIZE = "font_size";
    private static final String PREFS_FILE_HOME_PUSH_AD_LAST_SHOW_TIME = "home_pop_ad_last_show_time";
    /**
     * This key is also used as a prefix. getUserAvatarValue and setUserAvatarValue append the user
     * id, so id "7" gives the key "user_avatar_url7", which is separate from the plain avatar url
     * entry.
     */
    private static final String PREFS_FILE_USER_HEAD_URL = "user_avatar_url";
    private static final String KEY_LIKE_IDS = "key_like_ids";
    //上次通知显示时间
    private static final String PREFS_FILE_NOTIFICATION_LAST_SHOW_TIME = "key_notification_last_show_time";
    private static final String DIR_SHOW_NOTIFICATION_DIALOG = "show_notification_dialog";
    //个人中心列表数据存储
    private static final String PREFS_USER_SERVICE_LIST = "service_list";
    //个人中心开发者版本
    private static final String PREFS_DEV_UPDATE_STATUS = "dev_update_status";

    /**
     * 存储单匹配标签
     */
    public static <T> void saveTagList(List<T> list) {
        PrefsCache.putList(PREFS_FILE_LIST, list);
    }

    /**
     * 返回存储在本地的单匹配标签
     *
     * @return 存储在本地的标签
     */
    public static List<TagBean> getTagList() {
        return PrefsCache.getList(PREFS_FILE_LIST, TagBean.class);
    }

    public static void saveInviteInfo(InviteInfoBean inviteInfoBean) {
        Application context = ApplicationHolder.getApplication();
        // Unlike getInviteInfo, this does no login check. The key is the environment prefix plus
        // the username: username "u1" in the test environment gives "debug_inviteu1".
        PrefsCache.putString((LoginUtil.isTestEnvironment(context) ? "debug_" + PREFS_FILE_INVITE
                : "online_" + PREFS_FILE_INVITE) + LoginUtil.getUsername(context), new Gson().toJson(inviteInfoBean));
    }

    /**
     * 获取用户邀请信息
     */
    public static InviteInfoBean getInviteInfo() {
        Application context = ApplicationHolder.getApplication();
        // Returns null when the user is logged out, when nothing was saved for this environment
        // and user, or when the stored string is empty.
        if (LoginUtil.isLoggedIn(context)) {
            String inviteJson = PrefsCache.getString(
                    (LoginUtil.isTestEnvironment(context) ? "debug_" + PREFS_FILE_INVITE : "online_" + PREFS_FILE_INVITE) + LoginUtil.getUsername(context), null);
            if (!TextUtils.isEmpty(inviteJson)) {
                return new Gson().fromJson(inviteJson, InviteInfoBean.class);
            }
        }
        return null;
    }

    /**
     * 设置已跳转过推荐dialog的标记
     */
    public static void setJumpRecommendDialog() {
        PrefsCache.putBoolean(PREFS_FILE_JUMP_RECOMMEND_DIALOG, true);
    }

    /**
     * 判断是否已经跳转过
     */
    public static boolean isJumpRecommendDialogSet() {
        return PrefsCache.getBoolean(PREFS_FILE_JUMP_RECOMMEND_DIALOG, false);
    }

    /**
     * 记录上次设置的字体大小
     */
    public static void setFontSize(int fontSize) {
        PrefsCache.putInteger(PREFS_FILE_FONT_SIZE, fontSize);
    }

    /**
     * 获取字体
     */
    public static int getFontSize() {
        // Returns 0 when no size was ever saved, so callers must treat 0 as unset.
        return PrefsCache.getInt(PREFS_FILE_FONT_SIZE, 0);
    }

    /**
     * 获取首页弹窗广告上次显示时间
     */
    public static String getHomePopAdLastShowTime() {
        // The value is stored and returned exactly as the caller's string. An empty string means
        // it was never recorded.
        return PrefsCache.getString(PREFS_FILE_HOME_PUSH_AD_LAST_SHOW_TIME, "");
    }

    /**
     * 设置首页弹窗广告上次显示时间
     */
    public static void setHomePopAdLastShowTime(String lastUpdateTime) {
        PrefsCache.putString(PREFS_FILE_HOME_PUSH_AD_LAST_SHOW_TIME, lastUpdateTime);
    }

    /**
     * 获取头像缓存url
     */
    public static String getUserAvatarUrl() {
        return PrefsCache.getString(PREFS_FILE_USER_HEAD_URL, "");
    }

    /**
     * 保存缓存头像url
     */
    public static void setUserAvatarUrl(String url) {
        PrefsCache.putString(PREFS_FILE_USER_HEAD_URL, url);
    }

    /**
     * 获取头像的值
     */
    public static int getUserAvatarValue(String userId) {
        return PrefsCache.getInt(PREFS_FILE_USER_HEAD_URL + userId, 0);
    }

    /**
     * 保存头像的int值
     */
    public static void setUserAvatarValue(String userId, int avatar) {
        PrefsCache.putInteger(PREFS_FILE_USER_HEAD_URL + userId, avatar);
    }

    /**
     * 存储所有喜欢 未同步到服务器的id
     */
    public static void addLikeId(boolean isMeeting, int id) {
        // Read-modify-write of the whole bean: load it, create it with empty lists if nothing is
        // stored, append the id, then save. Duplicates are not checked, so adding the same id
        // twice stores it twice.
        LikeIdBean likeIdBean = (LikeIdBean) PrefsCache.loadObject(KEY_LIKE_IDS);
        if (likeIdBean == null) {
            likeIdBean = new LikeIdBean();
            likeIdBean.article_ids = new ArrayList<>();
            likeIdBean.meeting_ids = new ArrayList<>();
        }
        if (isMeeting) {
            likeIdBean.meeting_ids.add(String.valueOf(id));
        } else {
            likeIdBean.article_ids.add(String.valueOf(id));
        }
        PrefsCache.saveObject(likeIdBean, KEY_LIKE_IDS);
    }

    /**
     * 移除喜欢的同时更新存储 未同步到服务器的id
     */
    public static void removeLikeId(boolean isMeeting, int id) {
        // Removes every entry equal to the id, so duplicates added by addLikeId are removed
        // together.
        LikeIdBean likeIdBean = (LikeIdBean) PrefsCache.loadObject(KEY_LIKE_IDS);
        if (likeIdBean != null) {
            List<String> list = isMeeting ? likeIdBean.meeting_ids : likeIdBean.article_ids;
            for (Iterator<String> iterator = list.iterator(); iterator.hasNext(); ) {
                String likeId = iterator.next();
                if (likeId.equals(String.valueOf(id))) {
                    // iterator.remove is what allows deleting during the loop. Calling list.remove
                    // here would throw ConcurrentModificationException on the next step.
                    iterator.remove();
                }
            }
        }
        PrefsCache.saveObject(likeIdBean, KEY_LIKE_IDS);
    }

    public static LikeIdBean getAndClearLikeIds() {
        // Loads before deleting, so the caller gets the pending ids, or null if there are none.
        // The next addLikeId then starts from a fresh bean.
        LikeIdBean likeIdBean = (LikeIdBean) PrefsCache.loadObject(KEY_LIKE_IDS);
        PrefsCache.deleteFile(KEY_LIKE_IDS);
        return likeIdBean;
    }

    /**
     * 判断id是否已存在
     */
    public static boolean isLiked(boolean isMeeting, int id) {
        LikeIdBean likeIdBean = (LikeIdBean) PrefsCache.loadObject(KEY_LIKE_IDS);
        if (likeIdBean != null) {
            List<String> list = isMeeting ? likeIdBean.meeting_ids : likeIdBean.article_ids;
            // Ids are stored as strings, so the int is converted before each comparison.
            for (String likeId : list) {
                if (likeId.equals(String.valueOf(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取上次获得系统通知显示时间
     */
    public static long getNotificationLastShowTime() {
        return PrefsCache.getLong(PREFS_FILE_NOTIFICATION_LAST_SHOW_TIME, 0L);
    }

    /**
     * 更新时间
     */
    public static void updateNotificationLastShowTime() {
        // Stored in seconds, not milliseconds: 12,345 ms becomes 12. Compare against
        // getNotificationLastShowTime in the same unit.
        PrefsCache.putLong(PREFS_FILE_NOTIFICATION_LAST_SHOW_TIME, new Date().getTime() / 1000);
    }

    /**
     * 从列表中查找是否存在点击的dialog
     */
    public static WisdomConfigBean.ConfigNotificationBean findNotificationConfig(String notificationCode) {
        // Returns the first stored config whose notification_code equals the argument, or null if
        // none does. notificationCode must not be null, since equals is called on it.
        List<WisdomConfigBean.ConfigNotificationBean> items = PrefsCache.getList(DIR_SHOW_NOTIFICATION_DIALOG, WisdomConfigBean.ConfigNotificationBean.class);
        for (WisdomConfigBean.ConfigNotificationBean item : items) {
            if (notificationCode.equals(item.notification_code)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取个人中心列表数据
     */
    public static List<MyServiceBean> getServiceList() {
        return PrefsCache.getList(PREFS_USER_SERVICE_LIST, MyServiceBean.class);
    }

    /**
     * 缓存上次存储的个人中心列表
     */
    public static void saveServiceList(List<MyServiceBean> list) {
        PrefsCache.putList(PREFS_USER_SERVICE_LIST, list);
    }

    /**
     * 获取开发者选项状态
     */
    public static boolean isDevUpdateEnabled() {
        // Defaults to true, so the option counts as enabled until false is stored.
        return PrefsCache.getBoolean(PREFS_DEV_UPDATE_STATUS, true);
    }

    /**
     * 设置开发者选项状态
     */
    public static void setDevUpdateEnabled(boolean isOpen) {
        PrefsCache.putBoolean(PREFS_DEV_UPDATE_STATUS, isOpen);
    }
}
