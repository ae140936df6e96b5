/*
 * Collects facts about the running device and the app into public fields and offers on-demand
 * lookups for telephony identifiers, free storage, cell location and URL encoding. Callers usually
 * get the shared object through getInstance, whose constructor passes App.getApp() to init. init
 * must set application before anything else, because the window, telephony and package lookups all
 * go through that context. init reads the app version, label, CPU ABI and screen size, then calls
 * loadBuildInfo to copy Build fields. Most lookups catch their own exceptions and return an empty,
 * zero or -1 value instead of throwing.
 */
package app.crypto;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.core.common.StringDecoder;
import app.core.main.manager.permission.PermissionChecker;

public class DeviceInfo {
    /**
     * Substring that init looks for in the CPU ABI to set cpuAbiMatches.
     */
    private static final String cpuAbiKeyword = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Stays empty until getDeviceId returns a non-empty value, so an empty value means the next
     * call queries telephony again.
     */
    private String cachedDeviceId = "";
    private static DeviceInfo instance = null;
    private static final String defaultText = StringDecoder.decode(new byte[]{}, new byte[]{});
    public String storageRoot = "";
    public String manufacturer = "";
    public String model = "";
    public String deviceCodename = "";
    public String deviceKey;
    public String extraInfo = "";
    public String osVersion;
    /**
     * Placeholder values until loadBuildInfo replaces them with the real SDK level and density.
     */
    public int sdkVersion = Build.VERSION_CODES.CUPCAKE;
    public int screenDensity = DisplayMetrics.DENSITY_DEFAULT;
    public String modeText = "";
    /**
     * Set by init and used by every system-service lookup in this class, so those methods depend
     * on init having run.
     */
    public Context application;
    public String hardware = StringDecoder.decode(new byte[]{}, new byte[]{});
    public String displayBuild = StringDecoder.decode(new byte[]{}, new byte[]{});
    public String osRelease = StringDecoder.decode(new byte[]{}, new byte[]{});
    public String board = StringDecoder.decode(new byte[]{}, new byte[]{});
    public String screenResolution = "";
    public int versionCode = 0;
    public String versionName;
    public String appName;
    public String cpuAbi = "";
    public boolean cpuAbiMatches;

