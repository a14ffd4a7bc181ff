/*
 * Draws a horizontal progress bar from three bitmaps: a fill stretched from the left edge to a
 * split point, a thumb ending at that point, and an unfilled image stretched from the split to the
 * right of the visible area. onDraw recomputes the split each time from mProgress and
 * mMaxProgress. setProgress triggers a redraw, while the max and bitmap setters only take effect
 * at the next redraw.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.tmgp.cosmobile.R;

public class FljProgressBar extends View {

	private final static float DEF_MIN_PROGRESS = 0;
	private final static float DEF_MAX_PROGRESS = 100;

	private float mProgress = DEF_MIN_PROGRESS;
	private float mMaxProgress = DEF_MAX_PROGRESS;

	private Rect mUnProgressRect = new Rect();
	private Rect mProgressRect = new Rect();
	private Rect mThumbRect = new Rect();
	private Rect mDstRect = new Rect();

	private Bitmap mThumb;
	private Bitmap mProgressBitmap;
	private Bitmap mUnProgressBitmap;

	/**
	 * The thumb and fill come from fixed drawables; drawableId supplies the unfilled image.
	 */
	public FljProgressBar(Context context,int left,int top,int drawableId) {
		super(context);
		mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_right);
		mProgressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_curindex);
		mUnProgressBitmap  = BitmapFactory.decodeResource(getResources(), drawableId);
	}

	/**
	 * A bar built from a layout has no unfilled image until setUnProgressBitmap is called. onDraw
	 * skips null or recycled fill and unfilled bitmaps.
	 */
	public FljProgressBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_right);
		mProgressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_progress_curindex);
		mMaxProgress = DEF_MAX_PROGRESS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getLocalVisibleRect(mDstRect);

		// The width is read before left is overwritten. Example: for a fully visible
		// 400-pixel-wide view at 25 of 100, the split is 100. The fill covers 0–100, the thumb
		// runs from 100 minus its width up to 100, and the unfilled image covers 100–400.
		mDstRect.left = (int) (mDstRect.width() * mProgress/ mMaxProgress);

        mProgressRect.left = 0;
        mProgressRect.top=0;
        mProgressRect.right = mDstRect.left;
        mProgressRect.bottom = mDstRect.height();

        mThumbRect.left = mDstRect.left - mThumb.getWidth();
        mThumbRect.top = mDstRect.top;
        mThumbRect.right = mDstRect.left;
        mThumbRect.bottom = mDstRect.bottom;

        if(mProgressBitmap != null && !mProgressBitmap.isRecycled()){
            canvas.drawBitmap(mProgressBitmap,null,mProgressRect,null);
        }

		if(mThumb != null && !mThumb.isRecycled()){
			canvas.drawBitmap(mThumb,null,mThumbRect,null);
		}

		if(mUnProgressBitmap != null && !mUnProgressBitmap.isRecycled()){
			canvas.drawBitmap(mUnProgressBitmap,null,mDstRect,null);
		}
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		// Clamps only from above: values over the max become the max, and negatives pass through.
		this.mProgress = Math.min(mMaxProgress, progress);
		invalidate();
	}

	public float getMaxProgress() {
		return mMaxProgress;
	}

	public void setMaxProgress(float maxProgress) {
		this.mMaxProgress = maxProgress;
	}

	public Bitmap getThumb() {
		return mThumb;
	}

	public void setThumb(Bitmap thumb) {
		this.mThumb = thumb;
	}

	public Bitmap getProgressBitmap() {
		return mProgressBitmap;
	}

	public void setProgressBitmap(Bitmap progressBitmap) {
		this.mProgressBitmap = progressBitmap;
	}

	public Bitmap getUnProgressBitmap() {
		return mUnProgressBitmap;
	}

	public void setUnProgressBitmap(Bitmap unProgressBitmap) {
		this.mUnProgressBitmap = unProgressBitmap;
	}
}
