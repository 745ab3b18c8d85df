/*
 * Same dispatch as the platform bridge, bound to an X5 WebView. Page JavaScript calls invoke with
 * a method name, a JSON object of string values and a callback code. The call is routed to the
 * subclass method of that name that carries @JsBridgeInterface. The annotated-method table is
 * rebuilt by reflection on every call, and replies go out separately, for example through
 * JsonResponse with the same code.
 */
package cn.sylatec.library.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import cn.sylatec.library.jsbridge.util.JsLogger;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * H5调用客户端的桥接类
 */
@SuppressWarnings({"SameParameterValue", "WeakerAccess"}) public class X5JsBridge {

    // Protected so that subclasses can reach the view and its context from their bridge methods.
    protected com.tencent.smtt.sdk.WebView webView;
    protected Context context;

    public X5JsBridge(com.tencent.smtt.sdk.WebView webView) {
        this.webView = webView;
        context = this.webView.getContext();
    }

    // Malformed JSON or an unknown name ends the call after a log line, and the page receives no
    // error.
    @JavascriptInterface
    public void invoke(String method, String jsonString, int callbackCode) {
        JsLogger.log("********************* method: " + method + " callbackcode: " + callbackCode + "  json: " + jsonString);

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> stringMap;
        try {
            // Values must be strings or primitives Gson can read as strings. A nested object fails
            // parsing and the call is dropped.
            stringMap = gson.fromJson(jsonString, type);
        } catch (JsonParseException e) {
            JsLogger.log("参数解析失败 method " + method + " " + e.getMessage());
            return;
        }

        Map<String, Method> methodMap = getDXYJSBridgeInterfaceMethod();
        Method calledMethod = methodMap.get(method);
        if (calledMethod == null) {
            JsLogger.log("没有定义方法:" + method);
            return;
        }

        try {
            JsLogger.log("调用 method " + calledMethod.getName());
            // The bridge classes are often private inner classes: Android lets reflection call their
            // public methods, a plain JVM only once the method is made accessible.
            calledMethod.setAccessible(true);
            // Targets receive (Map<String, String>, int). A wrapped exception from the target is
            // logged with its cause, plus a stack trace when JsBridgeHelper debug mode is on.
            calledMethod.invoke(this, stringMap, callbackCode);
        } catch (IllegalAccessException e) {
            JsLogger.log("反射调用方法 " + method + " 失败, IllegalAccessException " + e.getMessage());
        } catch (InvocationTargetException ite) {
            if (JsBridgeHelper.debugEnabled) {
                ite.printStackTrace();
            }
            JsLogger.log("反射调用方法 " + method + " 失败, InvocationTargetException " + ite.getMessage() + " cause:" + ite
                    .getCause()
                    .getMessage());
        }
    }

    private HashMap<String, Method> getDXYJSBridgeInterfaceMethod() {
        HashMap<String, Method> methodHashMap = new HashMap<>();

        List<Method> annotatedMethods = getMethodsAnnotatedWith(this.getClass(), JsBridgeInterface.class);
        if (annotatedMethods == null) {
            JsLogger.log("没有发现定义了 @DXYJSBridgeInterface 的方法");
        } else {
            for (Method method : annotatedMethods) {
                // Later entries overwrite earlier ones with the same name, and superclass methods
                // come later, so an inherited name wins over a subclass's.
                methodHashMap.put(method.getName(), method);
            }
        }
        return methodHashMap;
    }

    private List<Method> getMethodsAnnotatedWith(final Class<?> type, final Class<? extends Annotation> annotation) {
        final List<Method> methods = new ArrayList<>();
        Class<?> klass = type;
        // Includes private and inherited methods up the chain, but never the dispatcher named
        // invoke. For example, an annotated share in a subclass and an annotated close in its
        // parent both end up in the list.
        while (klass != Object.class) {
            final List<Method> allMethods = new ArrayList<>(Arrays.asList(klass.getDeclaredMethods()));
            for (final Method method : allMethods) {
                if (!TextUtils.equals(method.getName(), "invoke")
                        && method.isAnnotationPresent(annotation)) {
                    methods.add(method);
                }
            }
            klass = klass.getSuperclass();
        }
        return methods;
    }
}
