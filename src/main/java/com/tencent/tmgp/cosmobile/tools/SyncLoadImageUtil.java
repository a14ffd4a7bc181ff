/*
 * Displays images from URLs into ImageViews through the Universal Image Loader singleton. The
 * option sets use one placeholder drawable for loading, for an empty URI and for failure. A null
 * or empty URL skips the loader and shows the placeholder directly.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SyncLoadImageUtil {
	/**
	 * The caller chooses the caching. IN_SAMPLE_INT downsamples by whole-number factors, and
	 * RGB_565 stores 2 bytes per pixel with no alpha.
	 */
	public static DisplayImageOptions getDisplayImageOptions_Cache(
			int defaultImg, boolean cacheInMemory, boolean cacheOnDisc) {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(cacheInMemory)
				.cacheOnDisc(cacheOnDisc).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * Same as getDisplayImageOptions_Cache with both memory and disc caching turned on.
	 */
	public static DisplayImageOptions getDisplayImageOptions(int defaultImg) {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}
	/**
	 * ARGB_8888 keeps alpha and full colour at 4 bytes per pixel, so a 1000x1000 image takes about
	 * 4 MB instead of the 2 MB it takes with RGB_565.
	 */
	public static DisplayImageOptions getDisplayClearImageOptions(int defaultImg) {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		return options;
	}
	/**
	 * progressBar is shown when loading starts and hidden on completion, failure or cancellation.
	 * It must not be null, because every path, including an empty URL, calls setVisibility on it.
	 */
	public static void loadImage(final String url, ImageView imageView,
			int defImgIdentifier, final View progressBar) {
		if (url != null && !url.isEmpty()) {
			ImageLoader.getInstance().displayImage(url, imageView,
					getDisplayImageOptions(defImgIdentifier),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progressBar.setVisibility(View.GONE);
							super.onLoadingCancelled(imageUri, view);
						}
					});
		} else {
			progressBar.setVisibility(View.GONE);
			imageView.setImageResource(defImgIdentifier);
		}
	}

	/**
	 * The caller's listeners are passed to the loader unchanged, with the default RGB_565 options.
	 */
	public static void loadImage(final String url, ImageView imageView,
			int defImgIdentifier, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		if (url != null && !url.isEmpty()) {
			ImageLoader.getInstance().displayImage(url, imageView,
					getDisplayImageOptions(defImgIdentifier), listener, progressListener);
		} else {
			imageView.setImageResource(defImgIdentifier);
		}
	}

	/**
	 * Same as the listener overload of loadImage but uses the ARGB_8888 options, for images where
	 * colour depth or transparency matters.
	 */
	public static void loadClearImage(final String url, ImageView imageView,
			int defImgIdentifier, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		if (url != null && !url.isEmpty()) {
			ImageLoader.getInstance().displayImage(url, imageView,
					getDisplayClearImageOptions(defImgIdentifier), listener, progressListener);
		} else {
			imageView.setImageResource(defImgIdentifier);
		}
	}

	/**
	 * Clears only the memory cache, not the disc cache. System.gc is only a request to the
	 * runtime.
	 */
	public static void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}
}
