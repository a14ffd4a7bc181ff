/*
 * Static helpers that read a manifest meta-data string, check whether a package is installed or a
 * class can be loaded, and resolve a Uri to a path string. convertUriToPath returns the path of
 * file and scheme-less URIs and the full text of http URIs. For content URIs it queries the _data
 * column and, when that gives nothing, looks the id up in the MediaStore images table.
 */
package com.nd.tool.share.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

public class Tools {
    /**
     * Returns an empty string when the app has no meta-data bundle or no value for the key,
     * because the resulting NullPointerException is caught; getString also returns null for a
     * non-string value such as an integer.
     */
    public static String getMetaDataFromApp(Context context, String key) {
        String metaData = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            metaData = bundle.getString(key).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 检测某应用是否已安装
     *
     * @param context 设备上下文
     * @param pkgName 需要检测的package name
     * @return 已安装返回true
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        boolean isPkg = false;
        // A null or empty name counts as not installed without any lookup, and
        // NameNotFoundException also means not installed.
        if (null != pkgName && !"".equals(pkgName)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
                if (null != info) {
                    isPkg = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return isPkg;
    }

    /**
     * Only ClassNotFoundException is caught, so other errors raised while loading or initializing
     * the class, such as ExceptionInInitializerError, propagate.
     */
    public static boolean isClassExist(String clsName) {
        try {
            Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * 将uri转换为文件路径，content类型的uri通过_data列查询
     */
    public static String convertUriToPath(Context context, Uri uri) {
        String result;
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (TextUtils.isEmpty(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if ("http".equals(scheme)) {
            data = uri.toString();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // The empty string marks a content URI whose path is still unknown, so the fallback
            // below runs when the _data query finds nothing or fails.
            data = "";
            Cursor cursor = null;
            final String[] CONTENT_PROJECTION = {"_data"};
            try {
                ContentResolver cr = context.getContentResolver();
                cursor = cr.query(uri, CONTENT_PROJECTION, null, null, null);
                if (null != cursor && cursor.moveToFirst()) {
                    data = cursor.getString(0);
                }
            } catch (Exception e) {
                if (cursor != null)
                    cursor.close();
                cursor = null;
            } finally {
                if (cursor != null)
                    cursor.close();
                cursor = null;
            }
            if (TextUtils.isEmpty(data)) {
                try {
                    // 按uri最后一段作为_id在媒体库中再查一次
                    ContentResolver cr = context.getContentResolver();
                    // The last path segment is used as the image id; on API 19 and above, a
                    // segment such as image:42 becomes 42, the text after the first colon.
                    String lastImageId = uri.getLastPathSegment();
                    if (Build.VERSION.SDK_INT >= 19 && !TextUtils.isEmpty(
                            lastImageId) && lastImageId.contains(":")) {
                        lastImageId = lastImageId.split(":")[1];
                    }
                    String selection = MediaStore.Images.Media._ID + "= ?";
                    // Only the external images table is searched, so other media types resolve to
                    // nothing and data stays empty.
                    cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CONTENT_PROJECTION, selection, new String[] {lastImageId}, null);
                    if (cursor.moveToFirst()) {
                        data = cursor.getString(0);
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }
        // The result is null for a null URI or any other scheme, such as https, and an empty
        // string when a content URI could not be resolved.
        result = data;

        return result;
    }
}
