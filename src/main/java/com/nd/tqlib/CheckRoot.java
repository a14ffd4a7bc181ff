/*
 * Looks for signs of root in a fixed order: su files, then root-manager packages, then test-keys
 * in Build.TAGS. The first hit becomes name in a small JSON string. "UNKNOW" is the not-found
 * marker that every step returns, and Enabled is true exactly when some step found something.
 */
package com.nd.tqlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Root check: an su binary on the usual paths, a build signed with test keys, or an installed
 * root manager. Unlike the other checks its result is a whole JSON object, since Tq puts the
 * "Root" value in without braces.
 */
public class CheckRoot {

    public String[] suPaths = new String[]{
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sbin/su",
            "/vendor/bin/su",
            "/su/bin/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/app/Superuser.apk"
    };

    public String[] rootPackages = new String[]{
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.noshufou.android.su",
            "com.koushikdutta.superuser",
            "com.kingroot.kinguser"
    };

    /**
     * Returns the first existing path in array order. An exception during the scan ends it with
     * UNKNOW.
     */
    public final String findSuPath() {
        try {
            for (String path : suPaths) {
                if (new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
        }
        return "UNKNOW";
    }

    public final boolean isTestKeys() {
        String tags = Build.TAGS;
        // Build.TAGS can be null, which counts as not test-keys.
        return tags != null && tags.contains("test-keys");
    }

    /**
     * getPackageInfo throws for a package that is not installed, so each miss is caught and the
     * loop moves on, and the first installed package wins.
     */
    public final String findRootPackage(Context context) {
        if (context == null) {
            return "UNKNOW";
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : rootPackages) {
            try {
                pm.getPackageInfo(pkg, 0);
                return pkg;
            } catch (Exception e) {
            }
        }
        return "UNKNOW";
    }

    public String getRootInfo(Context context) {
        String name = findSuPath();
        if (name.equals("UNKNOW")) {
            name = findRootPackage(context);
        }
        if (name.equals("UNKNOW") && isTestKeys()) {
            name = "test-keys";
        }
        // For example, su at /sbin/su gives {"name":"/sbin/su","Enabled":true}, and nothing found
        // gives {"name":"UNKNOW","Enabled":false}.
        return "{\"name\":\"" + name + "\",\"Enabled\":" + !name.equals("UNKNOW") + "}";
    }
}
