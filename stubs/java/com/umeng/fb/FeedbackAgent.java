/* Stand-in for Umeng Feedback (com.umeng.fb, discontinued), which no registry serves. The user info
   is kept on the device as the SDK keeps it; no Umeng server is reached, so it is never synced. */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {
    private static final String PREFS = "umeng_fb_user_info";
    private static final String KEY_CONTACT = "contact";

    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved user info, or null when none was saved. */
    public UserInfo getUserInfo() {
        String json = prefs.getString(KEY_CONTACT, null);
        if (json == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> contact = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, object.getString(key));
            }
            info.setContact(contact);
        } catch (JSONException e) {
            return null;
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        Map<String, String> contact = info == null ? null : info.getContact();
        if (contact == null) {
            prefs.edit().remove(KEY_CONTACT).apply();
            return;
        }
        prefs.edit().putString(KEY_CONTACT, new JSONObject(contact).toString()).apply();
    }

    /** When the user info was last sent to the server: never here, so 0. */
    public long getUserInfoLastUpdateAt() {
        return 0;
    }
}
