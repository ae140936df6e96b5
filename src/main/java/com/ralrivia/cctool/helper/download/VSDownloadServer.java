/*
 * Started service used as a command channel for downloads. Each static helper builds an Intent
 * aimed at this service, carrying an action and the bean as a Parcelable extra, and calls
 * startService on the App singleton. retryDownload and deleteDownload send the same actions as
 * startDownload and cancelDownload but add EXTRA_SOURCE set to SOURCE_SELF. onStartCommand passes
 * an intent to DownloadManager.handleIntent only when its source is not SOURCE_SELF.
 */
package com.ralrivia.cctool.helper.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrivia.cctool.app.App;

import app.core.common.StringDecoder;
import app.download.db.DownloadManager;

/**
 * 下载服务
 */
public class VSDownloadServer extends Service {

    public static final String ACTION_RESUME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_INSTALL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_PAUSE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_CANCEL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_START = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_BEAN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SOURCE_SELF = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_SOURCE = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Needs App.getApp() to be non-null, meaning the Application has been created. The bean
     * travels as a Parcelable extra, so its file must be set.
     */
    public static final void startDownload(VSDownloadFileBean item) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_START);
        intent.putExtra(EXTRA_BEAN, item);
        context.startService(intent);
    }

    public static final void pauseDownload(VSDownloadFileBean item) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
        intent.putExtra(EXTRA_BEAN, item);
        context.startService(intent);
    }

    public static final void retryDownload(VSDownloadFileBean item) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_START);
        intent.putExtra(EXTRA_BEAN, item);
        intent.putExtra(EXTRA_SOURCE, SOURCE_SELF);
        context.startService(intent);
    }

    public static final void cancelDownload(VSDownloadFileBean item) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_CANCEL);
        intent.putExtra(EXTRA_BEAN, item);
        context.startService(intent);
    }

    public static final void deleteDownload(VSDownloadFileBean item) {
        Context context = App.getApp();
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, ACTION_CANCEL);
        intent.putExtra(EXTRA_BEAN, item);
        intent.putExtra(EXTRA_SOURCE, SOURCE_SELF);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system restarts the service after killing it, so it is
        // skipped.
        if (intent != null) {
            String source = intent.getStringExtra(EXTRA_SOURCE);
            // Intents tagged SOURCE_SELF, the ones from retryDownload and deleteDownload, are not
            // handed to DownloadManager here.
            if (!SOURCE_SELF.equals(source)) {
                DownloadManager.getInstance().handleIntent(intent);
            }
        }

        // Returns super's default start mode, which lets the system restart the service with a
        // null intent.
        return super.onStartCommand(intent, flags, startId);
    }
}
