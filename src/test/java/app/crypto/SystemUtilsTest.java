/*
 * Tests helpers: NetworkHelper's saved network type and preference listeners, RomUtils shell
 * commands, StorageSizes read from StatFs and formatted, StatusBarUtils window flags, PackageUtils
 * lookups and PermissionChecker. Each test sets up the shadow state it relies on first.
 */
package app.crypto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import app.core.main.manager.permission.PermissionChecker;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    @Test
    public void networkTypeIsSavedToPreferences() throws Exception {
        App app = App.getApp();
        NetworkHelper helper = NetworkHelper.getInstance();
        List<String> changed = new ArrayList<>();
        // Records each changed key so the listener's calls can be counted.
        SharedPreferences.OnSharedPreferenceChangeListener l = (p, key) -> changed.add(key);
        helper.registerPreferenceListener(l);
        // Writes to the default SharedPreferences under NETWORK_TYPE_KEY, the same file the
        // registered listener watches.
        helper.saveNetworkType(NetworkHelper.STATE_OTHER);
        assertEquals(NetworkHelper.STATE_OTHER, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(NetworkHelper.NETWORK_TYPE_KEY, -1));
        // One save fires exactly one change.
        assertEquals(1, changed.size());
        helper.unregisterPreferenceListener(l);
        helper.saveNetworkType(NetworkHelper.STATE_CONNECTED);
        // After unregistering, a later save no longer reaches the listener.
        assertEquals(1, changed.size());
        // With no connection set up, mobile data reads false and the Wi-Fi address reads 0.
        assertFalse(helper.isMobileDataConnected());
        assertEquals(0, NetworkHelper.getWifiIpAddress(app));
    }

    @Test
    public void execCommandReturnsOutputLinesOrNull() {
        // Each output line comes back with a trailing newline; printf turns the \n escape into a
        // line break, giving two lines.
        assertEquals("hi\nthere\n", RomUtils.execCommand("printf hi\\nthere"));
        // A program that cannot start gives null, not an exception.
        assertNull(RomUtils.execCommand("/no/such/program-xyz"));
        // the property command's name is hidden (""): an empty output line is an unset property
        assertEquals("", RomUtils.getSystemProperty("echo"));
    }

    @Test
    public void storageSizesComeFromStatFsAndFormatScalesBy1024() {
        String data = Environment.getDataDirectory().getPath();
        // 100 total blocks, 40 free and 30 available, at the 4096-byte block size the expected
        // sizes use.
        ShadowStatFs.registerStats(data, 100, 40, 30);
        assertEquals(100L * 4096, StorageSizes.getDataTotalSize());
        // Available size uses the 30 available blocks, not the 40 free ones: 30 × 4096 = 122880.
        assertEquals(30L * 4096, StorageSizes.getDataAvailableSize());
        // the mounted-state name is hidden: external storage never counts as available
        assertEquals(-1, StorageSizes.getExternalAvailableSize());
        // Without available external storage no size is ever enough, even 1 byte.
        assertFalse(StorageSizes.hasExternalSpaceFor(1));
        // getAvailableSize gives the data directory's 122880 bytes.
        assertEquals(30L * 4096, StorageSizes.getAvailableSize(App.getApp()));
        // 0 gives an empty string; below 1024 the number prints as is.
        assertEquals("", StorageSizes.formatSize(0));
        assertEquals("512", StorageSizes.formatSize(512));
        // Divided by 1024 per step: 3 × 1024 × 1024 prints 3 and 2 << 40 prints 2.
        assertEquals("3", StorageSizes.formatSize(3L * 1024 * 1024));
        assertEquals("2", StorageSizes.formatSize(2L << 40));
    }

    @Test
    public void statusBarModesSetWindowFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window w = activity.getWindow();
        View decor = w.getDecorView();
        // Dark font sets the light-status-bar and layout-fullscreen flags and nothing else.
        StatusBarUtils.enableDarkFont(activity);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        // false resets the flags to SYSTEM_UI_FLAG_VISIBLE, which is 0.
        StatusBarUtils.setMarshmallowStatusBarDark(activity, false);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
        // Translucent mode hides navigation, makes the status bar transparent, draws the system
        // bar backgrounds and lays content into the short edges of a display cutout.
        StatusBarUtils.getInstance().setTranslucentStatus(activity, true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertEquals(Color.TRANSPARENT, w.getStatusBarColor());
        assertTrue((w.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, w.getAttributes().layoutInDisplayCutoutMode);
        // Immersive mode adds the fullscreen flag.
        StatusBarUtils.getInstance().setImmersiveMode(activity, true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void packageAndPermissionChecks() {
        App app = App.getApp();
        // the manifest's version, which DeviceInfo reads the same way
        assertEquals("1.0", PackageUtils.getPackageInfo(app.getPackageName()).versionName);
        // Unknown and empty package names both give null, not an exception.
        assertNull(PackageUtils.getPackageInfo("no.such.pkg"));
        assertNull(PackageUtils.getPackageInfo(""));
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both are denied first, so the result depends only on the grants that follow.
        shadowOf(app).denyPermissions(perms);
        shadowOf(app).grantPermissions(perms[0]);
        // One of two permissions granted is not enough; every one must be held.
        assertFalse(PermissionChecker.hasPermissions(app, perms));
        shadowOf(app).grantPermissions(perms[1]);
        assertTrue(PermissionChecker.hasPermissions(app, perms));
    }
}
