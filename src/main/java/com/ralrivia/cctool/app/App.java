/*
 * Android Application that stores itself as a static singleton, builds a private LayoutInflater,
 * runs AppInitializer, and registers lifecycle callbacks, the download receiver and itself as a
 * download listener in onCreate. onInit attaches shared request headers to HttpClient, and
 * createPage supplies HomeFragment as the first page. Of the download callbacks, only
 * onDownloadInstall does anything. It opens the downloaded file and ends the process when that
 * file's package name matches this app's. inflateView and inflateViewWithParent use the inflater
 * built in onCreate, so they must not be called before it.
 */
package com.ralrivia.cctool.app;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.danke.R;

import java.lang.reflect.Constructor;

import okhttp3.Request;

import app.core.common.StringDecoder;
import app.core.common.util.context.ContextHolder;
import app.api.request.NetworkHeaders;
import sdk.core.common.base.BaseApplication;
import sdk.core.common.dialog.UpdateDialog;
import app.core.common.util.DensityUtils;
import app.core.common.util.DialogManager;
import app.download.config.DownloadConfig;
import app.download.db.DownloadDatabase;
import app.download.db.DownloadListener;
import app.download.db.DownloadReceiver;
import app.upload.config.HttpClient;
import lib.core.common.page.base.PageFragment;
import home.fragment.HomeFragment;
import app.crypto.BrowserLauncher;
import app.crypto.IntentHelper;
import app.crypto.StatisticsManager;
import sdk.core.common.utils.config.AppInitializer;
import app.ui.keys.ConfigKeys;

/**
 * 项目入口
 */
public class App extends BaseApplication implements DownloadListener {

    /**
     * Set at the start of onCreate, so getInstance and getApp return null until the Application
     * has been created.
     */
    private static App instance;

    public static final String ENCODED_1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_2 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_4 = StringDecoder.decode(new byte[]{}, new byte[]{});

    private boolean debug = false;
    private boolean homeActive = true;
    private int themeResId = -1;

    private LayoutInflater inflater;

    /**
     * Clones an inflater from the given context and installs a Factory2 that loads each XML tag
     * name as a class and calls its (Context, AttributeSet) constructor. A tag that does not load
     * as a class, or that lacks that constructor, makes the factory return null, and
     * LayoutInflater then falls back to its own view creation.
     */
    private void installLayoutFactory(Context context) {
        inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                try {
                    // getClass() here is the anonymous factory class, so the tag is resolved with
                    // the app's own class loader.
                    Class<?> kls = getClass().getClassLoader().loadClass(name);
                    Constructor constructor = kls.getConstructor(new Class<?>[]{Context.class, AttributeSet.class});
                    return (View) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Unlike the four-argument overload below, this one prints the failure before
                    // falling back to null.
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                try {
                    // Builds the child with its parent's context when there is one; a root view
                    // with no parent keeps the context passed in.
                    if (parent != null) {
                        context = parent.getContext();
                    }
                    Class<?> kls = getClass().getClassLoader().loadClass(name);
                    Constructor constructor = kls.getConstructor(new Class<?>[]{Context.class, AttributeSet.class});
                    return (View) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // Must run before any call to inflateView or inflateViewWithParent, which use the inflater
        // without a null check.
        installLayoutFactory(getApplicationContext());
        AppInitializer.init(this);

        registerActivityLifecycleCallbacks(ContextHolder.getInstance());
        DownloadReceiver.register(this);
        // Registers this Application for every download event, though only onDownloadInstall has a
        // body.
        DownloadDatabase.getInstance().addListener(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static App getApp() {
        return instance;
    }

    public void onViewBound(Object self, View view) {
    }

    /**
     * Builds an UpdateDialog whose HTML message and target URL both come from DownloadConfig's
     * quota. The dialog can be dismissed by tapping outside it, and it is shown through
     * DialogManager rather than directly.
     */
    public static void showGotoSearchDialog(final Context context) {
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.setDismissible(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(Html.fromHtml(DownloadConfig.getInstance().getQuota().message));
        dialog.setDialogTitle(R.string.dlg_goto_search);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores a value through ConfigKeys before handing the quota URL to
                // BrowserLauncher.
                ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                BrowserLauncher.openUrl(context, DownloadConfig.getInstance().getQuota().url);
            }

        });

        DialogManager.getInstance().show(context, dialog);
    }

    public void setHomeActive(boolean homeActive) {
        this.homeActive = homeActive;
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public void onInit() {
        super.onInit();

        // 设置网络库经常使用的 header
        HttpClient.getInstance().setHeaderProvider(new HttpClient.HeaderProvider() {
            @Override
            public void applyHeaders(Request.Builder builder) {
                NetworkHeaders.addHeaders(App.getInstance(), builder);
            }
        });
    }

    @Override
    public PageFragment createPage() {
        return new HomeFragment();
    }

    public void onReset() {
    }

    public void onPageChanged(String s) {
    }

    public void onTagChanged(String s) {
    }

    /**
     * Inflates with no parent, so layout params on the XML root are dropped. T is an unchecked
     * cast, so a wrong type fails with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T> T inflateView(int layoutRes) {
        return (T) inflater.inflate(layoutRes, null);
    }

    /**
     * The parent supplies the root's layout params, but attachToRoot is false, so the caller must
     * add the returned view itself.
     */
    @SuppressWarnings("unchecked")
    public <T> T inflateViewWithParent(int layoutRes, ViewGroup parent) {
        return (T) inflater.inflate(layoutRes, parent, false);
    }


    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void onDownloadStart(VSDownloadFileBean vsDownloadFileBean) {

    }

    @Override
    public void onDownloadError(VSDownloadFileBean vsDownloadFileBean, String s) {

    }

    @Override
    public void onDownloadPause(VSDownloadFileBean vsDownloadFileBean) {

    }

    @Override
    public void onDownloadResume(VSDownloadFileBean vsDownloadFileBean) {

    }

    @Override
    public void onDownloadComplete(VSDownloadFileBean vsDownloadFileBean) {

    }

    @Override
    public void onDownloadCancel(VSDownloadFileBean vsDownloadFileBean) {

    }

    /**
     * Shows an installing toast and opens the downloaded file through IntentHelper. If opening
     * throws, the method returns early and the process keeps running. Otherwise, when
     * file.packageName equals getPackageName(), the process exits with -1.
     */
    @Override
    public void onDownloadInstall(VSDownloadFileBean file) {
        try {
            StatisticsManager.getInstance().showToast(R.string.toast_installing);
            IntentHelper.openFileWithProvider(this, file.file.getAbsolutePath());
        } catch (Exception e) {
            // the installer did not open: keep the app running
            return;
        }

        // TextUtils.equals returns false for a null packageName, so a download with no package
        // name never ends the process.
        if (TextUtils.equals(file.packageName, getPackageName())) {
            System.exit(-1);
        }
    }

    /**
     * Returns {width, height} in pixels. In portrait, width is the screen width minus 65dp and
     * height is 65dp; in landscape, width is the screen height minus 65dp and height is 30dp. For
     * example, if dp2px(65) gives 195 on a 1080px-wide screen, portrait yields {885, 195}.
     */
    public int[] getScreenSize(boolean landScape) {
        int width;
        int height;
        int avatarWidth = DensityUtils.dp2px(65);
        if (!landScape) { // 竖版
            width = DensityUtils.getScreenWidth() - avatarWidth;
            height = avatarWidth;
        } else { // 横版
            width = DensityUtils.getScreenHeight() - avatarWidth;
            height = DensityUtils.dp2px(30);
        }

        return new int[]{width, height};
    }
}
