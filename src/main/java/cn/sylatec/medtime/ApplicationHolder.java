package cn.sylatec.medtime;

import android.app.Application;

/**
 * The application object, for code that has no Context at hand. MyApplication sets it first thing
 * in onCreate.
 */
public class ApplicationHolder {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    static void setApplication(Application app) {
        application = app;
    }
}
