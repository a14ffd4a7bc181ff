/*
 * Looks for installed auto-click or scripting tools and reports one in a JSON fragment.
 * getClickerJson first tries findClickerPackage, which matches non-system package names against a
 * fixed substring list, and only when that gives "UNKNOW" tries findClickerPackageSignature, which
 * checks each non-system APK's certificate through isSignedByAuthor. Enabled is false in every
 * fragment, so only the name shows whether a tool was found.
 */
package com.nd.tqlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CheckSimulateClick {
	/**
	 * Same MD5 encoding as the other checkers: 32 lowercase hex characters with each byte
	 * zero-padded, or empty when MD5 is unavailable.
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
		} catch (Exception e) {
		}

		return MD5Value.toString();
	}

	/**
	 * Returns the first non-system package whose name contains one of the listed substrings, or
	 * "UNKNOW" for an empty package list, no match or an exception; matching is case-sensitive.
	 */
	public final String findClickerPackage(Context context) {
		try {
			List<PackageInfo> pms = context.getPackageManager().getInstalledPackages(0);
			if (pms.size() <= 0) {
				return "UNKNOW";
			}

			for (PackageInfo p : pms) {
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					// 过滤系统应用
					continue;
				}

				String s = p.packageName;
				if (s.indexOf(".cyjh.mobileanjian") != -1) {
					return s;
				} else if (s.indexOf(".touchsprite.android") != -1) {
					return s;
				} else if (s.indexOf(".freespace.aplug") != -1) {
					return s;
				} else if (s.indexOf(".yijianwan.") != -1) {
					return s;
				} else if (s.indexOf(".angel.nrzs") != -1) {
					return s;
				} else if (s.indexOf(".zdnewproject") != -1) {
					return s;
				} else if (s.indexOf(".surcumference.xscript") != -1) {
					return s;
				} else if (s.indexOf(".dummy.sprite") != -1) {
					return s;
				} else if (s.indexOf(".spritelf") != -1) {
					return s;
				} else if (s.indexOf(".aisence.Touchelper") != -1) {
					return s;
				} else if (s.indexOf(".autoclicker") != -1) {
					return s;
				} else if (s.indexOf(".autotouch") != -1) {
					return s;
				} else if (s.indexOf(".zidongdianji") != -1) {
					return s;
				} else if (s.indexOf(".shudaxia") != -1) {
					return s;
				}
			}
		} catch (Exception e) {
		}

		return "UNKNOW";
	}

	/**
	 * Returns "packageName:md5" for the first non-system package whose APK certificate passes
	 * isSignedByAuthor; the hash always comes from the legacy signatures array, whatever the API
	 * level.
	 */
	public final String findClickerPackageSignature(Context context) {
		try {
			List<PackageInfo> pms = context.getPackageManager().getInstalledPackages(0);
			if (pms.size() <= 0)
				return "UNKNOW";

			for (PackageInfo p : pms) {
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					// 过滤系统应用
					continue;
				}

				if (isSignedByAuthor(context.getPackageManager().getApplicationInfo(p.packageName, 0).sourceDir)) {
					String sig = md5Hex(context.getPackageManager().getPackageInfo(p.packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
					return p.packageName +":" + sig;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Reached when nothing matches or a package vanished between listing and lookup; other
		// runtime exceptions, such as a null context, propagate to getClickerJson.
		return "UNKNOW";
	}

	public static X509Certificate toX509Certificate(Certificate certificate) throws Exception {
		if ( !(certificate instanceof X509Certificate) ) {
			throw new IllegalArgumentException("The certificate is not an X509 certificate");
		} else {
			return (X509Certificate) certificate;
		}
	}

	/**
	 * Parses the certificate at META-INF/CERT.RSA and returns true when its subject DN begins with
	 * one fixed common name; a missing entry, an unparsable certificate or any other failure gives
	 * false.
	 */
	public final boolean isSignedByAuthor(String apkPath) {
		// Declared outside the try so the finally block closes the archive on every path,
		// including the early false return.
		ZipFile apkZipFile = null;
		try {
			apkZipFile = new ZipFile(apkPath);
			ZipEntry zipEntry = apkZipFile.getEntry("META-INF/CERT.RSA");

			if (zipEntry != null) {

				InputStream inputStream = apkZipFile.getInputStream(zipEntry);
				CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
				X509Certificate x509Certificate = toX509Certificate(certificateFactory.generateCertificate(inputStream));
				String subDN = x509Certificate.getSubjectDN().getName();
				if (subDN.startsWith("CN=Boris Johnson")) {
					apkZipFile.close();
					return true;
				}

				return false;
			}
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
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
	 * If either lookup throws, the catch returns a fragment whose name is "UNKNOW".
	 */
	public String getClickerJson(Context context) {
		try {
			String res = findClickerPackage(context);

			if (res != "UNKNOW") {
				return "\"name\":\"" + res + "\"" +
						"," +
						"\"Enabled\":" + false;
			}

			return "\"name\":\"" + findClickerPackageSignature(context) + "\"" +
					"," +
					"\"Enabled\":" + false;
		}catch (Exception e) {
			return "\"name\":\"" + "UNKNOW" + "\"" +
					"," +
					"\"Enabled\":" + false;
		}
	}

}
