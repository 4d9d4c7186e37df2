/*
 * Hosts the app's H5 pages on top of DWebView: it registers two JavaScript bridge objects
 * (NativeJsBridge under the default namespace, EchoJsHandler under "echo"), routes link clicks,
 * and drives a thin progress bar. onPageStarted records the first host seen as appHost and the
 * current one as pageHost. While those differ, call() answers {"code":-1} instead of delegating,
 * and handleUrl will not start a new screen for openType=newNative links. Bridge methods that
 * touch the UI run through RxScheduler and keep their Disposable in one shared field, which
 * cancelPending and onDetachedFromWindow dispose. A WebViewListener set by the host screen
 * receives load-finished, title and login requests.
 */
package com.dalvario.common.widget.dsbridge;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvario.common.R;
import com.dalvario.common.event.EventBusHelper;
import com.dalvario.common.arouter.device.DeviceRouter;
import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.bean.BaiduLocation;
import com.dalvario.common.bean.Event;
import com.dalvario.common.bean.key.EventCode;
import com.dalvario.common.location.BaiduLocationManager;
import com.dalvario.common.rxutil2.scheduler.RxScheduler;
import com.dalvario.common.rxutil2.scheduler.task.ValueObserver;
import com.dalvario.common.util.StringUtil;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebView extends DWebView {

    private Context context;
    private WebViewListener listener;
    private ProgressBar progressBar;
    private WebSettings settings;
    private Activity activity;
    private CompletionHandler completionHandler;

    /**
     * Holds only the most recent RxScheduler task; each of copyText, setTokenFromH5, openNewNative
     * and toLogingAct overwrites it, so cancelPending can dispose only that last one.
     */
    private Disposable disposable = null;
    // Host of the first page shown (the one the app opened) and of the page shown now
    private volatile String appHost;
    /**
     * Volatile so that a read on another thread sees the latest host written by the WebViewClient
     * callbacks.
     */
    private volatile String pageHost;

    /**
     * Does nothing when no task was started or the last one is already disposed.
     */
    public void cancelPending() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setCompletionHandler(CompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    public BaseWebView(Context context) {
        this(context, null);
    }


    /**
     * activity stays null unless the context is an Activity, and handleUrl and openNewNative then
     * take their non-Activity paths.
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        initWebView();
    }

    public void setWebviewActivityListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void initWebView() {
        settings = this.getSettings();
        //设置 User-Agent 字段
        String ua = settings.getUserAgentString() + ";_android" + "{\"version\":\"" + DeviceRouter.getAppVersion() + "\"}" + "_android";
        settings.setUserAgentString(ua);
        //关闭调试模式
        DWebView.setWebContentsDebuggingEnabled(false);

        //注册本地异步对象
        this.addJavascriptObject(new NativeJsBridge(), null);
        // 添加 js 交互接口类，并函数别名
        this.addJavascriptObject(new EchoJsHandler(), "echo");
        this.setWebViewClient(new UrlWebViewClient());
        this.setWebChromeClient(new ProgressChromeClient());
        this.initProgressBar();
    }


    private void initProgressBar() {
        // 实例化了一个横向进度条控件 ProgressBar
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // 设置这个布局的宽高 , 和它的位置
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 8, 0, 0));
        // The bar is 8 px high, full width, and pinned at (0,0) through AbsoluteLayout params; a
        // max of 100 matches the 0–100 values passed to onProgressChanged.
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.common_progress_bar_states);
        progressBar.setProgressDrawable(drawable);

        progressBar.setMax(100);
        this.addView(progressBar);
    }


    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return handleUrl(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The host is null for URLs without one. If the first page has no host, appHost is
            // still null afterwards, so the next page with a host becomes appHost.
            String host = Uri.parse(url).getHost();
            if (appHost == null) {
                appHost = host;
            }
            pageHost = host;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar on finish as well, for loads whose progress never reached 95.
            if (progressBar.getVisibility() != GONE) {
                progressBar.setVisibility(GONE);
            }
            if (listener != null) {
                listener.onPageLoadFinish();
            }
        }

        public Boolean handleUrl(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            // The marker is found anywhere in the URL string, not just as a query parameter.
            if (activity != null && isAppPage() && uri.toString().contains("openType=newNative")) {
                Intent i = new Intent();
                i.putExtra("url", url);
                i.setClass(context, activity.getClass());
                context.startActivity(i);
                return true;
            }
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
                return true;
            }
            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                //Otherwise allow the OS to handle it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }



    public class ProgressChromeClient extends WebChromeClient {
        // Alert回调
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is shown as a Toast and confirmed at once, so the page's script continues;
            // returning true keeps WebView from showing its own dialog.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.setTitle(title);
            }
        }

        //确认对话框回调
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // 输入对话框回调
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // 加载进度回调
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress at 95 or above hides the bar. Below that the bar is shown again if hidden,
            // so 40 shows it at 40 and 96 sets 96 and hides it.
            if (newProgress >= 95) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.GONE);
            } else if (newProgress < 95) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }


    /**
     * Callbacks to the screen that hosts this view; every call site checks that the listener is
     * not null first.
     */
    public interface WebViewListener {
        void onPageLoadFinish();

        void setTitle(String title);

        void toLogin();
    }

    /**
     * Each method receives the JS argument as msg plus a CompletionHandler. Methods that return
     * data call complete. copyText, setTokenFromH5, openNewNative, toLogingAct and joinQQGroup
     * never call complete here.
     */
    class NativeJsBridge {
        //获取定位。
        @JavascriptInterface
        public void getGeography(Object msg, final CompletionHandler<BaiduLocation> completionHandler) {
            try {
                // A received location is posted to the view's queue so complete runs there. The
                // error path completes with null directly. If startLocation throws, the exception
                // is only printed and complete is not called.
                BaiduLocationManager.getInstance(AppContext.getInstance().getContext()).startLocation(new BaiduLocationManager.LocationListener() {
                    @Override
                    public void onLocationReceived(final BaiduLocation loc) {
                        BaseWebView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                completionHandler.complete(loc);
                            }
                        });
                    }

                    @Override
                    public void onLocationError(int errCode) {
                        completionHandler.complete(null);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void isApp(Object msg, final CompletionHandler<String> completionHandler) {
            // Constant answers: isApp always sends the string "true", and getAppType always sends
            // "1".
            completionHandler.complete("true");
        }

        @JavascriptInterface
        public void getAppType(Object msg, final CompletionHandler<String> completionHandler) {
            completionHandler.complete("1");
        }

        @JavascriptInterface
        public void getAppVserion(Object msg, final CompletionHandler<String> completionHandler) {
            completionHandler.complete(DeviceRouter.getAppVersion());
        }

        @JavascriptInterface
        public void getModel(Object msg, final CompletionHandler<String> completionHandler) {
            completionHandler.complete(DeviceRouter.getModel());
        }

        @JavascriptInterface
        public void copyText(Object msg, final CompletionHandler<String> completionHandler) {

            // String.valueOf turns a null msg into "null", which is then copied and shown in the
            // toast.
            disposable = RxScheduler.execute(new ValueObserver<Object>(msg) {
                @Override
                public void onValue(Object msg) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(String.valueOf(msg));
                    Toast.makeText(context, msg + "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            });

        }

        @JavascriptInterface
        public void setTokenFromH5(Object msg, final CompletionHandler<String> completionHandler) {

            disposable = RxScheduler.execute(new ValueObserver<Object>(msg) {
                @Override
                public void onValue(Object msg) {
                    // The H5 token is passed on as a sticky Event tagged EventCode.TOKEN.
                    EventBusHelper.postSticky(new Event(EventCode.TOKEN, msg));
                }
            });

        }

        @JavascriptInterface
        public void getDeviceToken(Object msg, final CompletionHandler<String> completionHandler) {
            completionHandler.complete(DeviceRouter.getDeviceId());
        }

        @JavascriptInterface
        public void openNewNative(Object msg, final CompletionHandler<String> completionHandler) {
            disposable = RxScheduler.execute(new ValueObserver<Object>(msg) {
                @Override
                public void onValue(Object msg) {
                    try {
                        // Expects JSON such as {"url":"..."}. A missing url or malformed text
                        // throws JSONException, which is printed, and nothing opens. Without an
                        // activity the URL loads in this same view.
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                        String url = jsonObject.getString("url");
                        if (activity == null) {
                            loadUrl(url);
                            return;
                        }
                        Intent i = new Intent();
                        i.putExtra("url", url);
                        i.setClass(context, activity.getClass());
                        context.startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void toLogingAct(Object msg, final CompletionHandler<String> completionHandler) {
            // The handler is kept in the completionHandler field so the login flow can reach it
            // later; this method itself does not complete it.
            setCompletionHandler(completionHandler);
            disposable = RxScheduler.execute(new ValueObserver<Object>(msg) {
                @Override
                public void onValue(Object msg) {
                    if (listener != null) {
                        listener.toLogin();
                    }
                }
            });
        }

        @JavascriptInterface
        public void joinQQGroup(Object msg, final CompletionHandler<String> completionHandler) {
            // A null msg becomes "null", which is not blank, so it reaches the JSONObject
            // constructor and the parse error is caught below.
            if (StringUtil.isBlank(String.valueOf(msg))) {
                return;
            }
            try {

                JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                String groupUin = jsonObject.optString("groupUin");
                String key = jsonObject.optString("key");
                Intent intent = new Intent();
                // groupUin and key are joined with no separator; optString gives "" for a missing
                // field.
                intent.setData(Uri.parse(groupUin + key));
                // NEW_TASK is set because context is not necessarily an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Shown when startActivity throws, for example when no installed app handles
                    // the URI.
                    Toast.makeText(context, "当前版本不支持", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Echo 测试：原样返回收到的参数
    class EchoJsHandler {
        /**
         * asyn sends msg back through the handler unchanged, and syn returns it directly.
         */
        @JavascriptInterface
        public void asyn(Object msg, CompletionHandler handler) {
            handler.complete(msg);
        }

        @JavascriptInterface
        public Object syn(Object msg) throws JSONException {
            return msg;
        }
    }

    /**
     * The bridge answers only pages on the app's own host, not third-party pages navigated to.
     */
    private boolean isAppPage() {
        // Returns true before any page has started, because appHost is still null. If the first
        // page was on host A and the current one is on host B, this returns false.
        return appHost == null || appHost.equals(pageHost);
    }

    @Override
    String call(String methodName, String argStr) {
        // For pages off the app host the bridge method is not invoked, and the caller gets the
        // JSON string {"code":-1}.
        return isAppPage() ? super.call(methodName, argStr) : "{\"code\":-1}";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the last pending bridge task once the view leaves the window, so it does not
        // run against a detached view.
        cancelPending();
    }
}
