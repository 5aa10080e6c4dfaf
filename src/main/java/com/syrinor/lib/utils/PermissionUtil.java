/*
 * Checks runtime permissions, asks for all missing ones in a single request, and opens this app's
 * system details page. Request results come back to the activity's onRequestPermissionsResult with
 * request code 1.
 */
package com.syrinor.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

	private static final int REQUEST_CODE = 1;

	public static boolean hasPermissions(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Requests the permissions not yet granted; true when any was missing.
	 */
	public static boolean shouldReqPermission(Activity activity, String... permissions) {
		List<String> missing = new ArrayList<String>();
		// Only missing permissions are collected, so granted ones are not asked again; with none
		// missing no request is made.
		for (String permission : permissions) {
			if (!hasPermissions(activity, permission)) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return false;
		}
		// The request is asynchronous: true means a request was sent, not that the user granted
		// it.
		activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
		return true;
	}

	/**
	 * Opens the system page of this app, where the user can grant permissions.
	 */
	public static void startAppSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		context.startActivity(intent);
	}

}
