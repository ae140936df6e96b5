/*
 * Stores each value under the key id + "." + key, e.g. id "a" and key "b" give "a.b"; apply writes
 * in the background.
 */
package app.ui.keys;

import com.ralrivia.cctool.app.App;

public class ConfigStore {

	/**
	 * Stores value under id and key in the app's preferences.
	 */
	public static void put(String id, String key, String value) {
		App.getApp().getPreferences().edit().putString(id + "." + key, value).apply();
	}
}
