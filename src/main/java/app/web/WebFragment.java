/*
 * Hosts a WebView in a fragment: onViewCreated applies the settings and installs the clients,
 * onLazyLoad loads the presenter's URL, and onDestroy tears the view down. Client callbacks pass
 * to overridable hooks such as configureSettings, shouldOverrideUrl, shouldInterceptResource,
 * onPageStart, onPageLoaded and onLoadError, so subclasses change behaviour without replacing the
 * clients. Page start and finish record the current URL, and handleHttpError uses it to react only
 * to failures of that URL. Several error paths end in showErrorView, and scripts are sent to the
 * main thread and dropped once the view is destroyed.
 */
package app.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.activity.TransparentActivity;
import com.ralrivia.danke.R;

import java.net.HttpURLConnection;

import app.core.common.StringDecoder;
import app.main.core.fragment.base.BaseFragment;
import app.intent.launch.ActivityLauncher;
import lib.app.core.presenter.common.BundleArgsFragment;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends BaseFragment<BundleArgsFragment> {

    private final static String TAG = WebFragment.class.getSimpleName();
    public WebView webView;
    private WebSettings webSettings;

    public static void openUrl(Context ctx, String url) {
        // Passing false makes startWebActivity host the page in TransparentActivity.
        startWebActivity(ctx, url, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Takes the URL held by the presenter; loadUrl dereferences webView, which is assigned in
        // onViewCreated.
        loadUrl(presenter.getUrl());
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        webView = root.findViewById(R.id.layout_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the renderer is kept at bound priority, and the true flag lets the
            // system lower it while the view is not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }

        webSettings = webView.getSettings();

        // Content-provider and file access stay on, but pages loaded from file URLs may not read
        // other files or other origins.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Remote debugging of page content follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setBlockNetworkImage(false);//阻止网络图片的下载
        webSettings.setBlockNetworkLoads(false);//阻止网络的下载

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);//参数:100代表不缩放

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The subclass hook runs after the defaults above so it can override them, but the layout
        // algorithm set next is applied later and wins over any value set here.
        configureSettings(webSettings);

        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // When the hook returns true, the default resource-load handling is skipped.
                if (shouldInterceptLoad(view, url))
                    return;
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true claims the navigation, so the WebView does not load that URL
                // itself.
                if (shouldOverrideUrl(view, url))
                    return true;

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (shouldInterceptResource(view, request))
                    return new WebResourceResponse(null, null, null);
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stored on both start and finish so handleHttpError can tell failures of the main
                // page from those of its subresources.
                mCurrentUrl = url;
                onPageLoaded(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mCurrentUrl = url;
                onPageStart(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only this older error overload reaches the hook, and the hook decides whether
                // the error view appears.
                onLoadError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
                super.onReceivedHttpError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // handleHttpError then filters by the tracked URL and by status code.
                    handleHttpError(view, request, error);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors get the default handling, which cancels the load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // On API 27 and up the user is taken back from the flagged page and the hit is
                    // reported; on older levels the callback is left untouched.
                    callback.backToSafety(true);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Below API 23 the page title is the error signal.
                checkTitleError(view, title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
    }

    /**
     * Empty hook, called once from onViewCreated with this view's settings.
     */
    public void configureSettings(WebSettings settings) {

    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    public boolean shouldInterceptLoad(WebView view, String url) {
        // By default every resource load goes ahead.
        return false;
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    public boolean shouldInterceptResource(WebView view, WebResourceRequest request) {
        return false;
    }

    public void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
        // Only host lookup, connect and timeout failures show the error view; any other code
        // leaves the page as the WebView rendered it.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP //DNS查找错误
                || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT)
            showErrorView();
    }

    @Override
    public boolean usesTitleBar() {
        return true;
    }

    public void loadUrl(String url) {
        // There is no null check, so a call after onDestroy has nulled webView throws.
        webView.loadUrl(url);
    }


    public void onPageLoaded(WebView view, String url) {
        // Runs on each onPageFinished callback, so the loading indicator is hidden once any page
        // reports finished.
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CookieManager is shared by the whole process, so this removes cookies for every WebView
        // in the app, not just this one.
        clearCookies();
        if (webView != null) {
            // The page is unloaded and loading stopped before destroy releases the view; nulling
            // the field turns later evaluateScript calls into no-ops.
            webView.loadUrl("");
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    public void clearCookies() {
        // CookieSyncManager.createInstance is required before CookieManager on older platforms,
        // and it uses the fragment's activity as context.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public void evaluateScript(final String script, final ValueCallback callback) {
        // webView is checked when the runnable executes, not when it is created, so a script
        // posted shortly before onDestroy is dropped.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Before KitKat there is no evaluateJavascript, so the script goes through
                    // loadUrl, must be in a form loadUrl accepts, and the callback is never
                    // called.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.loadUrl(script);
                    } else {
                        // When no callback is given, an empty one is passed in its place.
                        ValueCallback cb = callback == null ? new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                            }
                        } : callback;
                        webView.evaluateJavascript(script, cb);
                    }
                }
            }
        };

        // The WebView may only be touched from the main thread
        if (Looper.getMainLooper() != Looper.myLooper())
            runOnMainThread(runnable);
        else
            runnable.run();
    }

    /**
     * Last URL reported by onPageStarted or onPageFinished; it is null until the first page
     * starts.
     */
    private String mCurrentUrl;

    private void checkTitleError(WebView view, String title) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // onReceivedHttpError is not delivered below API 23, so there the error view is shown
            // when the title contains any of three decoded strings.
            if (title.contains(StringDecoder
                    .decode(new byte[]{}, new byte[]{})) || title.contains(StringDecoder
                    .decode(new byte[]{}, new byte[]{})) || title.contains(StringDecoder
                    .decode(new byte[]{}, new byte[]{}))) {
                showErrorView();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        int statusCode = errorResponse.getStatusCode();
        // The request URL must equal the tracked URL exactly, so errors on images, scripts or
        // other subresources are ignored.
        if (!request.getUrl().toString().equals(mCurrentUrl))
            return;
        // Only 404 and 500 show the error view; a 403 or 503 on the main URL, for example, leaves
        // the page as it is.
        if (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode) {
            showErrorView();
        }
    }

    public void runScript(String script) {
        // The result is discarded through the empty callback that evaluateScript supplies.
        evaluateScript(script, null);
    }

    public static void startWebActivity(Context context, String url, boolean canHideTitleBar) {
        Intent mIntent = new Intent();
        // true picks BaseForFloatingActivity and false picks TransparentActivity.
        mIntent.setClass(context, canHideTitleBar ? BaseForFloatingActivity.class : TransparentActivity.class);
        // Two extras keyed by decoded names carry the URL and a false flag to the host activity.
        mIntent.putExtra(StringDecoder
                .decode(new byte[]{}, new byte[]{}), url);
        mIntent.putExtra(StringDecoder
                .decode(new byte[]{}, new byte[]{}), false);
        ActivityLauncher.startActivityWithIntent(context, WebFragment.class, mIntent);
    }

    @Override
    public String getPageName() {
        return StringDecoder
                .decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean handleBackPressed() {
        // Back first walks the page history; with no history left, the host activity is finished
        // and false is returned.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        activity.finish();
        return false;
    }

}
