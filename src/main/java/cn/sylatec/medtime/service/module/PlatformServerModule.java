/*
 * Component contract for opening the network settings from a given Context.
 */
package cn.sylatec.medtime.service.module;

import android.content.Context;

import cn.sylatec.medtime.service.Module;

public interface PlatformServerModule extends Module {
    void openNetworkSettings(Context context);
}
