package cn.sylatec.medtime.article;

import android.app.Activity;
import android.content.Context;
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

    /** Taps the view that shows the text (Host.click), giving the answer a second more. */
    static void tap(Object screen, String text) {
        Host.click(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen, text);
        Host.idle(1);
    }

    /** Opens the next screen of the class that the app started (Host.opened), a second more. */
    static Activity opened(Class<? extends Activity> type) throws Exception {
        Activity activity = Host.opened(type);
        Host.idle(1);
        return activity;
    }

    /** Runs one of the app's own start methods from a screen, and opens what it starts. */
    static Activity launch(Class<? extends Activity> type, Consumer<Activity> start) throws Exception {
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
