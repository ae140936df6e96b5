/*
 * Reports the device's network state through a lazily created singleton that holds the
 * connectivity and telephony services and the application's default shared preferences. Instance
 * methods read the active NetworkInfo fresh on each call rather than caching it.
 * updateNetworkState turns connectivity into one of the STATE_ constants and stores it under
 * NETWORK_TYPE_KEY, where listeners added through registerPreferenceListener can observe changes.
 * Static helpers work without the singleton: getNetworkStatus and getWifiIpAddress take a caller's
 * Context, hasActiveInterface scans java.net interfaces, and getStaticField reads static fields by
 * reflection to supply the URI and columns that getCarrierName queries.
 */
package app.crypto;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

import app.core.common.StringDecoder;

public class NetworkHelper {
    /**
     * Key under which saveNetworkType stores the state; listeners on the same preferences match on
     * it.
     */
    public static final String NETWORK_TYPE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
	
	private ConnectivityManager connectivityManager = null;
	private TelephonyManager telephonyManager = null;
	private Application application;
    private SharedPreferences preferences;
    
	/**
	 * updateNetworkState only ever yields 1 or 0; STATE_OTHER (2) comes only from
	 * getNetworkStatus.
	 */
	public static final int STATE_UNAVAILABLE = 0;
	public static final int STATE_CONNECTED = 1;
	public static final int STATE_OTHER = 2;

    /**
     * Private so instances come only from getInstance; the application, preferences and service
     * handles captured here are reused by every instance method for as long as the singleton
     * lives.
     */
    private NetworkHelper() {
    	application = App.getApp();
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
		connectivityManager = (ConnectivityManager) application
        		.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
		telephonyManager = (TelephonyManager) application
        		.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // Always returns -1; the extra info checks have no effect on the result.
    public int getApnStatus() {
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
	        String extraInfo = mNetworkInfo.getExtraInfo();
	        if (extraInfo != null && !extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
	        		&& !extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
	        		&& !extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
	        		&& !extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
	        		&& !extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
	            extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
	        }
	    }
	    return -1;
	}
    
    /**
     * Delegates to isConnected, checking a false result once more before returning.
     */
    public boolean hasNetworkConnection() {
		boolean result = isConnected();
		if(!result) {
			result = isConnected();
		}
		return result;
	}
    
