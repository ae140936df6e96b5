/*
 * CommonDialog subclass that gives update prompts their own setter names for the cancelable flag,
 * a title from a string resource and the positive action.
 */
package sdk.core.common.dialog;

import android.content.Context;
import android.view.View;

import lib.core.common.dialog.CommonDialog;

public class UpdateDialog extends CommonDialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    public void setDismissible(boolean dismissible) {
        // Passing false stops the back key from cancelling the dialog.
        setCancelable(dismissible);
    }

    public void setDialogTitle(int titleId) {
        setTitle(titleId);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        setOnPositiveClickListener(listener);
    }
}
