/*
 * Lets page script call Java objects by name and get values back, either at once or through a
 * later callback. The page's one entry point, the _dsbridge object set up in the constructor,
 * forwards to call. call picks the target from namespaces and looks up the method with findMethod.
 * It then either returns the method's value as JSON text or passes a CompletionHandler whose
 * complete goes through callBack. callBack posts its script to mainHandler, so a handler may
 * complete on any thread.
 */
package com.dalvario.common.widget.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls the @JavascriptInterface methods of objects added with
 * addJavascriptObject, through window._dsbridge.call("[namespace.]method", argJson), where argJson is
 * {"data": arg, "_dscbstub": "callbackName"}. A method taking (Object, CompletionHandler) is async:
 * complete(value) calls window[callbackName](value) on the page. A method taking (Object) is sync and
 * its value is returned as {"code": 0, "data": value}; code -1 means no such method.
 */
public class DWebView extends WebView {

    /**
     * Maps each namespace to its target object; a second add under the same namespace replaces the
     * first.
     */
    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // This anonymous object is the only interface registered with the WebView itself. Page
        // calls to it arrive on the WebView's bridge thread, not the main thread, so sync methods
        // also run there.
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /**
     * @param namespace null or "" for the default namespace
     */
    public void addJavascriptObject(Object object, String namespace) {
        namespaces.put(namespace == null ? "" : namespace, object);
    }

    String call(String methodName, String argStr) {
        // "user.getName" gives dot 4, namespace "user" and name "getName"; "getName" gives dot -1,
        // namespace "" and the whole string as name.
        int dot = methodName.lastIndexOf('.');
        Object target = namespaces.get(dot < 0 ? "" : methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        try {
            JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
            Object data = args.isNull("data") ? null : args.opt("data");
            // The (Object, CompletionHandler) form wins when both forms exist. In that case the
            // call returns at once, and the page gets the value only through its callback.
            Method method = findMethod(target, name, true);
            if (method != null) {
                final String callback = args.optString("_dscbstub", null);
                method.invoke(target, data, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        callBack(callback, retValue);
                    }
                });
                return "{\"code\":0}";
            }
            method = findMethod(target, name, false);
            if (method != null) {
                return "{\"code\":0,\"data\":" + toJson(method.invoke(target, data)) + "}";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{\"code\":-1}";
    }

    private static Method findMethod(Object target, String name, boolean async) {
        if (target == null) {
            return null;
        }
        try {
            Method method = async ? target.getClass().getMethod(name, Object.class, CompletionHandler.class)
                    : target.getClass().getMethod(name, Object.class);
            // getMethod matches only public methods with exactly these parameter types, and an
            // unannotated match is refused as if it were absent.
            if (method.getAnnotation(JavascriptInterface.class) == null) {
                return null;
            }
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void callBack(final String callback, Object value) {
        if (callback == null) {
            return;
        }
        // The callback is deleted after it runs, so a second complete finds nothing and the catch
        // swallows the error.
        final String script = "try{window." + callback + "(" + toJson(value) + ");delete window." + callback
                + ";}catch(e){}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private static String toJson(Object value) {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return new Gson().toJson(value);
    }
}
