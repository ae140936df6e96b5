/*
 * Shows a gift pack's details: header name and category, a rich-text description rendered in a
 * WebView through the MPlayJs bridge, and a bottom button that copies the pack's card code. The
 * static launchers put the id and two flags into an Intent and open either this fragment or its
 * floating variant. The presenter delivers a GiftPackInfo to showData, which passes the HTML to
 * the bridge and loads pageUrl. WebView callbacks then rewrite pageUrl and forward to the
 * overridable hook methods at the bottom, which pick between the error and content views.
 * onViewCreated must run before showData because initWebView creates playJs, and onDestroy clears
 * cookies, destroys the WebView and releases the bridge.
 */
package app.gallery.pager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.utils.js.MPlayJs;
import com.ralrivia.danke.R;

import java.net.HttpURLConnection;

import app.core.common.StringDecoder;
import app.upload.gift.GiftPackInfo;
import app.main.core.fragment.base.BaseFragment;
import app.intent.launch.ActivityLauncher;
import app.download.config.DownloadConfig;
import app.ui.search.SearchFragment;
import app.crypto.IntentHelper;
import app.ui.keys.ConfigKeys;
import app.framework.core.model.search.SearchView;
import app.tool.floating.detail.FloatingGiftDetailFragment;

/**
 * 礼包详情
 */
public class GiftDetailFragment extends BaseFragment<SearchFragment> implements SearchView {

    /**
     * Kept from initWebView so the settings object configured there stays reachable from the
     * fragment.
     */
    private WebSettings webSettings;

    public WebView webView;
    private TextView nameView;
    private TextView categoryView;
    private TextView bottomButton;

    /**
     * Stays null until initWebView runs, so showData relies on onViewCreated having finished
     * first.
     */
    private MPlayJs playJs;
    /**
     * Loaded by showData, then overwritten at every page start and finish, so handleHttpError
     * always compares against the page currently in the WebView.
     */
    private String pageUrl = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Always opens the non-floating variant.
     */
    public static void openGiftDetail(Context context, String id) {
        startGiftDetail(context, id, false);
    }

