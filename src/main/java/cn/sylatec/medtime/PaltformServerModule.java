package cn.sylatec.medtime;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import cn.sylatec.medtime.service.module.PlatformServerModule;

/**
 * Loaded by ModuleLocator under this name (spelled as it asks). Created reflectively, so it keeps
 * a public no-argument constructor.
 */
public class PaltformServerModule implements PlatformServerModule {

    /**
     * The "network" button of a screen whose content failed to load: opens the system's network
     * settings.
     */
    @Override
    public void openNetworkSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
