/*
 * Shows, hides and toggles the soft keyboard through one InputMethodManager, which is fetched from
 * the application object when the singleton is built. Each public method catches and prints any
 * exception instead of passing it on, so a bad view or activity fails without an error reaching
 * the caller. releaseInputManagerReferences reaches into the manager's private state by reflection
 * and sets three of its fields to null.
 */
package app.crypto;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;

import app.core.common.StringDecoder;

public class KeyboardHelper {
	private InputMethodManager inputMethodManager = null;

	/**
	 * Built eagerly when the class loads, so App.getApp() must already return a usable context at
	 * that point.
	 */
	public static final KeyboardHelper instance = new KeyboardHelper();

	private KeyboardHelper() {
		inputMethodManager = (InputMethodManager) App.getApp().getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));
	}

	public void showKeyboardImplicit(View view) {
		try {
			// SHOW_IMPLICIT is a request the system may decline. showKeyboardForced passes
			// SHOW_FORCED instead.
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showKeyboardForced(View view) {
		try {
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideKeyboard(View view) {
		try {
			// The window token comes from the view, so the view must be attached to a window for
			// this to act.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void toggleKeyboard(Activity activity) {
		try {
			// The decor view's token targets the activity's whole window rather than a single
			// view.
			inputMethodManager.toggleSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Clears three private fields of the input method manager through reflection
	public void releaseInputManagerReferences() {
		try {
			// All three lookups run before any write, so a NoSuchFieldException from any lookup is
			// caught below and leaves every field unchanged.
			Field lField1 = inputMethodManager.getClass().getDeclaredField(StringDecoder.decode(new byte[] {}, new byte[] {}));
			Field lField2 = inputMethodManager.getClass().getDeclaredField(StringDecoder.decode(new byte[] {}, new byte[] {}));
			Field lField3 = inputMethodManager.getClass().getDeclaredField(StringDecoder.decode(new byte[] {}, new byte[] {}));

			if (!lField1.isAccessible())
				lField1.setAccessible(true);
			// The field is written only when it holds a value, so a field that is already null is
			// left as it is.
			if (lField1.get(inputMethodManager) != null)
				lField1.set(inputMethodManager, null);

			if (!lField2.isAccessible())
				lField2.setAccessible(true);
			if (lField2.get(inputMethodManager) != null)
				lField2.set(inputMethodManager, null);

			if (!lField3.isAccessible())
				lField3.setAccessible(true);
			if (lField3.get(inputMethodManager) != null)
				lField3.set(inputMethodManager, null);
		} catch (Throwable e) {
			// Throwable is caught, so reflection and access errors never reach the caller.
			e.printStackTrace();
		}
	}

	public void hideKeyboardForActivity(Activity activity) {
		try {
			inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
