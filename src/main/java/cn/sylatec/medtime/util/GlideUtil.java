/*
 * Returns Glide request managers for a context or a support fragment, cast to GlideRequestManager
 * so that callers can chain its typed requests.
 */
package cn.sylatec.medtime.util;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideUtil {

    public static GlideRequestManager withContext(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager withFragment(android.support.v4.app.Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }
}
