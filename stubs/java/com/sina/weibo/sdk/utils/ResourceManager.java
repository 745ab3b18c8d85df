/* Stand-in for ResourceManager of the Weibo SDK (com.sina.weibo.sdk), of which the app uses only the
 * dp to pixel conversion: the whole SDK is not needed for it. */
package com.sina.weibo.sdk.utils;

import android.content.Context;

public class ResourceManager {

    /** dp to pixels at the display's density, rounded. */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
