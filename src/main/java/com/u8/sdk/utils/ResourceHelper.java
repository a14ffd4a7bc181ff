/*
 * Splits the name on dots and passes the last two parts to Resources.getIdentifier, so
 * "R.drawable.icon" looks up "icon" of type "drawable".
 */
package com.u8.sdk.utils;

import android.content.Context;

/**
 * Looks a resource up by its name in the form "R.type.name" in the app's own package.
 */
public class ResourceHelper {

	public static int getIdentifier(Context context, String name) {
		String[] parts = name.split("\\.");
		// Any other part count gives 0, the same value getIdentifier returns for an unknown
		// resource; the first part is never checked.
		if (parts.length != 3) {
			return 0;
		}
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
