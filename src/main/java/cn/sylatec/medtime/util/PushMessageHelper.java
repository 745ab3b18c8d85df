/*
 * Turns a pushed or JSON message into a share dialog and returns the link the message carries.
 * Messages are flat JSON objects whose values are read as strings. Type "img" builds an image-only
 * dialog from "image", and type "news" builds a link dialog from "title", "text", "image" and
 * "url". Any other type shows nothing but still returns "url". The share id on the dialog comes
 * either from the app module or from the context's class name.
 */
package cn.sylatec.medtime.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析消息并弹出分享对话框
 */

public class PushMessageHelper {

    public static String showPushDialog(Context context, String message, String title,
                                        String url, boolean isShareBack) {
        ShareDialog dialog = null;
        String shareUrl = null;
        if (TextUtils.isEmpty(message)) {
            // An empty message shows a link dialog built from the given title and url, with blank
            // text and a fixed icon. It returns null because shareUrl is never set on this path.
            dialog = new ShareDialog(context, title, "", "http://assets.cdn.example/app/touch/img/icon-03.png", url, false);
        } else {
            Map<String, String> data = new HashMap<>();
            try {
                JSONObject jb = new JSONObject(message);

                // 按照键值对放进去
                Iterator<String> itt = jb.keys();
                while (itt.hasNext()) {
                    String key = itt.next();
                    // getString turns numbers and booleans into text, so {"type":"img","n":1}
                    // stores n as "1".
                    String value = jb.getString(key);
                    data.put(key, value);
                }

                String type = data.get("type");
                if ("img".equals(type)) {
                    dialog = new ShareDialog(context, data.get("image"));
                } else if ("news".equals(type)) {
                    dialog = new ShareDialog(context,
                            data.get("title"),
                            data.get("text"),
                            data.get("image"),
                            data.get("url"), false);
                }

                shareUrl = data.get("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (dialog == null) {
            return shareUrl;
        }
        //判断id
        if (isShareBack) {
            try {
                // If the app module is not assembled, the failure is logged and the dialog still
                // shows, without a share id.
                dialog.setShareId(ModuleLocator.getAppModule().getShareId());
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        } else {
            dialog.setShareId(context.getClass().getName());
        }
        dialog.show();

        return shareUrl;

    }

    public static String showJsonDialog(Context context, String message) {
        ShareDialog dialog = null;
        // An empty or malformed message gives an empty map here, so nothing is shown and null is
        // returned.
        Map<String, String> data = parseJsonToMap(message);

        String type = data.get("type");
        if ("img".equals(type)) {
            dialog = new ShareDialog(context, data.get("image"));
        } else if ("news".equals(type)) {
            dialog = new ShareDialog(context,
                    data.get("title"),
                    data.get("text"),
                    data.get("image"),
                    data.get("url"), false);
        }
        String url = data.get("url");
        if (dialog == null) {
            return url;
        }
        dialog.setShareId(context.getClass().getName());
        dialog.show();
        return url;
    }

    public static Map<String, String> parseJsonToMap(String message) {
        Map<String, String> data = new HashMap<>();
        try {
            JSONObject jb = new JSONObject(message);
            // 按照键值对放进去
            Iterator itt = jb.keys();

            while (itt.hasNext()) {
                String key = (String) itt.next();
                String value = jb.getString(key);
                data.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
