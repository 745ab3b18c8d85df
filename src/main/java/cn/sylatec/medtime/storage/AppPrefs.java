/*
 * Static helpers that keep small UI flags and histories in the private "app_config"
 * SharedPreferences file. Most "should show" flags default to true until a matching hide call
 * stores false. Read-state ids live in string sets that are copied before being changed and then
 * saved again. Search history is one comma-joined string. Writes use apply(), so they are stored
 * asynchronously.
 */
package cn.sylatec.medtime.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppPrefs {

    /**
     * Every method except enablePushSwitch reads and writes this one file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowUserCenterAd(Context context) {
        // The key includes the login username, so hiding is per account; for user "abc" the key is
        // "show_user_center_ad_abc". A null username still forms a key,
        // "show_user_center_ad_null".
        String id = LoginUtil.getUsername(context);
        return getPrefs(context).getBoolean("show_user_center_ad_" + id, true);
    }

    public static void hideUserCenterAd(Context context) {
        String id = LoginUtil.getUsername(context);
        getPrefs(context).edit().putBoolean("show_user_center_ad_" + id, false).apply();
    }

    public static boolean shouldShowUserCenterOperationAd(Context context, int adId) {
        // Each operation ad has its own key; adId 42 gives "show_user_center_operation_ad_42".
        return getPrefs(context).getBoolean("show_user_center_operation_ad_" + adId, true);
    }

    public static void hideUserCenterOperationAd(Context context, int adId) {
        getPrefs(context).edit().putBoolean("show_user_center_operation_ad_" + adId, false).apply();
    }

    public static boolean shouldShowSubGuide(Context context) {
        return getPrefs(context).getBoolean("show_sub_guide", true);
    }

    public static void hideSubGuide(Context context) {
        getPrefs(context).edit().putBoolean("show_sub_guide", false).apply();
    }

    public static void enablePrivacyNotify(Context context) {
        // Unlike the other flags this one defaults to false, and it can only be turned on here.
        getPrefs(context).edit().putBoolean("show_privacy_notify", true).apply();
    }

    public static boolean isPrivacyNotifyEnabled(Context context) {
        return getPrefs(context).getBoolean("show_privacy_notify", false);
    }

    public static boolean shouldShowForYouDialog(Context context) {
        return getPrefs(context).getBoolean("show_for_you_dialog", true);
    }

    public static void hideForYouDialog(Context context) {
        getPrefs(context).edit().putBoolean("show_for_you_dialog", false).apply();
    }

    /**
     * 保存某个 pptId 的浏览进度
     */
    public static void savePptHistory(Context context, int pptId, int page) {
        getPrefs(context).edit().putInt("ppt_history_" + pptId, page).apply();
    }

    /**
     * 获取某个 pptId 的浏览进度
     */
    public static int getPptHistory(Context context, int pptId) {
        // Returns 0 for a ppt that has never been saved.
        return getPrefs(context).getInt("ppt_history_" + pptId, 0);
    }

    /**
     * 保存已读新闻id
     */
    private static void saveReadNewsIds(Context context, Set<String> ids) {
        getPrefs(context).edit().putStringSet("has_read_news_ids", ids).apply();
    }

    /**
     * 获取已读新闻id
     */
    private static Set<String> getReadNewsIds(Context context) {
        // Returns an empty set when the key is absent; callers treat that as "nothing read".
        return getPrefs(context).getStringSet("has_read_news_ids", new HashSet<>());
    }

    /**
     * 保存智能导读已读新闻id
     */
    private static void saveReadWisdomNewsIds(Context context, Set<String> ids) {
        getPrefs(context).edit().putStringSet("has_read_wisdom_news_ids", ids).apply();
    }

    /**
     * 获取智能导读已读新闻id
     */
    private static Set<String> getReadWisdomNewsIds(Context context) {
        return getPrefs(context).getStringSet("has_read_wisdom_news_ids", new HashSet<>());
    }

    /**
     * 获取已读主题会议id
     */
    private static Set<String> getReadMeetingIds(Context context) {
        return getPrefs(context).getStringSet("has_read_meeting_ids", new HashSet<>());
    }

    /**
     * 保存已读主题会议id
     */
    private static void saveReadMeetingIds(Context context, Set<String> ids) {
        getPrefs(context).edit().putStringSet("has_read_meeting_ids", ids).apply();
    }

    /**
     * 某个新闻，是否阅读过
     */
    public static boolean isNewsRead(Context context, int newsId) {
        Set<String> ids = getReadNewsIds(context);
        // Ids are stored as decimal strings, so the int is converted before the lookup.
        return ids.contains(String.valueOf(newsId));
    }

    /**
     * 将新闻标记为已读
     */
    public static void markNewsRead(Context context, int newsId) {
        // 复制一份，直接修改 getStringSet 返回的集合不会被持久化
        Set<String> ids = new HashSet<>(getReadNewsIds(context));
        // Marking an id that is already read leaves the set unchanged, but it is still written
        // back.
        ids.add(String.valueOf(newsId));
        saveReadNewsIds(context, ids);
    }

    /**
     * 智能导读，某个新闻，是否阅读过
     */
    public static boolean isWisdomNewsRead(Context context, int newsId) {
        Set<String> ids = getReadWisdomNewsIds(context);
        return ids.contains(String.valueOf(newsId));
    }

    /**
     * 智能导读，将新闻标记为已读
     */
    public static void markWisdomNewsRead(Context context, int newsId) {
        // Copied for the same reason as in markNewsRead.
        Set<String> ids = new HashSet<>(getReadWisdomNewsIds(context));
        ids.add(String.valueOf(newsId));
        saveReadWisdomNewsIds(context, ids);
    }

    /**
     * 某个会议，是否阅读过
     */
    public static boolean isMeetingRead(Context context, int meetingId) {
        Set<String> ids = getReadMeetingIds(context);
        return ids.contains(String.valueOf(meetingId));
    }

    /**
     * 将会议标记为已读
     */
    public static void markMeetingRead(Context context, int meetingId) {
        Set<String> ids = new HashSet<>(getReadMeetingIds(context));
        ids.add(String.valueOf(meetingId));
        saveReadMeetingIds(context, ids);
    }

    public static ArrayList<String> getSearchHistory(Context context) {
        // An empty or missing value gives an empty list. "a,b" gives [a, b], returned as a mutable
        // list that callers may change. A term containing a comma is read back as separate
        // entries.
        String history = getPrefs(context).getString("search_history", "");
        if (!TextUtils.isEmpty(history)) {
            String[] split = history.split(",");
            return new ArrayList<>(Arrays.asList(split));
        }
        return new ArrayList<>();
    }

    public static void addSearchHistory(Context context, String text) {
        ArrayList<String> searchHistory = getSearchHistory(context);
        // New terms are added at the end and duplicates keep their first position. For example,
        // [a, b] plus "a" stays [a, b], and plus "c" becomes [a, b, c]. The list has no length
        // limit.
        if (!searchHistory.contains(text)) {
            searchHistory.add(text);
        }
        String join = TextUtils.join(",", searchHistory);
        getPrefs(context).edit().putString("search_history", join).apply();
    }

    public static void removeSearchHistory(Context context, String text) {
        ArrayList<String> searchHistory = getSearchHistory(context);
        // Removes only the first matching entry; an absent term leaves the list unchanged, but it
        // is rewritten anyway.
        searchHistory.remove(text);
        String join = TextUtils.join(",", searchHistory);
        getPrefs(context).edit().putString("search_history", join).apply();
    }

    public static void clearSearchHistory(Context context) {
        getPrefs(context).edit().putString("search_history", "").apply();
    }

    public static boolean shouldShowSwipeBackGuide(Context context) {
        return getPrefs(context).getBoolean("show_swipe_back_guide", true);
    }

    public static void hideSwipeBackGuide(Context context) {
        getPrefs(context).edit().putBoolean("show_swipe_back_guide", false).apply();
    }

    public static int getHiddenAdCount(Context context, String uniq) {
        // markAdHidden only ever writes 1, so through these methods the value is 0 (never hidden)
        // or 1.
        return getPrefs(context).getInt("hidden_ad_" + uniq, 0);
    }

    public static void markAdHidden(Context context, String uniq) {
        getPrefs(context).edit().putInt("hidden_ad_" + uniq, 1).apply();
    }

    public static boolean isSpecialPushEnabled(Context context) {
        // Special push defaults to enabled until set otherwise.
        return getPrefs(context).getBoolean("special_push", true);
    }

    public static void setSpecialPushEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("special_push", enabled).apply();
    }

    public static void enablePushSwitch(Context context) {
        // This flag goes to the default shared preferences file, not "app_config", so it must be
        // read from there.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("push_switch", true)
                .apply();
    }

    /**
     * Only ever clears the red dot flag; once hidden, nothing here shows it again.
     */
    public static void hideHomeSubTagRedDot(Context context) {
        getPrefs(context).edit().putBoolean("show_home_sub_tag_red_dot", false).apply();
    }
}
