package cn.sylatec.medtime;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.sso.v2.SSOConfig;

import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the start command and the tests: the server stand-in, the granted
 * permissions, the running clock and the screens' texts.
 */
public final class Host {

    private static final List<Activity> screens = new ArrayList<>();
    private static Application lastApp;
    private static final String[] SINGLETONS = {
            "cn.sylatec.medtime.network.MedTimeClient", "cn.sylatec.medtime.network.ServiceFactory",
            "cn.sylatec.medtime.network.RequestManager", "cn.sylatec.medtime.broadcast.api.BroadcastApiClient",
            "cn.sylatec.sso.v2.net.SsoApiClient", "cn.sylatec.medtime.book.api.BookApi", "cn.sylatec.medtime.dao.DaoManager",
            "cn.sylatec.medtime.provider.MedtimeDatabase"};

    private Host() {
    }

    /**
     * The app as a device starts it: with the host switch (sp_base_api) that the last run stored,
     * so that MyApplication's start-up hybrid check reaches the server stand-in.
     */
    public static class Device extends MyApplication {
        @Override
        public void onCreate() {
            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putString("sp_base_api", stubserver.StubServer.start()).commit();
            super.onCreate();
        }
    }

    /**
     * Starts the server stand-in and points the app at it. Retrofit hands its answers to the main
     * thread only on Dalvik, which it tells by this property, as on a device.
     */
    public static Application start() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        // The screens of an earlier test in this JVM leave the window and the bus.
        for (Activity old : screens) {
            View decor = old.getWindow().getDecorView();
            if (decor.isAttachedToWindow()) {
                try {
                    old.getWindowManager().removeViewImmediate(decor);
                } catch (IllegalStateException e) {
                    // its pending frame went with the earlier test's message queue
                }
            }
            if (EventBus.getDefault().isRegistered(old)) {
                EventBus.getDefault().unregister(old);
            }
        }
        screens.clear();
        EventBus.getDefault().removeAllStickyEvents();
        ActivityStack.getActivities().clear();
        // A new test is a new process on a device: the clients built on an earlier test's
        // Application (its preferences, its signed-in user) go.
        for (String singleton : SINGLETONS) {
            for (Field field : Class.forName(singleton).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        String api = stubserver.StubServer.start();
        if (RuntimeEnvironment.getApplication() != lastApp) {
            // Each test begins from the stand-in's data files, as a fresh server would.
            lastApp = RuntimeEnvironment.getApplication();
            stubserver.StubServer.reset();
        }
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sp_base_api", api).commit();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // The storage that StatFs reports (1 GB free), and FileDownloader's service, which Android
        // would start in its own process, bound here to the binder that the service hands out. Its
        // database, kept in a static, would still be the last run's, whose files are gone.
        ShadowStatFs.registerStats("/", 1 << 18, 1 << 18, 1 << 18);
        CustomComponentHolder.getImpl().setInitCustomMaker(null);
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloads, downloads.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, downloads).create().get().onBind(downloads));
        return app;
    }

    /**
     * Signs the given stand-in account in, as a finished login leaves the session; the app then
     * names the user in its requests.
     */
    public static void login(String username) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SSOConfig.PREFS_NAME, 0).edit()
                .putString(SSOConfig.KEY_USERNAME, username).putString(SSOConfig.KEY_TOKEN, "host-" + username).commit();
    }

    /**
     * Opens the screen that the intent names and lets the clock run for the given seconds.
     */
    public static Activity open(Intent intent, double seconds) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(activity);
        idle(seconds);
        return activity;
    }

    /**
     * Opens the next screen of the given class that the app started, passing over the others.
     */
    public static Activity opened(Class<? extends Activity> type) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return open(intent, 3);
            }
        }
        throw new AssertionError(type.getName() + " was not started");
    }

    /**
     * Runs the main looper in steps of 100 ms, so that answers from the server stand-in arrive, and
     * draws the open screens' frames, which run their scrolls as a device's frames do.
     */
    public static void idle(double seconds) {
        for (long i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Activity screen : screens) {
                View decor = screen.getWindow().getDecorView();
                if (!screen.isDestroyed() && decor.getWidth() > 0 && decor.getHeight() > 0) {
                    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Taps the visible view that shows the text, or the nearest clickable view holding it, and
     * lets the clock run for a second.
     */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        idle(1);
    }

    /**
     * The visible view that shows the text, or null.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts that the visible views show, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