    /**
     * Scans the network interfaces for the one whose name matches the decoded name, ignoring case,
     * and joins its hardware address bytes with the decoded per-byte format. Returns an empty
     * string when that interface has no hardware address, and null when no interface matches or
     * enumeration throws.
     */
    private String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), b));
                }
                if (mac.length() > 0) {
                    // Drops the last character of the joined text; the guard skips this for a
                    // zero-length address.
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        }
        catch (Exception ex) {
        }
        return null;
    }

    public DeviceInfo() {
        init(App.getApp());
    }

    /**
     * Copies display density and Build fields, replacing empty ones through valueOrDefault. If
     * anything throws, the stack trace is printed and the fields not yet reached keep their
     * earlier values.
     */
    private void loadBuildInfo() {
        try {
            DisplayMetrics dm = this.application.getResources().getDisplayMetrics();
            this.screenDensity = dm.densityDpi;
            this.sdkVersion = Build.VERSION.SDK_INT;
            this.osVersion = Build.VERSION.RELEASE;
            this.valueOrDefault(this.osVersion);
            this.manufacturer = this.valueOrDefault(Build.MANUFACTURER);
            this.model = this.valueOrDefault(Build.MODEL);
            this.deviceCodename = this.valueOrDefault(Build.DEVICE);
            this.hardware = this.valueOrDefault(Build.HARDWARE);
            this.displayBuild = this.valueOrDefault(Build.DISPLAY);
            this.osRelease = this.valueOrDefault(Build.VERSION.RELEASE);
            this.board = this.valueOrDefault(Build.BOARD);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds height then width joined by the decoded separator, so a 1920x1080 portrait display
     * gives "1920", separator, "1080".
     */
    private String getScreenSize() {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)this.application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
        return displaysMetrics.heightPixels + StringDecoder.decode(new byte[]{}, new byte[]{}) + displaysMetrics.widthPixels;
    }

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Falls back to the SIM serial when the device ID is null or empty. Any exception, such as a
     * missing permission, returns whatever was read so far, starting from "". The result can be
     * null if both reads return null.
     */
    @SuppressLint({ "MissingPermission" })
    private String getDeviceId() {
        String devicesId = "";
        try {
            TelephonyManager tm = (TelephonyManager)this.application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            devicesId = tm.getDeviceId();
            if (TextUtils.isEmpty(devicesId)) {
                devicesId = tm.getSimSerialNumber();
            }
        }
        catch (Exception e) {}
        return devicesId;
    }

    /**
     * A random UUID is produced on failure, so this fallback gives a different value on each
     * failing call.
     */
    private String getUniqueId() {
        try {
            return DeviceIdProvider.getId();
        }
        catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }

    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        return storageState.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Replaces null or empty input with the decoded default; any other value is returned
     * unchanged.
     */
    private String valueOrDefault(String value) {
        if (TextUtils.isEmpty(value)) {
            value = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return value;
    }

    /**
     * Only a non-empty ID is cached. When the lookup fails, the decoded fallback is returned but
     * not stored, so a later call can still pick up a real ID.
     */
    public String getCachedDeviceId() {
        if (!TextUtils.isEmpty(this.cachedDeviceId)) {
            return this.cachedDeviceId;
        }
        String deviceId = this.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        else {
            this.cachedDeviceId = deviceId;
        }
        return deviceId;
    }

    /**
     * Returns 0 if the package lookup throws.
     */
    public int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        }
        catch (Exception ex) {}
        return versionCode;
    }

    /**
     * Returns "" if the lookup throws; PackageInfo.versionName can itself be null, which is why
     * init passes the result through valueOrDefault.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        }
        catch (Exception ex) {}
        return versionName;
    }

    /**
     * Free bytes on the data partition are block size times available blocks. Both are held as
     * long so the product cannot overflow int; for example, 4096 times 1,000,000 gives
     * 4,096,000,000.
     */
    public long getAvailableDataSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getAvailableBlocks();
        return blockSize * blockCount;
    }

    /**
     * -1 marks a failed lookup, as opposed to a real phone type constant.
     */
    public int getPhoneType() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)this.application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return telephonyManager.getPhoneType();
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * True only when the sensor service exists; no particular sensor is checked.
     */
    public boolean hasSensor(Context context) {
        SensorManager sm = (SensorManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return sm != null;
    }

    /**
     * The mode text depends on whether AppConfig reports mode 1. The steps after the first
     * assignment all read this.application, so that assignment has to come first.
     */
    public void init(Application application) {
        this.application = application;
        if (AppConfig.getInstance().getMode() == 1) {
            this.modeText = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        else {
            this.modeText = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        this.versionCode = this.getVersionCode(this.application);
        this.versionName = this.valueOrDefault(this.getVersionName(this.application));
        this.appName = String.valueOf(this.application.getPackageManager().getApplicationLabel(this.application.getApplicationInfo()));
        this.cpuAbi = this.valueOrDefault(Build.CPU_ABI);
        // Case-sensitive substring test against the keyword, run after the ABI has been defaulted
        // so it is never applied to null.
        this.cpuAbiMatches = this.cpuAbi.contains(DeviceInfo.cpuAbiKeyword);
        this.screenResolution = this.valueOrDefault(this.getScreenSize());
        this.loadBuildInfo();
    }

    /**
     * -1 means external storage is not mounted, which keeps it distinct from a mounted card with 0
     * bytes free.
     */
    public long getAvailableSdCardSize() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getAvailableBlocks();
            return blockSize * blockCount;
        }
        return -1L;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker name: with manufacturer "Google" and model "Google Pixel"
        // only the model is used. The check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return StringUtils.capitalize(model);
        }
        return StringUtils.capitalize(manufacturer) + " " + model;
    }

    /**
     * The permission check uses the passed context, but the telephony service comes from
     * application. Returns null when permission is missing or the current cell is not GSM.
     */
    @SuppressLint({ "MissingPermission" })
    public JSONObject getCellInfo(Context context) {
        JSONObject json = new JSONObject();
        TelephonyManager mTelNet = (TelephonyManager)this.application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean permissionGranted = PermissionChecker.hasPermissions(context, new String[]{});
        if (!permissionGranted) {
            return null;
        }
        GsmCellLocation location = null;
        if (mTelNet.getCellLocation() instanceof GsmCellLocation) {
            location = (GsmCellLocation)mTelNet.getCellLocation();
        }
        if (location == null) {
            return null;
        }
        int lac = 0;
        int cellId = 0;
        int mnc = 0;
        int mcc = 0;
        String operator = mTelNet.getNetworkOperator();
        // Without an operator all values stay 0
        if (operator != null && !operator.equals("")) {
            mcc = Integer.parseInt(operator.substring(0, 3));
            mnc = Integer.parseInt(operator.substring(3));
            cellId = location.getCid();
            lac = location.getLac();
        }
        try {
            // A JSON error is printed and the object is returned with whichever keys were already
            // added.
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mcc);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mnc);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), lac);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cellId);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Ignores the context and always returns the same fixed number.
     */
    public int getBuildNumber(Context context) {
        return 2019011510;
    }

    /**
     * Returns "" when the lookup throws or yields null or empty, so callers never get null from
     * here.
     */
    @SuppressLint({ "MissingPermission" })
    public String getSubscriberId() {
        String subId = "";
        try {
            TelephonyManager tm = (TelephonyManager)this.application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            subId = tm.getSubscriberId();
        }
        catch (Exception e) {}
        if (!TextUtils.isEmpty(subId)) {
            return subId;
        }
        return "";
    }

    /**
     * Null or empty input gives "". If the decoded charset name is rejected, the deprecated
     * one-argument encode is used, which relies on the platform default charset.
     */
    public String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        catch (Exception e) {
            return URLEncoder.encode(str);
        }
    }
}
