/*
 * Carries download actions between components as broadcasts whose action is this class's name,
 * holding a VSDownloadFileBean and an action constant. register installs a receiver for that name,
 * and onReceive calls the DownloadDatabase singleton method that matches the action. Intents from
 * broadcastAction carry SOURCE_SELF and are ignored by this receiver, while those from sendAction
 * carry no source and are acted on. Broadcasts are handled only after register has been called.
 */
package app.download.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import app.core.common.StringDecoder;

/**
 * Receives download action broadcasts and forwards them to the download database.
 */
public class DownloadReceiver extends BroadcastReceiver {
    public static final String EXTRA_BEAN = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String EXTRA_ACTION = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String EXTRA_SOURCE = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String SOURCE_SELF = StringDecoder.decode(new byte[]{},new byte[]{});

    /**
     * onReceive compares these with equals and has branches for start, pause, resume, cancel,
     * delete, install and open; any other value passes through with no effect.
     */
    public static final String ACTION_START = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String ACTION_PAUSE = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String ACTION_RESUME = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String ACTION_CANCEL = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String ACTION_DELETE = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String ACTION_INSTALL = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String ACTION_OPEN = StringDecoder.decode(new byte[]{},new byte[]{});

    public static final String ACTION_RETRY = StringDecoder.decode(new byte[]{},new byte[]{});

    private static final String TAG = DownloadReceiver.class.getSimpleName();

    /**
     * Because every branch in onReceive returns on SOURCE_SELF, a broadcast sent here never
     * reaches DownloadDatabase through this receiver.
     */
    public static void broadcastAction(Context context, VSDownloadFileBean bean, String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_SOURCE, SOURCE_SELF);
        // The action name matches the filter built in register, so these broadcasts reach
        // receivers registered there.
        intent.setAction(DownloadReceiver.class.getName());
        context.sendBroadcast(intent);
    }

    /**
     * Each call registers a new receiver instance, so calling twice makes each broadcast be
     * handled twice.
     */
    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadReceiver.class.getName());
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older versions
        // take the permission route below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new DownloadReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding the app's signature permission reach the receiver
            context.registerReceiver(new DownloadReceiver(), intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * With no source extra, getStringExtra yields null in onReceive, so the action is dispatched.
     */
    public static void sendAction(Context context, VSDownloadFileBean bean, String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ACTION, action);
        intent.setAction(DownloadReceiver.class.getName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra(EXTRA_ACTION);
        // A missing bean ends handling silently before any action is dispatched.
        final VSDownloadFileBean bean = intent.getParcelableExtra(EXTRA_BEAN);
        if (bean == null) {
            return;
        }
        // SOURCE_SELF.equals(source) puts the constant first, so a null source from sendAction
        // compares false without throwing.
        String source = intent.getStringExtra(EXTRA_SOURCE);

        // broadcasts marked with SOURCE_SELF are not forwarded
        if (action.equals(ACTION_START)) {
            if (SOURCE_SELF.equals(source)) {
                return;
            }
            // Each branch hands the bean to the DownloadDatabase method named for its action;
            // delete also passes an empty string as the second argument.
            DownloadDatabase.getInstance().startDownload(bean);
        } else if (action.equals(ACTION_PAUSE)) {
            if (SOURCE_SELF.equals(source)) {
                return;
            }
            DownloadDatabase.getInstance().pauseDownload(bean);
        } else if (action.equals(ACTION_RESUME)) {
            if (SOURCE_SELF.equals(source)) {
                return;
            }
            DownloadDatabase.getInstance().resumeDownload(bean);
        } else if (action.equals(ACTION_CANCEL)) {
            if (SOURCE_SELF.equals(source)) {
                return;
            }
            DownloadDatabase.getInstance().cancelDownload(bean);
        } else if (action.equals(ACTION_DELETE)) {
            if (SOURCE_SELF.equals(source)) {
                return;
            }
            DownloadDatabase.getInstance().deleteDownload(bean, "");
        } else if (action.equals(ACTION_INSTALL)) {
            if (SOURCE_SELF.equals(source)) {
                return;
            }
            DownloadDatabase.getInstance().installDownload(bean);
        } else if (action.equals(ACTION_OPEN)) {
            if (SOURCE_SELF.equals(source)) {
                return;
            }
            DownloadDatabase.getInstance().openDownload(bean);
        }
    }
}
