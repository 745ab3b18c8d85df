/*
 * Turns an event id and a page name into a broadcast on the statistics action, limited to the
 * app's own package, for a receiver there to log. The constants are the ids that callers pass:
 * pages and categories first, then events.
 */
package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.content.Intent;

/**
 * Analytics events of the account screens. The account library does not log by itself: it sends
 * the statistics broadcast that the app's DxyStaticsReceiver turns into its analytics events
 * (event id and page name).
 */
public class AnalyticsUtils {
    /**
     * These are the broadcast's action and its two extra keys; the receiver must use the same
     * strings to read an event.
     */
    public static final String ACTION_STATICS = "cn.sylatec.intent.action.DXY_STATICS_ACTION";
    public static final String EXTRA_EVENT_ID = "dxy_statics_event_id";
    public static final String EXTRA_PAGE_NAME = "dxy_statics_page_name";

    // pages (or categories) the events belong to
    public static final String PAGE_SSO = "app_p_sso";
    public static final String PAGE_ACCOUNT_LOGIN = "app_p_account_login";
    public static final String PAGE_PHONE_LOGIN = "app_p_phone_login";
    public static final String PARAM_WECHAT_BIND = "app_p_bindwechat";
    public static final String EVENT_CATEGORY = "app_p_sso_register";
    public static final String LOGIN = "app_p_login";

    // events
    public static final String CLICK = "app_e_click_login";
    public static final String LOGIN_SUCCESS = "app_e_login_success";
    public static final String LOGIN_CANCEL = "app_e_login_cancel";
    public static final String EVENT_ACCOUNT_LOGIN = "app_e_account_login";
    public static final String EVENT_LOGIN_ERROR = "app_e_login_error";
    public static final String EVENT_LOGIN_NETWORK_ERROR = "app_e_login_network_error";
    public static final String EVENT_LOST_PASSWORD_CLICK = "app_e_click_lost_password";
    public static final String EVENT_UPLINK_SMS = "app_e_uplink_sms";
    public static final String EVENT_UPLINK_SMS_CLICK = "app_e_click_uplink_sms";
    public static final String EVENT_REG = "app_e_register";
    public static final String LABEL_REG_SUBMIT = "app_p_sso_register_submit";
    public static final String EVENT_REG_NEXT = "app_e_register_next";
    public static final String EVENT_REG_CODE_ERROR = "app_e_register_code_error";
    public static final String EVENT_COMPLETE_NEXT = "app_e_complete_next";
    public static final String EVENT_WECHAT_BIND = "app_e_wechat_bind";

    public static void onEvent(Context context, String eventId, String pageName) {
        // With a null context no event is sent, and the call just returns instead of throwing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_STATICS);
        // Setting the package keeps the broadcast inside this app, so only this app's receivers
        // get it.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_PAGE_NAME, pageName);
        // sendBroadcast returns at once; the receiver handles the event later, outside this call.
        context.sendBroadcast(intent);
    }
}
