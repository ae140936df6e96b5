/*
 * Controls the Android status bar: it finds its pixel height, makes it translucent, switches
 * immersive mode and sets dark status-bar icons, including through reflection on vendor window
 * fields. A lazily created singleton works out the height once when it is built and caches it;
 * every other helper is static or keeps no state. Dark-icon requests go from applyDarkFont to
 * setStatusBarMode, which dispatches to one vendor-specific or platform setter. Reflection and
 * window errors are caught and ignored, so a call that fails leaves the window unchanged.
 */
package app.crypto;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import app.core.common.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

	/**
	 * Pixel height written only by initStatusBarHeight; it stays 0 when every lookup strategy
	 * fails.
	 */
	private int statusBarHeight = 0;
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile StatusBarUtils sInstance;
	public static final int TYPE_MIUI = 0;
	public static final int TYPE_FLYME = 1;
	public static final int TYPE_M = 2;

	private StatusBarUtils() {
		// The height is computed once, from the context App.getApp() returns, and later changes
		// are not picked up.
		initStatusBarHeight(App.getApp());
	}

	public static void enableDarkFont(Activity activity) {
		applyDarkFont(activity, true);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setKitKatTranslucent(Activity activity, Boolean on, boolean hideNav) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		try {
			if (on) {
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			} else {
				winParams.flags &= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}
			if (hideNav) {
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			}
			win.setAttributes(winParams);
		} catch (Exception e) {
		}
	}

	public static final int getSystemStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int defaultHeight;
		try {
			// An identifier that is not found comes back as 0, and getDimensionPixelSize(0)
			// throws; the catch turns that, or any other failure, into a height of 0.
			defaultHeight = resources.getDimensionPixelSize(resources.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
		} catch (Exception e) {
			return 0;
		}
		return defaultHeight;
	}

	public static void disableDarkFont(Activity activity) {
		applyDarkFont(activity, false);
	}

	public static void setFlymeStatusBarDark(Activity activity, boolean dark) {
		try {
			Window window = activity.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// getInt(null) reads darkFlag as a static constant, while meizuFlags is read per
			// instance from this window's params.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			if (dark) {
				value |= bit;
			} else {
				// Only the one bit changes and the other bits are kept; for example, value 0b1010
				// with bit 0b0010 becomes 0b1000.
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			// The edited params are written back here; without this call the window would not
			// apply them.
			window.setAttributes(lp);
		} catch (Exception e) {
		}
	}

	public static StatusBarUtils getInstance() {
		// The outer check skips the lock after the first creation, and the inner check stops two
		// racing threads from each building an instance.
		if (sInstance == null) {
			synchronized (StatusBarUtils.class) {
				if (sInstance == null) {
					sInstance = new StatusBarUtils();
				}
			}
		}
		return sInstance;
	}

	public static void setMiuiStatusBarDark(Activity activity, boolean dark) {
		try {
			Window window = activity.getWindow();
			Class<? extends Window> clazz = activity.getWindow().getClass();
			Class<?> layoutParams = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
			int darkModeFlag = layoutParams.getField(StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(layoutParams);
			// The target method takes (value, mask) ints. Dark mode passes the flag as both, which
			// sets the bit; light mode passes 0 with the flag as mask, which clears only that bit.
			Method extraFlagField = clazz.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class, int.class);
			if (dark) {
				extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
			} else {
				extraFlagField.invoke(window, 0, darkModeFlag);
			}
		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setLollipopTranslucent(Activity activity, boolean hideNav) {
		Window window = activity.getWindow();
		try {
			// Translucent status is cleared so that the transparent colour set below, with system
			// bar backgrounds enabled, is what gets drawn.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (hideNav) {
				// LAYOUT_FULLSCREEN in both branches lays content out under the status bar, and
				// LIGHT_STATUS_BAR gives dark icons; hideNav also hides the navigation bar in
				// immersive mode.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} else {
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
			// 9.0 适配刘海
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// From API 28 the window may draw into the display cutout along the short edges.
				window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} catch (Exception e) {
		}
	}

	public static void setStatusBarMode(Activity activity, int mode, boolean darkModel) {
		switch (mode) {
			case TYPE_MIUI:
				setMiuiStatusBarDark(activity, darkModel);
				return;
			case TYPE_FLYME:
				setFlymeStatusBarDark(activity, darkModel);
				return;
			case TYPE_M:
				setMarshmallowStatusBarDark(activity, darkModel);
				return;
			default:
				// An unknown mode value does nothing.
				return;
		}
	}

	public static boolean hasNavigationBar(Context ctx) {
		boolean hasNaviBar = false;
		Resources resources = ctx.getResources();
		int id = resources.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
		// The resource value, when present, gives the default answer; otherwise it stays false.
		if (id > 0) {
			hasNaviBar = resources.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
			Method m = systemPropertiesClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
			// A static getter is called by reflection with one String key. A result equal to the
			// first decoded string forces false, equal to the second forces true, and anything
			// else, or a reflection failure, keeps the resource answer.
			String navBarOverride = (String) m.invoke(systemPropertiesClass, StringDecoder.decode(new byte[]{}, new byte[]{}));
			// a system override value can force the result either way
			if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(navBarOverride)) {
				hasNaviBar = false;
			} else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(navBarOverride)) {
				hasNaviBar = true;
			}
		} catch (Exception e2) {
		}
		return hasNaviBar;
	}

	public static void setMarshmallowStatusBarDark(Activity activity, boolean fontIconDark) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (fontIconDark) {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else {
				// Below API 23 nothing happens. Light mode resets visibility to
				// SYSTEM_UI_FLAG_VISIBLE, which also clears LAYOUT_FULLSCREEN.
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}

	public static void applyDarkFont(Activity activity, boolean fontIconDark) {
		// Only a true request goes on; false returns here at once.
		if (!fontIconDark) {
			return;
		}
		// The API 23 check comes first, so the RomUtils vendor checks are used only on older
		// versions; if no branch matches, nothing is changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setStatusBarMode(activity, TYPE_M, fontIconDark);
		} else if (RomUtils.isRomMiui()) {
			setStatusBarMode(activity, TYPE_MIUI, fontIconDark);
		} else if (RomUtils.isRomFlyme()) {
			setStatusBarMode(activity, TYPE_FLYME, fontIconDark);
		}
	}

	public void setImmersiveMode(Activity activity, boolean enable) {
		Window window = activity.getWindow();
		if (enable) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Hides both the status and navigation bars with sticky immersive mode; below API
				// 19 neither branch does anything.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Bars are shown again, but the layout flags keep content laid out under the status
			// bar.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setTranslucentStatus(Activity activity, boolean hideNav) {
		// Uses the Lollipop path from API 21, the KitKat path on API 19–20, and nothing below
		// that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setLollipopTranslucent(activity, hideNav);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setKitKatTranslucent(activity, true, hideNav);
		}
		applyDarkFont(activity, false);
	}

	public void initStatusBarHeight(Context context) {
		try {
			// First strategy: create an instance of a class found by reflection and read an int
			// field from it as the dimension resource id.
			Class<?> c = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
			Object obj = c.newInstance();
			Field field = c.getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
			int resId = field.getInt(obj);
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e1) {
			// Fallback: look the dimension up by name, which gives 0 when it is missing.
			int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
			if (resourceId > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			}
			// Last resort, usable only when the context is an Activity: the top of the visible
			// display frame is taken as the height.
			if (statusBarHeight == 0 && (context instanceof Activity)) {
				Rect rect = new Rect();
				((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				statusBarHeight = rect.top;
			}
		}
	}
}
