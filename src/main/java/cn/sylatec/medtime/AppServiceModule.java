package cn.sylatec.medtime;

import cn.sylatec.medtime.fragment.tab.UserCenterFragment;
import cn.sylatec.medtime.service.module.AppModule;

/**
 * Loaded by ModuleLocator under this name. Created reflectively, so it keeps a public no-argument
 * constructor.
 */
public class AppServiceModule implements AppModule {

    /**
     * The share id that sends a share's result back to the user centre (the share events carry
     * it, and UserCenterFragment takes those with its own class name), as WebViewActivity does for
     * pages with isPostShare.
     */
    @Override
    public String getShareId() {
        return UserCenterFragment.class.getName();
    }
}
