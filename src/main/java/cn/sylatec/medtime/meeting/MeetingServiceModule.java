/*
 * Supplies the meeting component's entry screen by creating a new MeetingFragment on every
 * request.
 */
package cn.sylatec.medtime.meeting;

import android.support.v4.app.Fragment;

import cn.sylatec.medtime.meeting.ui.MeetingFragment;
import cn.sylatec.medtime.service.module.MeetingModule;

public class MeetingServiceModule implements MeetingModule {
    @Override
    public Fragment getMeetingFragment() {
        return new MeetingFragment();
    }
}
