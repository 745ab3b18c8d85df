/*
 * Builds the signed parameter set for form requests by merging the common parameters, the caller's
 * parameters and a timestamp and nonce, then adding an MD5 sign of all of them in key order.
 */
package cn.sylatec.medtime.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okio.ByteString;

/**
 * 表单请求的签名
 */
public class HttpUtils {

    /**
     * 在 params 之外加上通用参数（RequestParams.buildCommonParams）、timestamp（秒）和 noncestr，
     * 再把全部参数按名字排序、以 "名=值" 用 & 连接后的 MD5 作为 sign。
     *
     * @return 新的参数表，params 不变
     */
    public static Map<String, String> sign(Context context, Map<String, String> params) {
        // The TreeMap keeps keys sorted for the signature text. Caller params override common ones
        // with the same name, and timestamp and noncestr override both.
        Map<String, String> signed = new TreeMap<>(RequestParams.buildCommonParams(context));
        signed.putAll(params);
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        signed.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // A null or empty value becomes an empty value, so a is 1 and b empty gives a=1&b=.
            text.append(entry.getKey()).append('=').append(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
        }
        // The sign is added after the text is built, so it is not part of the signed text.
        signed.put("sign", ByteString.encodeUtf8(text.toString()).md5().hex());
        return signed;
    }
}
