/*
 * Builds a JSON fragment describing the app itself: package name, version code, and an md5 field
 * joining the MD5 of the first signing certificate with whether the APK's META-INF/CERT.RSA
 * certificate carries one of two accepted subject names. getPackageJson guards against a null
 * context and delegates to getPackageInfoJson, which uses md5Hex and isOfficialSigned.
 */
package com.nd.tqlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CheckPackageInfo {
    /**
     * Same encoding as elsewhere: 32 lowercase hex digits with each byte zero-padded, or an empty
     * string if MD5 is unavailable.
     */
    public final String md5Hex(byte[] content) {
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

    public final String getPackageInfoJson(Context context) {
        PackageInfo packageInfo = null;
        Signature sigs[] = null;
        String sig = null;

        try {
            // API levels above 28 use signingInfo, earlier ones the signatures array; a failed
            // lookup leaves packageInfo and sigs null.
            if (Build.VERSION.SDK_INT > 28) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                sigs = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                sigs = packageInfo.signatures;
            }
        } catch (Exception e) {
        }

        // Without signers sig stays null, so the md5 field then reads "null-" followed by the
        // boolean.
        if (sigs != null && sigs.length > 0 ) {
            sig = md5Hex(sigs[0].toByteArray());
        }

        Boolean isOfficial = isOfficialSigned(context.getPackageResourcePath());

        // Example output: "name":"pkg","version":"12","md5":"<32 hex digits>-true"; versionCode is
        // written as a quoted string.
        return "\"name\":\"" + packageInfo.packageName + "\"" +
                "," +
                "\"version\":\"" + packageInfo.versionCode + "\"" +
                "," +
                "\"md5\":\"" + sig + "-" + isOfficial + "\"";
    }

    /**
     * Narrows a generic certificate to X509Certificate and throws IllegalArgumentException for any
     * other type.
     */
    public static X509Certificate toX509Certificate(Certificate certificate) throws Exception {
        if ( !(certificate instanceof X509Certificate) ) {
            throw new IllegalArgumentException("The certificate is not an X509 certificate");
        } else {
            return (X509Certificate) certificate;
        }
    }

    /**
     * Opens the APK, parses the certificate in META-INF/CERT.RSA and compares the first element of
     * its subject DN with two fixed values; a missing entry or any exception gives false.
     */
    public final Boolean isOfficialSigned(String apkPath) {
        if (apkPath.isEmpty()) {
            return false;
        }

        try {
            ZipFile apkZipFile = new ZipFile(apkPath);
            ZipEntry zipEntry = apkZipFile.getEntry("META-INF/CERT.RSA");

            if (zipEntry != null) {
                InputStream inputStream = apkZipFile.getInputStream(zipEntry);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                X509Certificate x509Certificate = toX509Certificate(certificateFactory.generateCertificate(inputStream));
                String subDN = x509Certificate.getSubjectDN().getName();
                // Keeps the text before the first comma, e.g. "CN=name, OU=team" gives "CN=name";
                // a DN without a comma makes substring throw and the catch returns false.
                subDN = subDN.substring(0, subDN.indexOf(","));

                if (subDN.equals("CN=jdoe") || subDN.equals("CN=http://apps.vendor.example")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (CertificateException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    public String getPackageJson(Context context) {
        if (context != null) {
            return getPackageInfoJson(context);
        }

        // With a null context the bare string "UNKNOW" is returned, not a fragment.
        return "UNKNOW";
    }
}
