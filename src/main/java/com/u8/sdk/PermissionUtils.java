/*
 * Wraps the platform permission calls in a lazily built singleton plus static helpers.
 * requestMultiPermissions checks each name in requestPermissions and asks once, with
 * PermissionEvent.CODE_MULTI_PERMISSION, for those not yet granted. requestPermissionsResult turns
 * the result arrays into a single granted or not-granted callback. Flags that last between starts
 * are kept as booleans in the private preference file "u8_permission".
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission checks and requests of the U8 layer: the code-to-permission table, the start
 * permissions (needPermissions) and the ones asked for together (requestPermissions), and the
 * flags kept between starts.
 */
public class PermissionUtils {

	private static final String PREFS = "u8_permission";

	/**
	 * Starts empty; it is public and mutable, so any code can add entries.
	 */
	public static Map<String, String> PERMISSION_LIST = new HashMap<String, String>();

	public static String[] needPermissions = new String[]{};

	/**
	 * Starts empty. While it stays empty, requestMultiPermissions finds nothing denied and returns
	 * true without asking.
	 */
	public static String[] requestPermissions = new String[]{};

	private PermissionUtils() {

	}

	public static PermissionUtils getInstance() {
		return PermissionUtils.SingletonHolder.instance;
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is built
	 * then, exactly once, under the JVM's class-initialisation locking.
	 */
	private static class SingletonHolder {
		private static PermissionUtils instance = new PermissionUtils();
	}

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);

		void onPermissionNotGranted(int requestCode);
	}

	/**
	 * Below Android M, permissions are granted at install time, so this always reports granted
	 * there.
	 */
	public boolean checkPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		// Context.checkSelfPermission exists only from API 23, so the version test above also
		// keeps older devices from reaching it.
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestPermissions(Activity activity, String permissions[], int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * Asks together for those of requestPermissions not yet granted; true when all are granted
	 * already and nothing was asked.
	 */
	public static boolean requestMultiPermissions(Activity activity) {
		List<String> denied = new ArrayList<String>();
		for (String permission : requestPermissions) {
			// Example: if CAMERA is granted and RECORD_AUDIO is not, only RECORD_AUDIO is
			// requested and false is returned. The answer arrives later through the activity's
			// permission callback.
			if (!getInstance().checkPermission(activity, permission)) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			return true;
		}
		getInstance().requestPermissions(activity, denied.toArray(new String[0]), PermissionEvent.CODE_MULTI_PERMISSION);
		return false;
	}

	/**
	 * Granted only when every permission of the request was granted.
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
												int[] grantResults, PermissionGrant permissionGrant) {
		// A null or empty result array, as delivered when a request is interrupted, counts as not
		// granted. A single denial among several results also makes the whole request not granted.
		boolean granted = grantResults != null && grantResults.length > 0;
		if (granted) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
		}
		if (granted) {
			// The request code is passed back unchanged, so one PermissionGrant can serve several
			// requests.
			permissionGrant.onPermissionGranted(requestCode);
		} else {
			permissionGrant.onPermissionNotGranted(requestCode);
		}
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply writes in the background, but a getBoolean right after it already sees the new
		// value.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		// A key that was never written reads as false.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
