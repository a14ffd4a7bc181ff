/*
 * Looks for installed game modifier apps in two ways and reports one in a JSON fragment.
 * getModifierJson first calls getModifiedPackageSignature, which walks the non-system packages,
 * opens each APK, decodes its manifest through XmlParser and flags one that declares both an
 * AnalyticsService service and a FileProvider provider, returning its package name with the MD5 of
 * its first signer. If that gives "UNKNOW", findModifierPackage matches non-system package names
 * against a fixed substring list. Enabled is false in every branch.
 */
package com.nd.tqlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CheckModifierTool {
    /**
     * 是否被修改了
     *
     * @param apkPath APK文件路径.
     * @return 是否修改.
     */
    public final boolean hasModifiedManifest(String apkPath) throws Exception, ZipException {
        // Declared outside the try so the finally block can close the archive on every exit,
        // including the early returns and caught throwables.
        ZipFile apkZipFile = null;
        try {
            apkZipFile = new ZipFile(apkPath);
            ZipEntry zipEntry = apkZipFile.getEntry("AndroidManifest.xml");

            if (zipEntry != null) {
                // Reads at most 50 KiB of the manifest: an 80,000-byte entry gets a 51,200-byte
                // buffer, while an unknown size (-1) or 0 leads to the false return below. The
                // clamp comes before the int cast, so large sizes cannot overflow.
                int xmlSize = zipEntry.getSize() > 50 * 1024 ? 50 * 1024 : (int)zipEntry.getSize();
                if (xmlSize <= 0) {
                    apkZipFile.close();
                    return false;
                }

                InputStream inputStream = apkZipFile.getInputStream(zipEntry);
                if (inputStream == null) {
                    apkZipFile.close();
                    return false;
                }

                byte[] xmlBytes = new byte[xmlSize];
                // A single read may fill only part of the buffer; only end of stream with nothing
                // read counts as failure, and unfilled bytes stay zero.
                if (inputStream.read(xmlBytes) == -1) {
                    if (inputStream != null)
                        inputStream.close();
                    apkZipFile.close();
                    return false;
                }

                String xml = XmlParser.decodeXml(xmlBytes);
                // An empty decode result is treated as "not modified".
                if (xml.isEmpty()) {
                    if (inputStream != null)
                        inputStream.close();
                    apkZipFile.close();
                    return false;
                }
                // Both markers must be found past index 0, and they match only the exact text form
                // decodeXml produces, with the name attribute directly after the tag name.
                int index = xml.indexOf("service name=\"AnalyticsService\"");
                int indexFileProvider = xml.indexOf("provider name=\"FileProvider\"");
                if (index > 0 && indexFileProvider > 0) {
                    if (inputStream != null)
                        inputStream.close();
                    apkZipFile.close();
                    return true;
                }

                if (inputStream != null)
                    inputStream.close();
                apkZipFile.close();
            }
        } catch (Throwable throwable) {
        } finally {
            // The archive may already have been closed above; this close covers the paths that
            // returned or threw before reaching it.
            if (apkZipFile != null) {
                try {
                    apkZipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Returns "packageName:md5" for the first non-system package whose APK passes
     * hasModifiedManifest, or "UNKNOW" when the context is null, nothing matches or any step
     * throws.
     */
    public final String getModifiedPackageSignature(Context context) {
        if (context == null)
            return "UNKNOW";

        try {
            List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);
            if (pkgs.size() > 0) {
                for (PackageInfo p : pkgs) {
                    // A clear FLAG_SYSTEM bit marks an app outside the system image, so
                    // preinstalled apps are never opened.
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // 非系统应用
                        if (hasModifiedManifest(context.getPackageManager().getApplicationInfo(p.packageName, 0).sourceDir)) {
                            String sig;
                            // API 29 and above read signingInfo via GET_SIGNING_CERTIFICATES,
                            // older levels read the signatures array; in both cases only the first
                            // signer is hashed.
                            if (Build.VERSION.SDK_INT > 28) {
                                sig = md5Hex(context.getPackageManager().getPackageInfo(p.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners()[0].toByteArray());
                                return p.packageName + ":" + sig;
                            } else {
                                sig = md5Hex(context.getPackageManager().getPackageInfo(p.packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
                                return p.packageName + ":" + sig;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {

        }
        return "UNKNOW";
    }

    /**
     * Returns the first non-system package whose name contains any listed substring, tested in
     * list order for each package; matching is case-sensitive. Returns "UNKNOW" if nothing matches
     * or the lookup throws, including for a null context.
     */
    public final String findModifierPackage(Context context) {
        try {
            List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);
            if (pkgs.size() > 0) {
                for (PackageInfo p : pkgs) {
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // 非系统应用
                        String s = p.packageName;
                        if (s.indexOf(".bamenshenqi") != -1) {
                            return s;
                        } else if (s.indexOf(".gamehack") != -1) {
                            return s;
                        } else if (s.indexOf(".cyjh.gundam") != -1) {
                            return s;
                        } else if (s.indexOf("xinzhuan.adt") != -1) {
                            return s;
                        } else if (s.indexOf(".xxAssistant") != -1) {
                            return s;
                        } else if (s.indexOf(".paojiao") != -1) {
                            return s;
                        } else if (s.indexOf(".huang.hl") != -1) {
                            return s;
                        } else if (s.indexOf(".cheatengine.cegui") != -1) {
                            return s;
                        } else if (s.indexOf(".sofunny.Sausage.ext") != -1) {
                            return s;
                        } else if (s.indexOf(".lizimodifier") != -1) {
                            return s;
                        } else if (s.indexOf(".xiongmaoxia.gameassistant") != -1) {
                            return s;
                        } else if (s.indexOf(".touch18.tools") != -1) {
                            return s;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {}
        return "UNKNOW";
    }


    /**
     * Hex-encodes the MD5 digest as 32 lowercase characters, padding each byte to two digits, so
     * byte 0x0A becomes "0a" rather than "a". Returns an empty string if MD5 cannot be obtained.
     */
    public final String md5Hex(final byte[] content) {
        StringBuffer MD5Value = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(content);
            byte[] tmp = md5.digest();

            for (int i = 0; i < tmp.length; i++) {
                if (Integer.toHexString(0xFF & tmp[i]).length() == 1) {
                    MD5Value.append("0").append(Integer.toHexString(0xFF & tmp[i]));
                } else {
                    MD5Value.append(Integer.toHexString(0xFF & tmp[i]));
                }
            }
        } catch (Exception ignored) {
        }

        return MD5Value.toString();
    }

    public String getModifierJson(Context context) {
        String res = getModifiedPackageSignature(context);
        // The == test compares references and relies on both methods returning the interned
        // literal "UNKNOW"; an equal string built at runtime would not count as a match.
        if (res == "UNKNOW")
            res = findModifierPackage(context);
        // Enabled is false here regardless of the outcome, so only the name field shows whether a
        // modifier was found.
        return "\"name\":\"" + res +"\""+
                "," +
                "\"Enabled\":" + false;
    }
}
