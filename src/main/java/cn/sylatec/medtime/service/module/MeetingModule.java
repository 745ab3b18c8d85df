package cn.sylatec.medtime.service.module;

import android.support.v4.app.g;

import cn.sylatec.medtime.service.Module;

/**
 * Obtained only through ModuleLocator.getMeetingModule by class name.
 */
public interface MeetingModule extends Module {
    g getMeetingFragment();
}
