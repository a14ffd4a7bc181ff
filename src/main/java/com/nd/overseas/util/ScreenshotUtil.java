/*
 * Saves bitmaps as JPEG images, either in the shared Pictures/nd_overseas folder or in the
 * MediaStore image collection, and captures Views into bitmaps. saveScreenshot inserts through
 * MediaStore.Images.Media.insertImage and looks up the file path with getPathFromUri. It then
 * either copies a JPEG into Pictures/nd_overseas with copyFileToPictures and deletes the original,
 * or writes the bitmap again with saveBitmapToFile, and finally asks MediaScanClient to scan the
 * path. saveBitmapToGallery is a separate MediaStore route that uses a relative path and the
 * pending flag on Android Q and above. getViewBitmap, measureViewBitmap and drawViewToBitmap turn
 * a View into a Bitmap through its drawing cache or a Canvas.
 */
package com.nd.overseas.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 截屏工具类
 */
public class ScreenshotUtil {

	/**
	 * 保存bitmap到Pictures/nd_overseas下的jpg文件，并通知媒体库扫描
	 */
	public static String saveBitmapToFile(Context context, Bitmap bitmap) {
		String Path = null;
		// This is the public Pictures directory on shared storage; the result of mkdirs is not
		// checked, so a failure shows up as an exception when the stream is opened, and the catch
		// below handles it.
		File picDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);

	 	File nd_overseas = new File(picDir,"nd_overseas");
		if (!nd_overseas.exists()){
			nd_overseas.mkdirs();
		}

