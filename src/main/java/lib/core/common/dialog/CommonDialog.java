/*
 * Builds a message dialog with a title and two buttons from a fixed layout. The constructor wires
 * both buttons so that any click closes the dialog, and the positive one first runs whatever
 * listener setOnPositiveClickListener last stored. The title stays as the layout has it until
 * setTitle makes it visible, and setNegativeText is what shows the negative button. The setters
 * may be called in any order before or after show, since each only updates its own view.
 */
package lib.core.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrivia.danke.R;

public class CommonDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeView;
    private final TextView positiveView;

    private View.OnClickListener positiveClickListener;

    public CommonDialog(Context context) {
        super(context);
        // Has to come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);

        titleView = findViewById(R.id.dialog_common_title);
        messageView = findViewById(R.id.dialog_common_message);
        negativeView = findViewById(R.id.dialog_common_negative);
        positiveView = findViewById(R.id.dialog_common_positive);

        // Lets spans with links in a Spanned message be tapped instead of showing as plain text.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the listener can be set or replaced after
                // construction; with none set, the button only closes the dialog.
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(v);
                }
                // Dismissal follows the listener, so the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the Dialog's own title in step even though the constructor removed the window
        // title bar, so the text only shows through titleView.
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setNegativeText(int textId) {
        negativeView.setText(textId);
        negativeView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setNegativeText, this leaves visibility to the layout.
     */
    public void setPositiveText(int textId) {
        positiveView.setText(textId);
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        positiveClickListener = listener;
    }
}
