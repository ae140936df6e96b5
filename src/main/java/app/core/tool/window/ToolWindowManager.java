/*
 * Singleton that shows and hides one floating overlay view above other apps; the view is inflated
 * once and reused, and showing records whether it is currently attached to the WindowManager.
 */
package app.core.tool.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

public class ToolWindowManager {

    private static volatile ToolWindowManager instance;

    private View windowView;
    private boolean showing;

    private ToolWindowManager() {
    }

    public static ToolWindowManager getInstance() {
        if (instance == null) {
            synchronized (ToolWindowManager.class) {
                if (instance == null) {
                    instance = new ToolWindowManager();
                }
            }
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        App app = App.getApp();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (windowView == null) {
            // With a null parent the layout's root layout params are dropped; the WindowManager
            // params below decide size and place.
            windowView = LayoutInflater.from(app).inflate(R.layout.layout_tool_window, null);
        }
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Wrap-content size, not focusable so keys and the keyboard stay with the app behind, and
        // translucent so transparent pixels show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchored at the top-left, or top-right in right-to-left layouts.
        params.gravity = Gravity.TOP | Gravity.START;
        try {
            // addView throws when the overlay permission is missing; showing is set only after it
            // succeeds, so a failed show can be retried.
            windowManager.addView(windowView, params);
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        WindowManager windowManager = (WindowManager) App.getApp().getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(windowView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset even if removeView failed, so the next show tries to add the view again.
        showing = false;
    }
}