    public boolean hasHighSpeedNetwork() {
    	// Answers false when this runtime permission is missing, so the telephony query below runs
    	// only while it is held.
    	if (ContextCompat.checkSelfPermission(App.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
    		return false;
        }
    	
    	int type = telephonyManager.getNetworkType();
    	// Only the listed 3G/4G radio types count as high speed; for example LTE (13) gives true,
    	// while EDGE (2) or unknown (0) falls to default and gives false.
    	switch (type) {
    		case TelephonyManager.NETWORK_TYPE_UMTS: //3
    		case TelephonyManager.NETWORK_TYPE_EVDO_0: //5
    		case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
    		case TelephonyManager.NETWORK_TYPE_HSDPA: //8
    		case TelephonyManager.NETWORK_TYPE_HSUPA: //9
    		case TelephonyManager.NETWORK_TYPE_HSPA: //10
    		case TelephonyManager.NETWORK_TYPE_EVDO_B: //12
    		case TelephonyManager.NETWORK_TYPE_LTE:  //13
    		case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
    		case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
    			return true;
    		default:
    			return false;
    	}
    }
    
    public int updateNetworkState() {
    	// Starts as connected and drops to unavailable only when isConnected is false, so the
    	// saved value is 1 or 0.
    	int value = STATE_CONNECTED;
		
    	if (isConnected()) {
    		if (getActiveNetworkType() != ConnectivityManager.TYPE_WIFI && getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE) {
				hasHighSpeedNetwork();
			}
    	} else {
    		value = STATE_UNAVAILABLE;
    	}
    	// Saved before returning, so preference listeners see the new state as soon as the caller
    	// gets it.
    	saveNetworkType(value);
    	return value;
    }
    
    public int getActiveNetworkType() {
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    // Unlike isConnected, a network that is still connecting already reports its type here; -1
	    // means there is no active network, or the active one is neither connected nor connecting.
	    if (networkInfo != null && networkInfo.isConnectedOrConnecting()){
	    	return networkInfo.getType();
	    } else {
	    	return -1;
	    }
	}
    
    public boolean isConnected() {
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (mNetworkInfo != null && mNetworkInfo.isConnected());
	}
    
    public boolean isMobileDataConnected()
    {
        if (connectivityManager != null)
        {
            // Scans every network, not just the active one, returning true at the first whose type
            // name matches and that is connected; a null manager or list gives false.
            NetworkInfo[] networkInfoList = connectivityManager.getAllNetworkInfo();
            if (networkInfoList != null)
            {
                for (int ii = 0; ii < networkInfoList.length; ii++)
                {
                    if (networkInfoList[ii].getTypeName().equals(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    {
                        if (networkInfoList[ii].isConnected())
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    public String getExtraInfo(){
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, or one that is neither connected nor connecting, the decoded
		// default string is returned instead of extra info.
		if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
	        return mNetworkInfo.getExtraInfo();
	    }
	    else {
	    	return StringDecoder.decode(new byte[]{}, new byte[]{});
	    }
	}
    
    public boolean isProxyEnabled(Context context)
    {
        // On ICS and later the proxy comes from JVM system properties; before that from
        // android.net.Proxy, which is the only path that uses the context.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER)
        {
            proxyAddress = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String portStr = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // When the port property is absent, the decoded default string is parsed in its place.
            proxyPort = Integer.parseInt((portStr != null ? portStr : StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        else
        {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // Needs both a non-empty host and a port other than -1; a set host with port -1 gives
        // false.
        return (!TextUtils.isEmpty(proxyAddress)) && proxyPort != -1;
    }
    
    public static Object getStaticField(String fullClassName, String fieldName) throws SecurityException, NoSuchFieldException,
        IllegalArgumentException, IllegalAccessException, ClassNotFoundException, InstantiationException {
        // Only fields declared directly on the named class are found, and field.get(null) reads
        // them as static; every reflective failure propagates through the declared exceptions.
        Class<?> clz = Class.forName(fullClassName);
        Field field = clz.getDeclaredField(fieldName);
        return field.get(null);
    }
    
	/**
	 * Reflective targets for getCarrierName, resolved again on every call rather than cached.
	 */
	public static Uri getUriField() throws ClassNotFoundException, SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, InstantiationException{
		return (Uri) getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
    
    public static String getNameColumn() throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, InstantiationException {
    	return (String)getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
    
    public static String getValueColumn() throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, InstantiationException {
    	return (String)getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
    
    /**
     * Two-stage lookup: first the reflected URI matched against the active network's extra info,
     * then the first row of a second decoded URI when there is no active network, no extra info,
     * or no matching row.
     */
    public String getCarrierName() {
    	Cursor c;
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			try {
				String extra = mNetworkInfo.getExtraInfo();
				if (extra != null) {
					c = application.getContentResolver().query(getUriField(), null, null, null, null);
					
					if (c.moveToFirst()) {
						do {
							int nameIndex = c.getColumnIndex(getNameColumn());
							int apnIndex = c.getColumnIndex(getValueColumn());
							String name = c.getString(nameIndex).toUpperCase();
							String apn = c.getString(apnIndex);
							
							// Case-insensitive containment; for example, extra info "internet"
							// matches a row named "Carrier Internet", since "CARRIER INTERNET"
							// contains "INTERNET".
							if (name.contains(extra.toUpperCase())) {
								// Closed before returning, since the return skips the close after
								// the loop.
								c.close();
								return apn;
							}
						} while (c.moveToNext());
					}
					c.close();
				}
			} catch (Exception e) {
				return null;
			}
		}
		try {
			c = application.getContentResolver().query(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), null, null, null, null);
		} catch (Exception e) {
			return null;
		}
		if (c != null && c.moveToFirst()){
			try {
				return c.getString(c.getColumnIndex(getValueColumn()));
			} catch (Exception e) {
                return null;
            } finally {
				c.close();
			}
		}
		// Reached when the second cursor is empty; the finally block above runs only on the
		// non-empty path, so the cursor is closed here.
		if (c != null) {
			c.close();
		}
		return null;
	}
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile NetworkHelper instance = null;

    public static NetworkHelper getInstance() {
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null) {
                    instance = new NetworkHelper();
                }
                
            }
        }

        return instance;
    }
    
    public void saveNetworkType(int type) {
        // apply updates the in-memory value at once and writes to disk in the background, so
        // callers don't block.
        preferences.edit().putInt(NETWORK_TYPE_KEY, type).apply();
    }
    
    /**
     * Listeners attach to the app-wide default preferences, so they hear about every key there,
     * not just NETWORK_TYPE_KEY; SharedPreferences holds them weakly, so callers must keep their
     * own reference.
     */
    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static boolean hasActiveInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return false;
            }

            // An interface counts only if it is up, has at least one address, and its name equals
            // one of the two decoded names.
            for (NetworkInterface iface : Collections.list(interfaces)) {
                if (!iface.isUp()){
                    continue;
                }
                    
                if (iface.getInterfaceAddresses().size() == 0) {
                    continue;
                }

                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(iface.getName()) ||
                    StringDecoder.decode(new byte[]{}, new byte[]{}).equals(iface.getName())) {
                    return true;
                }
            }
        } catch (Throwable error) {
            // Enumeration errors are printed and the method falls through to false.
            error.printStackTrace();
        }
        return false;
    }
    
	/**
	 * Needs no singleton: it is unavailable when the service, the active info or its availability
	 * is missing, connected whenever Wi-Fi is connected or connecting, whatever network is active,
	 * and otherwise STATE_OTHER, so active mobile data with Wi-Fi down gives 2.
	 */
	public static int getNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));

        if(manager == null) {
        	return STATE_UNAVAILABLE;
        } else {
            NetworkInfo mActiveNetworkInfo = manager.getActiveNetworkInfo();

            if (mActiveNetworkInfo == null) {
            	return STATE_UNAVAILABLE;
            }
            
            if (!mActiveNetworkInfo.isAvailable()) {
            	return STATE_UNAVAILABLE;
            }

            NetworkInfo ni = manager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            if (ni != null) {
                NetworkInfo.State state = ni.getState();
                if (state != null && (state == NetworkInfo.State.CONNECTED ||
                        state == NetworkInfo.State.CONNECTING)) {
                    return STATE_CONNECTED;
                }
            }
        }

        return STATE_OTHER;
	}
	
	public static int getWifiIpAddress(Context context) {
        int ipAddress = 0;
        // Any exception, including a null manager or a null connection info, yields 0, the same
        // value the method starts from.
        try {
            WifiManager wm = (WifiManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            WifiInfo wifiInfo = wm.getConnectionInfo();
            ipAddress = wifiInfo.getIpAddress();
        } catch (Exception e) {
            return 0;
        }

        return ipAddress;
    }
    
}
