/*
 * Keeps the device id, the server URL and two optional config values in the private shared
 * preferences file named ota. One lazily created instance serves every caller.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class OtaPrefs {
	private static OtaPrefs instance;
	private SharedPreferences prefs;
	
	private OtaPrefs(Context context) {
		prefs = context.getSharedPreferences("ota", Context.MODE_PRIVATE);
	}
	
	public static OtaPrefs getInstance(Context context) {
		synchronized("ota") {
			if (instance == null) {
				instance = new OtaPrefs(context);
			}
			return instance;
		}
	}
	
	/**
	 * Returns an empty string when no id was ever saved.
	 */
	public String getDeviceId() {
		return prefs.getString("dev_id", "");
	}
	
	/**
	 * A null deviceId or url keeps the stored value, while a null or empty campId or verId removes
	 * the stored one. apply updates the in-memory values at once and writes to disk in the
	 * background.
	 */
	public void saveConfig(String url, String deviceId, String campId, String verId) {
		SharedPreferences.Editor edit = prefs.edit();
		if (deviceId != null) {
			edit.putString("dev_id", deviceId);
		}
		if (url != null) {
			edit.putString("url", url);
		}
		
		//get rid of old entries
		if (campId == null || campId.isEmpty()) {
			edit.remove("camp_id");
		} else {
			edit.putString("camp_id", campId);	
		}
		
		if (verId == null || verId.isEmpty()) {
			edit.remove("dst_ver");
		} else {
			edit.putString("dst_ver", verId);
		}
		
		edit.apply();
	}

	public String getUrl() {
		return prefs.getString("url", "");
	}
}