	 	// The name comes from the millisecond clock, so two saves in the same millisecond target
	 	// the same file and the second overwrites the first.
	 	String fileName = System.currentTimeMillis()+".jpg";
	 	File file = new File(nd_overseas, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; flush pushes the bytes to the file before
			// the scan broadcast is sent.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();

			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri localUri = Uri.parse("file://" + file.getAbsolutePath());
			intent.setData(localUri);
			context.sendBroadcast(intent);


		} catch (Exception e) {
			e.printStackTrace();
			Path = null;
		}finally {
			if (fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return Path;
	}

	public static boolean saveBitmapToGallery(Context context, Bitmap photo) {
		try {
			String time = String.valueOf(System.currentTimeMillis());
			String displayName = time;
			String relativePath = Environment.DIRECTORY_PICTURES + File.separator + "nd_overseas";

			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
			// RELATIVE_PATH and IS_PENDING exist only from Android Q; while pending, the item
			// stays hidden from other apps until the update below clears the flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
				contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);
			}
			ContentResolver contentResolver = context.getContentResolver();

			// A null Uri means the provider refused the insert and nothing has been written yet.
			Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			if (uri == null) {
				return false;
			}

			// try-with-resources closes the stream even when compression fails; the IOException
			// then reaches the outer catch, which logs and returns false.
			try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
				if (!photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
					throw new IOException("Failed to compress");
				}
				// The same ContentValues object is cleared so that the update sends only the
				// pending flag and the expiry.
				contentValues.clear();
				contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
				contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
				contentResolver.update(uri, contentValues, null, null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					contentValues.put(MediaStore.MediaColumns.IS_PENDING, false);
				}
			}
			return true;
		}catch (Exception e){
			LogDebug.d("ScreentShotUtil","error:"+e.getMessage(),context);
			return false;
		}
	}

	/**
	 * 保存截图到系统相册
	 */
	public static boolean saveScreenshot(Context context, Bitmap bitmap) {

		try{
			// 1.插入到系统相册
			String path = null;
			try {
				// insertImage returns the new content Uri as a string; any failure here, including
				// a failed path lookup, leaves path null and falls through to saveBitmapToFile.
				String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "nd account screenshot", "nd account screenshot");
				path = getPathFromUri(context, Uri.parse(uri));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 相册文件为jpg时复制到Pictures目录并删除原文件，否则直接保存bitmap
			if (path != null && (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg"))) {
				// The media store's own JPEG file is copied into Pictures/nd_overseas.
				File file = new File(path);
				// The source is deleted below only when the copy succeeded.
				String copied = copyFileToPictures(context, file);

				if (copied != null && file.exists()) {
					file.delete();
				}
			} else {
				path = saveBitmapToFile(context, bitmap);
			}

			// 2.通知媒体库扫描
			if (!TextUtils.isEmpty(path)) {
				// The scan runs asynchronously once the service connects, so this method returns
				// before the scan completes.
				new MediaScanClient(context, path, "image/jpeg").connect();
			}
			// true means no exception escaped the outer try; it doesn't confirm that a file was
			// written.
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据Uri查询文件路径
	 */
	private static String getPathFromUri(Context context, Uri uri) {
		Cursor cursor = null;
		try{
			// DATA is the media store column that holds the file path.
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri,proj, null, null, null);
			// getColumnIndexOrThrow throws if DATA is missing from the result; the exception
			// propagates to saveScreenshot's inner catch.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String s = cursor.getString(column_index);
			return s;
		}finally {
			if (cursor!=null){
				cursor.close();
			}
		}

	}

	/**
	 * 复制文件到pictures
	 */
	public static String copyFileToPictures(Context context, File srcFile) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		// A null or missing source returns null without touching storage.
		if (srcFile != null && srcFile.exists()) {
			File picDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);
			File nd_overseas = new File(picDir,"nd_overseas");
			if (!nd_overseas.exists()){
				nd_overseas.mkdirs();
			}

			String fileName = System.currentTimeMillis()+".jpg";
			File file = new File(nd_overseas, fileName);

			try {
				inputStream = new FileInputStream(srcFile);
				outputStream = new FileOutputStream(file);
				int len = 0;
				byte[] buf = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte
				// file takes reads of 1024, 1024 and 452 bytes.
				while ((len = inputStream.read(buf)) > 0) {
					outputStream.write(buf, 0, len);
				}

				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri localUri = Uri.parse("file://" + file.getAbsolutePath());
				intent.setData(localUri);
				context.sendBroadcast(intent);
				// The copy's absolute path is the success signal that saveScreenshot checks before
				// deleting the source.
				return file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * One instance handles one scan: connect() binds the scanner service, onMediaScannerConnected
	 * issues the scan and onScanCompleted disconnects.
	 */
	private static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection scanner;

		private String filePath;
		private String mimeType;

		// 对指定文件scan
		private MediaScanClient(Context context, String filePath, String mimeType) {
			this.filePath = filePath;
			this.mimeType = mimeType;

			// Passing this as the client routes both the connection and the completion callbacks
			// back to this instance.
			this.scanner = new MediaScannerConnection(context, this);
		}

		private void connect() {
			scanner.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// scanFile may only be called once the connection is up, which is why it runs here and
			// not in connect().
			scanner.scanFile(filePath, mimeType);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			scanner.disconnect();
		}
	}


    /**
     * 获取指定View的截屏
     */
    public static Bitmap getViewBitmap(View view) {
        try {
            // Enabling the cache lets buildDrawingCache render the view into a bitmap that the
            // view itself holds.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            // The fallback can still return null, and so can this method.
            if (bitmap == null) {
                // 缓存为空时先测量布局再获取
                bitmap = measureViewBitmap(view);
            }
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 子view 生成bitmap
     */
    public static Bitmap measureViewBitmap(View view) {
        // UNSPECIFIED with size 0 lets the view choose its own preferred size with no parent
        // constraint.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        /**
         * 先measure确定View的大小，再layout确定View的边界
         */
        view.measure(widthSpec, heightSpec);
        // Lays the view out at the origin with its measured size, so a view measuring 300x120 gets
        // bounds (0,0)-(300,120).
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        /**
         *     调用View的buildDrawingCache 方法来初始化View的绘图缓存；
         *     调用View的getDrawingCache 方法来获取 bitmap
         */
        view.buildDrawingCache();

        // The returned bitmap is the view's cache and can still be null.
        return view.getDrawingCache();
    }

    /**
     * 通过draw生成bitmap
     */
    public static Bitmap drawViewToBitmap(View view) {
        try {
            // Uses the current width and height, so the view must already be laid out; a size of 0
            // makes createBitmap throw, and that is caught and yields null. ARGB_8888 takes 4
            // bytes per pixel, so 100x200 needs 80,000 bytes.
            Bitmap bitmapResult = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapResult);
            // draw renders the view and its children onto the canvas without using the drawing
            // cache.
            view.draw(canvas);
            return bitmapResult;
        } catch (Exception e) {
        }
        return null;
    }

}
