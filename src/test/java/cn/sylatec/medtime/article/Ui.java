package cn.sylatec.medtime.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.function.Consumer;

import cn.sylatec.medtime.Host;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.http.request.LoginRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.UserLoginBean;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the area's tests do on a screen: find a text, tap it, follow a started screen. */
final class Ui {

    private Ui() {
    }

    static String texts(Object screen) {
        View v = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return Host.texts(v).toString();
    }

    /** The first WebView under the view. */
    static android.webkit.WebView web(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Taps the nearest clickable view around the text. */
    static void tap(Object screen, String text) {
        View v = Host.find(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen, text);
        assertNotNull(text, v);
        while (!v.isClickable() && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        Host.idle(2);
    }

    /** Opens the next screen that the app started, skipping others, or null. */
    static Activity opened(Class<?> type) throws Exception {
        Intent i;
        while ((i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return Host.open(i, 4);
        }
        return null;
    }

    /** Runs one of the app's own start methods from a screen, and opens what it starts. */
    static Activity launch(Class<?> type, Consumer<Activity> start) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        return opened(type);
    }

    /** Signs in as the stand-in's doctor through the app's own login request. */
    static void signIn(Context c) {
        new LoginRequest(c, "doctor", "medtime123", new HashMap<>()).execute(new RequestCallback<UserLoginBean>() {
            @Override public void onSuccess(UserLoginBean bean) {
                SSOConfig.getInstance(c).saveUser(bean);
            }

            @Override public void onFailure() {
            }
        });
        Host.idle(2);
    }
}
