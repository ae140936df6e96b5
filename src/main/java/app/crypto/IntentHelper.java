/*
 * Clipboard copy and APK install helpers that work from any Context.
 */
package app.crypto;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.core.main.util.ToastUtils;

public class IntentHelper {

    /**
     * Puts the text on the clipboard; optionally shows it in a toast.
     */
    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text doubles as the clip label, and the toast shows the text itself.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
        if (showToast) {
            ToastUtils.getInstance().show(text);
        }
    }

    /**
     * Opens (installs) the apk at path through the app's FileProvider.
     */
    public static void openFileWithProvider(Context context, String path) {
        Uri uri = UriPathResolver.getFileUri(context, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content URI without broader file access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // A non-Activity context needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
