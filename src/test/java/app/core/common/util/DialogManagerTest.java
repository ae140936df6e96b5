/*
 * Robolectric tests of CommonDialog's buttons and of DialogManager, which shows dialogs for a
 * context and closes an activity's CommonDialogs once that activity is finishing and pauses. The
 * second test also shows that a dialog offered to a finishing activity is not shown.
 */
package app.core.common.util;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lib.core.common.dialog.CommonDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void commonDialogButtonsDismissAndOnlyPositiveRunsListener() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        // The layout starts the title GONE; setTitle is what shows it.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_common_title).getVisibility());
        dialog.setTitle("T");
        dialog.setMessage("M");
        dialog.setNegativeText(R.string.dlg_cancel);
        dialog.setPositiveText(R.string.dlg_ok);
        int[] runs = {0};
        dialog.setOnPositiveClickListener(v -> runs[0]++);
        // Shown through DialogManager, the path under test; ShadowDialog then confirms it was the
        // latest dialog shown.
        DialogManager.getInstance().show(activity, dialog);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        TextView title = dialog.findViewById(R.id.dialog_common_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("T", title.getText().toString());
        assertEquals("M", ((TextView) dialog.findViewById(R.id.dialog_common_message)).getText().toString());
        TextView negative = dialog.findViewById(R.id.dialog_common_negative);
        assertEquals(View.VISIBLE, negative.getVisibility());
        assertEquals(activity.getString(R.string.dlg_cancel), negative.getText().toString());

        // The negative button closes the dialog without running the positive listener.
        negative.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, runs[0]);
        // Shown again directly, since the negative click closed it.
        dialog.show();
        // The positive button runs the listener exactly once and then dismisses.
        dialog.findViewById(R.id.dialog_common_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, runs[0]);
    }

    @Test
    public void finishingActivityDismissesItsCommonDialogsAndShowsNoMore() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        CommonDialog common = new CommonDialog(activity);
        Dialog plain = new Dialog(activity);
        DialogManager.getInstance().show(activity, common);
        // a non-activity context falls back to the activity on top
        DialogManager.getInstance().show(RuntimeEnvironment.getApplication(), plain);
        assertTrue(plain.isShowing());

        // A pause that does not finish the activity leaves its dialog up.
        controller.pause().resume();
        assertTrue(common.isShowing());

        activity.finish();
        // Finish first, then pause: the pause of a finishing activity is when its CommonDialogs
        // are closed.
        controller.pause();
        assertFalse(common.isShowing());
        // The plain Dialog is not closed along with the activity's common dialogs.
        assertTrue(plain.isShowing());

        CommonDialog late = new CommonDialog(activity);
        DialogManager.getInstance().show(activity, late);
        // Once the activity is finishing, show does not display new dialogs for it.
        assertFalse(late.isShowing());
    }
}
