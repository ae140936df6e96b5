/*
 * Tracks shown dialogs per activity so they can be closed when that activity finishes: show
 * displays and records a dialog, and onActivityStateChanged prunes and dismisses the records.
 * Activities stay in the map as keys until onActivityStateChanged removes them.
 */
package app.core.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.common.util.context.ContextHolder;

public class DialogManager {

    private static volatile DialogManager instance;

    private final Map<Activity, List<Dialog>> dialogs = new HashMap<>();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void show(Context context, Dialog dialog) {
        // A non-Activity context falls back to the top context from ContextHolder; when that is
        // the application, nothing is shown.
        Context target = context instanceof Activity ? context : ContextHolder.getInstance().getContext();
        if (!(target instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) target;
        // For a finishing activity the dialog is neither shown nor recorded.
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        List<Dialog> list = dialogs.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(activity, list);
        }
        list.add(dialog);
    }

    public void onActivityStateChanged(Activity activity, Class<? extends Dialog> dialogClass) {
        List<Dialog> list = dialogs.get(activity);
        if (list == null) {
            return;
        }
        // Dialogs no longer showing are dropped; when the activity is finishing, showing dialogs
        // of dialogClass are dismissed too. E.g. [X showing, Y hidden, Z showing] with X's class:
        // X dismissed, Y dropped, Z kept.
        boolean finishing = activity.isFinishing();
        Iterator<Dialog> iterator = list.iterator();
        while (iterator.hasNext()) {
            Dialog dialog = iterator.next();
            if (!dialog.isShowing()) {
                iterator.remove();
            } else if (finishing && dialogClass.isInstance(dialog)) {
                dialog.dismiss();
                iterator.remove();
            }
        }
        // A finishing activity's entry is removed even if dialogs of other classes remain in it;
        // otherwise the entry goes only once it is empty.
        if (finishing || list.isEmpty()) {
            dialogs.remove(activity);
        }
    }
}
