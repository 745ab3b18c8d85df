/*
 * Component contract that supplies the meeting fragment, implemented by MeetingServiceModule.
 */
package cn.sylatec.medtime.service.module;

import android.support.v4.app.Fragment;

import cn.sylatec.medtime.service.Module;

public interface MeetingModule extends Module {
    Fragment getMeetingFragment();
}