    /**
     * With floating true the Intent targets BaseForFloatingActivity and the launcher gets
     * FloatingGiftDetailFragment; with false no class is set here and GiftDetailFragment is passed
     * instead.
     */
    public static void startGiftDetail(Context context, String id, boolean floating) {
        Intent intent = new Intent();
        if (floating) {
            intent.setClass(context, BaseForFloatingActivity.class);
        }

        // The receiving screen must read the id, the true flag and the 0 under these same decoded
        // keys.
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), id);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        ActivityLauncher.startActivityWithIntent(
                context,
                floating ? FloatingGiftDetailFragment.class : GiftDetailFragment.class,
                intent
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_detail;
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.text_detail);
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView history and is consumed (true); only once there is no
        // history does it finish the activity and return false.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        activity.finish();
        return false;
    }

    @Override
    public String getPageName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        nameView = rootView.findViewById(R.id.layout_gift_detail_header_name);
        categoryView = rootView.findViewById(R.id.layout_gift_detail_header_category);
        bottomButton = rootView.findViewById(R.id.fragment_gift_detail_bottom_btn);
        bottomButton.setOnClickListener(this::onBottomButtonClick);
        webView = rootView.findViewById(R.id.layout_webview);
        // Called only after webView is assigned, since initWebView dereferences it and creates
        // playJs.
        initWebView();
    }

    private void onBottomButtonClick(View view) {
        // When DownloadConfig allows another task, the card code from the presenter's current
        // model is copied, stored in ConfigKeys, and the count is incremented. Otherwise a value
        // is recorded and the search dialog is shown instead.
        if (DownloadConfig.getInstance().canStartTask()) {
            GiftPackInfo pack = presenter.getDataModel();
            IntentHelper.copyText(activity, pack.giftPackCardCode, true);
            ConfigKeys.putKeyValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), pack.giftPackCardCode);
            DownloadConfig.getInstance().incrementCount();
        } else {
            ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            App.showGotoSearchDialog(activity);
        }
    }

    @Override
    public void showData(GiftPackInfo giftDetail) {
        if (giftDetail != null) {
            webView.setVisibility(View.VISIBLE);
            nameView.setText(giftDetail.giftPackName);
            // A null or empty description becomes "", and the bridge gets the HTML before loadUrl
            // starts the page.
            playJs.setHtmlData(TextUtils.isEmpty(giftDetail.descriptionRichText) ? "" : giftDetail.descriptionRichText);
            webView.loadUrl(pageUrl);
            if (TextUtils.isEmpty(giftDetail.categoryJoinStr)) {
                categoryView.setVisibility(View.GONE);
            } else {
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setText(giftDetail.categoryJoinStr);
            }
            // Only default-type packs show the copy button.
            bottomButton.setVisibility(giftDetail.isDefaultType() ? View.VISIBLE : View.GONE);
        } else {
            // A null detail hides the web content and the button but leaves the header text as it
            // was.
            webView.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
        }
    }

    private void initWebView() {

        // On O and later the renderer keeps bound priority; the true argument lets that priority
        // be waived while the view is not visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }

        webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // File access stays on, but file URLs may not reach other file URLs or any other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Remote debugging follows the app's debuggable flag; this static call applies to every
        // WebView in the process.
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With app cache off and LOAD_NO_CACHE, each load goes to the network rather than to
        // cached copies.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportZoom(false);
        // Text zoom is fixed at 100 so the system font scale does not resize the page.
        webSettings.setTextZoom(100);
        webSettings.setDefaultTextEncodingName(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 应用自定义配置
        configWebSettings(webSettings);

        // Set after configWebSettings, so it overrides any layout algorithm that hook chooses.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Each callback first applies the default or consults a hook, then forwards to the
        // fragment's methods so behaviour can change without touching this client.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(final WebView view, final String url) {

                // 已处理此URL的资源时不再交给默认实现
                if (shouldHandleResource(view, url)) {
                    return;
                }

                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // Recording the URL on both start and finish keeps pageUrl on the latest
                // navigation, including redirects and back steps.
                pageUrl = url;
                handlePageFinished(view, url);
            }

            @Override
            public void onPageStarted(
                    final WebView view,
                    final String url,
                    final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
                handlePageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(
                    final WebView view,
                    final int errorCode,
                    final String description,
                    final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Qualified with the outer class because an unqualified call would resolve to this
                // same override and recurse.
                GiftDetailFragment.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(
                    final WebView view,
                    final WebResourceRequest request,
                    final WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                handleHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onSafeBrowsingHit(
                    final WebView view,
                    final WebResourceRequest request,
                    final int threatType,
                    final SafeBrowsingResponse callback) {

                // The platform only delivers this callback from O_MR1, and this call navigates
                // back while reporting the hit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    callback.backToSafety(true);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(
                    final WebView view,
                    final WebResourceRequest request) {

                // 已拦截此请求时返回空响应
                if (shouldInterceptResource(view, request)) {
                    // A response with null mime type, encoding and data gives the WebView no
                    // content for an intercepted request.
                    return new WebResourceResponse(null, null, null);
                }

                return super.shouldInterceptRequest(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                if (shouldOverrideUrl(view, url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // This request-based overload goes straight to the default and does not consult
                // shouldOverrideUrl.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(
                    final WebView view,
                    final String url,
                    final String message,
                    final String defaultValue,
                    final JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Forwarded so the title can be checked for error pages on older systems.
                GiftDetailFragment.this.checkTitleForError(view, title);
            }

            @Override
            public void onShowCustomView(final View view, final CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onConsoleMessage(final String message, final int lineNumber, final String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });

        // The bridge is created last and exposed to page scripts under the decoded name; showData
        // later writes into this instance.
        playJs = new MPlayJs(activity);
        webView.addJavascriptInterface(playJs, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void checkTitleForError(final WebView view, final String title) {

        // 旧系统上根据标题判断页面是否出错，出错时显示错误页
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if ((title.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    || (title.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    || (title.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                showErrorView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: cookies are cleared, then the WebView loads a blank URL, drops its child
        // views, stops, and is destroyed and nulled before the bridge is released.
        super.onDestroy();
        clearCookies();
        if (webView != null) {
            webView.loadUrl("");
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (playJs != null) {
            playJs.release();
        }
    }

    public void clearCookies() {

        // createInstance is called before CookieManager for older platforms. The removal covers
        // every cookie of the app's WebViews, not just this page's.
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Empty hook; it runs after the base settings and before the layout algorithm is set.
     */
    private void configWebSettings(WebSettings attributes) {}

    /**
     * Returning false lets the default onLoadResource run.
     */
    public boolean shouldHandleResource(final WebView view, final String url) {
        return false;
    }

    /**
     * Returning false lets the request load normally.
     */
    public boolean shouldInterceptResource(final WebView view, final WebResourceRequest request) {
        return false;
    }

    /**
     * Returning false leaves URL loading to the default client.
     */
    public boolean shouldOverrideUrl(final WebView view, final String url) {
        return false;
    }

    // 当前页面返回 404 或 500 时显示错误页
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleHttpError(
            final WebView view,
            final WebResourceRequest request,
            final WebResourceResponse errorResponse) {

        // Status of the failing response.
        final int status = errorResponse.getStatusCode();

        // Needs an exact string match with the current page URL and a status of 404 or 500. A 404
        // image on the page is ignored, while a 500 on the page itself shows the error view.
        if (request.getUrl().toString().equals(pageUrl) && ((HttpURLConnection.HTTP_NOT_FOUND == status) || (HttpURLConnection.HTTP_INTERNAL_ERROR == status))) {
            showErrorView();
        }
    }

    public void onReceivedError(
            final WebView view,
            final int errorCode,
            final String description,
            final String failingUrl) {

        // Only host lookup, connection and timeout failures show the error view; other codes, such
        // as a bad URL, leave the page as it is.
        if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP)
                || (errorCode == WebViewClient.ERROR_CONNECT)
                || (errorCode == WebViewClient.ERROR_TIMEOUT)) {
            showErrorView();
        }
    }

    public void handlePageFinished(final WebView view, final String url) {
        // Runs on every finished page, so the content view is shown whenever a load completes.
        showContentView();
    }

    /**
     * Empty hook for page-start handling.
     */
    public void handlePageStarted(final WebView view, final String url, final Bitmap favicon) {}

}
