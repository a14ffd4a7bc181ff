/*
 * Copies a file from a path into the shared MediaStore image or video collection. The two public
 * methods differ only in the collection URI, fallback MIME type and folder they pass to save. save
 * checks that the file exists, inserts a new MediaStore row, then streams the file's bytes into
 * that row. Every failure ends in false, never in an exception.
 */
package com.u8.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picture or a video of the game into the system gallery (MediaStore).
 */
public class SaveMediaUtils {

	public static boolean saveImgFileToAlbum(Context context, String filePath) {
		return save(context, filePath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png",
				Environment.DIRECTORY_PICTURES);
	}

	public static boolean saveVideoToAlbum(Context context, String filePath) {
		return save(context, filePath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4",
				Environment.DIRECTORY_MOVIES);
	}

	private static boolean save(Context context, String filePath, Uri collection, String mimeType, String dir) {
		File file = new File(filePath);
		if (!file.exists()) {
			Log.e("s6", "save to album, no file " + filePath);
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		// When the file name yields a MIME type, that type wins over the caller's default. The
		// default is used only for names the guess does not recognise.
		String guessed = java.net.URLConnection.guessContentTypeFromName(file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, guessed != null ? guessed : mimeType);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
		ContentResolver resolver = context.getContentResolver();
		// insert gives null when no row could be created, and nothing is written then.
		Uri uri = resolver.insert(collection, values);
		if (uri == null) {
			return false;
		}
		// Both streams close automatically at the end of the block. The copy moves up to 8192
		// bytes per pass until read returns -1.
		try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
