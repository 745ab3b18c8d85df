/*
 * Component contract exposing a share id, obtained through ModuleLocator.getAppModule.
 */
package cn.sylatec.medtime.service.module;

import cn.sylatec.medtime.service.Module;

public interface AppModule extends Module{

    String getShareId();
}
