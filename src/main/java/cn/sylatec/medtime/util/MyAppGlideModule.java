/*
 * Configures Glide for the app: only errors are logged, and manifest parsing is turned off.
 */
package cn.sylatec.medtime.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 6 == android.util.Log.ERROR
        builder.setLogLevel(6);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip scanning the manifest for GlideModule entries, so only
        // this module's options apply.
        return false;
    }
}
