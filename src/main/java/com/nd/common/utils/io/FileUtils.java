/*
 * Reads text from app assets, raw resources and files, writes strings to files, and creates
 * missing parent directories for a path. Each reader and writer catches IOException, prints it and
 * returns whatever was gathered, so a failure gives an empty or partial result rather than an
 * exception. Streams are closed through IoUtils in finally blocks, and the String overloads only
 * wrap their arguments in a File and delegate.
 */
package com.nd.common.utils.io;

import android.content.Context;

import com.nd.analytics.common.utils.io.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

	/**
	 * Copies the asset into memory 64 bytes at a time and decodes it all at once with the platform
	 * default charset, so a multibyte character split across two chunks stays intact.
	 */
	public static String readAssets(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[64];
			int size;
			while ((size = is.read(buffer)) > 0) {
				bos.write(buffer, 0, size);
			}
			sb.append(bos.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(is);
		}
		return sb.toString();
	}

	public static String readRaw(Context context, String name) {
		StringBuilder sb = new StringBuilder();
		InputStream is = null;
		try {
			// getIdentifier looks up the raw resource by name in this app's package; only
			// IOException is caught below, so other exceptions from the lookup or open reach the
			// caller.
			int ressid = context.getResources().getIdentifier(name, "raw", context.getPackageName());
			is = context.getResources().openRawResource(ressid);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[64];
			int size;
			while ((size = is.read(buffer)) > 0) {
				bos.write(buffer, 0, size);
			}
			sb.append(bos.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(is);
		}
		return sb.toString();
	}

	public static String readFile(String path) {
		return readFile(new File(path));
	}

	/**
	 * Read string from file.
	 */
	public static String readFile(File file) {
		// A null or missing file gives an empty string, the same as an empty file.
		if (file == null || !file.exists()) return "";
		StringBuilder sb = new StringBuilder();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			// Open the file
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis, "UTF-8");
			reader = new BufferedReader(isr);
			// Read the lines of the file 
			int i = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				// The newline goes only between lines, so "a\r\nb\n" comes back as "a\nb" and the
				// trailing terminator is dropped.
				if (i++ != 0) sb.append("\n");
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(reader);
			IoUtils.close(isr);
			IoUtils.close(fis);
		}
		return sb.toString();
	}

	public static void writeFile(String path, String content) {
		writeFile(new File(path), content);
	}

	/**
	 * Write string to file.
	 */
	public static void writeFile(File file, String content) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			// Existing content is replaced; content.getBytes() encodes with the platform default
			// charset.
			fos = new FileOutputStream(file);
			is = new ByteArrayInputStream(content.getBytes());
			byte[] buffer = new byte[64];
			int size = 0;
			while ((size = is.read(buffer)) > 0) {
				fos.write(buffer, 0, size);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(fos);
			IoUtils.close(is);
		}
	}

	public static File getFile(String path) {
		return getFile(new File(path));
	}

	public static File getFile(File path) {
		// Only missing directories are created, never the file itself, and the same File is always
		// returned.
		if (path.exists()) {
			return path;
		} else {
			File pex = path;
			// mkdirs on the first missing parent also creates its missing ancestors, so for
			// /a/b/c.txt with /a absent the first pass creates /a and /a/b, and the next pass sees
			// that /a exists and stops.
			do {
				pex = pex.getParentFile();
			} while (pex != null && !pex.exists() && pex.mkdirs());
			return path;
		}
	}

	public static File getFile(String parent, String child) {
		return getFile(new File(parent, child));
	}

	public static File getFile(File parent, String child) {
		return getFile(new File(parent, child));
	}
}
