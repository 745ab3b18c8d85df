/*
 * Writes and clears login cookies in the WebView cookie stores. syncCookies fills the
 * com.tencent.smtt store and syncCookiesWithDxyId fills the platform android.webkit store. Each
 * sets CASTGC on the auth domain and DXY-AUTH-TOKEN on every domain from getCookieDomains, then
 * persists the store. clearCookies empties both stores. In the sync methods below Lollipop, a
 * CookieSyncManager is created before any write and synced after; from Lollipop, flush() takes its
 * place.
 */
package cn.sylatec.medtime.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieSyncManager;

import com.tencent.smtt.sdk.CookieManager;

import cn.sylatec.sso.v2.util.LoginUtil;

import java.net.URLEncoder;

public class CookieUtil {

    /**
     * 同步登录 Cookie 信息到认证域名及业务域名下
     */
    public static void syncCookies(Context context) {
        //create or get CookieSyncManager instance
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On older platforms CookieSyncManager.getInstance fails unless createInstance has run
            // first, so this must come before the sync at the end.
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // sync sso cookie
        String ssoDomain = "auth.medsite.example";
        // The auth domain switches to the alternate host when the login library says so.
        if (LoginUtil.useNetDomain(context)) {
            ssoDomain = "auth.medsite-net.example";
        }
        cookieManager.setCookie(ssoDomain, "CASTGC=" + LoginUtil.getAuthToken(context));

        // sync sso auth token cookie
        String[] cookieDomains = getCookieDomains();
        for (String domain : cookieDomains) {
            // The same token is written once per business domain, so pages on any of them can read
            // it.
            cookieManager.setCookie(domain, "DXY-AUTH-TOKEN=" + LoginUtil.getAuthToken(context));
        }

        //sync cookie
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public static void syncCookiesWithDxyId(Context context) {
        //create or get CookieSyncManager instance
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // sync sso cookie
        String ssoDomain = "auth.medsite.example";
        if (LoginUtil.useNetDomain(context)) {
            ssoDomain = "auth.medsite-net.example";
        }
        cookieManager.setCookie(ssoDomain, "CASTGC=" + LoginUtil.getAuthToken(context));

        // sync sso auth token cookie
        String[] cookieDomains = getCookieDomains();
        for (String domain : cookieDomains) {
            cookieManager.setCookie(domain, "DXY-AUTH-TOKEN=" + LoginUtil.getAuthToken(context));
            // 同时将 dxyid 的信息传递给 web 端
            cookieManager.setCookie(domain, "DXYID=" + URLEncoder.encode(LoginUtil.getUsername(context)));
        }

        //sync cookie
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            android.webkit.CookieManager.getInstance().flush();
        }
    }

    /**
     * 清除用户登录信息（cookie）
     */
    public static void clearCookies(Context context) {
        // The embedded engine keeps its own cookie store, so it is cleared as well
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        // From API 22 the platform store is cleared with removeAllCookies and flushed, and the
        // method returns early. A null callback means no completion notice is received.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Remove all cookies
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
            android.webkit.CookieManager.getInstance().flush();
            return;
        }
        // On older platforms the removal is bracketed by the sync manager, and the final sync()
        // writes the emptied store to storage.
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
        cookieSyncMngr.startSync();
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieSyncMngr.stopSync();
        cookieSyncMngr.sync();
    }

    /**
     * A new array of seven domains is built on each call, and the sync methods iterate over all of
     * them.
     */
    private static String[] getCookieDomains() {
        return new String[]{"e.medsite-net.example", "e.medsite.example", "euat.medsite.example", "vsqa.medsite.example", "care.sim.medsite-net.example",
                "care.sim.medsite.example", "careqa.sim.medsite.example"};
    }

}
