/*
 * Draws a bitmap loaded from a file path inside the view, scaled to fill and crop it like
 * center-crop, with optional rounded corners and a stroked border. The bitmap is painted through a
 * BitmapShader whose matrix maps it into view coordinates. Each corner can be left square by
 * painting extra patches and lines after the rounded shapes. Size changes and loadImage both run
 * setup, which reloads the bitmap at the current width, rebuilds the rects, shader and matrix, and
 * requests a redraw; onDraw only uses what setup produced.
 */
package com.helpshift.support.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.helpshift.R;
import com.helpshift.support.util.AttachmentUtil;

public class RoundedImageView extends ImageView {

    private final Matrix shaderMatrix = new Matrix();
    /**
     * Only returned by getScaleType; the crop math in updateShaderMatrix is fixed and does not
     * read it.
     */
    private ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private RectF drawableRect;
    private RectF borderRect;
    /**
     * Indexed by the Corner constants; true leaves that corner with the rounded shape.
     */
    private boolean[] isCornerRounded;

    private Paint bitmapPaint;
    private Paint borderPaint;

    private int borderColor;
    private float borderWidth;
    private float cornerRadius;

    private BitmapShader bitmapShader;
    private Bitmap imageBitmap;
    private String imagePath;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Scale factor from bitmap pixels to view pixels, set in updateShaderMatrix.
     */
    private float imageScale;

    /**
     * Index positions into isCornerRounded.
     */
    private static class Corner {
        static final int TOP_LEFT = 0;
        static final int TOP_RIGHT = 1;
        static final int BOTTOM_LEFT = 2;
        static final int BOTTOM_RIGHT = 3;
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawableRect = new RectF();
        borderRect = new RectF();
        isCornerRounded = new boolean[4];

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0);
        borderColor = typedArray.getColor(R.styleable.RoundedImageView_borderColor, Color.WHITE);
        borderWidth = typedArray.getDimension(R.styleable.RoundedImageView_borderWidth, 0.0f);
        // A negative width is clamped to zero; the corner radius gets no such clamp.
        if (borderWidth < 0) { borderWidth = 0; }

        cornerRadius = typedArray.getDimension(R.styleable.RoundedImageView_cornerRadius, 0.0f);

        // Each corner defaults to rounded when its attribute is absent.
        isCornerRounded[Corner.TOP_LEFT] = typedArray.getBoolean(R.styleable.RoundedImageView_roundedTopLeft, true);
        isCornerRounded[Corner.TOP_RIGHT] = typedArray.getBoolean(R.styleable.RoundedImageView_roundedTopRight, true);
        isCornerRounded[Corner.BOTTOM_LEFT] = typedArray.getBoolean(R.styleable.RoundedImageView_roundedBottomLeft, true);
        isCornerRounded[Corner.BOTTOM_RIGHT] = typedArray.getBoolean(R.styleable.RoundedImageView_roundedBottomRight, true);
        typedArray.recycle();

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is decoded at the view width and the rects follow the view size, so both must
        // be rebuilt whenever the size changes.
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the null check so a dropped shader is also cleared from the paint.
        bitmapPaint.setShader(bitmapShader);
        if (bitmapShader == null) {
            return;
        }
        if (borderWidth > 0) {
            // The image radius is reduced by the border width so its curve follows the inner edge
            // of the stroke; for radius 20 and border 4 the image uses 16.
            canvas.drawRoundRect(drawableRect, cornerRadius - borderWidth, cornerRadius - borderWidth, bitmapPaint);
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            // Square patches and lines are drawn after the rounded shapes so they paint over the
            // curves at those corners.
            redrawBitmapForSquareCorners(canvas);
            redrawBorderForSquareCorners(canvas);
        } else {
            canvas.drawRoundRect(drawableRect, cornerRadius, cornerRadius, bitmapPaint);
            redrawBitmapForSquareCorners(canvas);
        }
    }

    private void setup() {
        loadImageBitmap();
        // Without a bitmap the shader is dropped while the rects and matrix keep their previous
        // values, and a redraw is requested.
        if (imageBitmap == null) {
            bitmapShader = null;
            invalidate();
        } else if (getWidth() > 0 && getHeight() > 0) {
            bitmapWidth = imageBitmap.getWidth();
            bitmapHeight = imageBitmap.getHeight();
            borderRect.set(0, 0, getWidth(), getHeight());
            drawableRect.set(borderRect);
            // The stroke is centered on the border rect, so it is inset by half the border width
            borderRect.inset(borderWidth/2f, borderWidth/2f);
            // The image area sits inside the full stroke, so it is inset by the whole border
            // width.
            drawableRect.inset(borderWidth, borderWidth);
            bitmapShader = new BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            updateShaderMatrix();
            invalidate();
        }
    }

    private void loadImageBitmap() {
        if (!TextUtils.isEmpty(imagePath) && getWidth() > 0) {
            // Decoding is sized to the current width, so a view that has not been laid out yet
            // gets no bitmap.
            imageBitmap = AttachmentUtil.getBitmap(imagePath, getWidth());
        } else {
            imageBitmap = null;
        }
    }

    /**
     * The path is trimmed before comparing, so a path that differs only in surrounding spaces is
     * treated as the same image. The same path with a bitmap already loaded does nothing, while
     * the same path without one, such as one set before layout, retries the load. Null clears the
     * path, and setup then drops the shader.
     */
    public void loadImage(String imagePath) {
        if (imagePath != null) {
            imagePath = imagePath.trim();
            if (imagePath.equals(this.imagePath)) {
                if (imageBitmap == null) {
                    setup();
                }
            } else {
                this.imagePath = imagePath;
                setup();
            }
        } else {
            this.imagePath = null;
            setup();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    /**
     * Each corner marked square gets a radius-sized square filled with the shader paint. The
     * shader is mapped in view coordinates, so the square shows the matching image pixels and
     * fills in the area the curve cut away. With a zero radius the rounded rect is already square
     * and nothing is added.
     */
    private void redrawBitmapForSquareCorners(Canvas canvas) {
        if (cornerRadius > 0) {
            float left = drawableRect.left;
            float top = drawableRect.top;
            float right = left + drawableRect.width();
            float bottom = top + drawableRect.height();
            float radius = cornerRadius;

            RectF r = new RectF();
            if (!isCornerRounded[Corner.TOP_LEFT]) {
                r.set(left, top, left + radius, top + radius);
                canvas.drawRect(r, bitmapPaint);
            }
            if (!isCornerRounded[Corner.TOP_RIGHT]) {
                r.set(right - radius, top, right, top + radius);
                canvas.drawRect(r, bitmapPaint);
            }
            if (!isCornerRounded[Corner.BOTTOM_LEFT]) {
                r.set(left, bottom - radius, left + radius, bottom);
                canvas.drawRect(r, bitmapPaint);
            }
            if (!isCornerRounded[Corner.BOTTOM_RIGHT]) {
                r.set(right - radius, bottom - radius, right, bottom);
                canvas.drawRect(r, bitmapPaint);
            }
        }
    }

    /**
     * For each square corner, two border-width lines along the border rect's edges meet at the
     * corner point. Some start lineOffset beyond the corner so the stroke ends overlap and leave
     * no notch.
     */
    private void redrawBorderForSquareCorners(Canvas canvas) {
        if (cornerRadius > 0) {
            float left = borderRect.left;
            float top = borderRect.top;
            float right = left + borderRect.width();
            float bottom = top + borderRect.height();
            float radius = cornerRadius;
            float lineOffset = borderWidth;
            if (!isCornerRounded[Corner.TOP_LEFT]) {
                canvas.drawLine(left - lineOffset, top, left + radius, top, borderPaint);
                canvas.drawLine(left, top - lineOffset, left, top + radius, borderPaint);
            }
            if (!isCornerRounded[Corner.TOP_RIGHT]) {
                canvas.drawLine(right - radius - lineOffset, top, right, top, borderPaint);
                canvas.drawLine(right, top - lineOffset, right, top + radius, borderPaint);
            }
            if (!isCornerRounded[Corner.BOTTOM_RIGHT]) {
                canvas.drawLine(right - radius - lineOffset, bottom, right + lineOffset, bottom, borderPaint);
                canvas.drawLine(right, bottom - radius, right, bottom, borderPaint);
            }
            if (!isCornerRounded[Corner.BOTTOM_LEFT]) {
                canvas.drawLine(left - lineOffset, bottom, left + radius, bottom, borderPaint);
                canvas.drawLine(left, bottom - radius, left, bottom, borderPaint);
            }
        }
    }

    private void updateShaderMatrix() {
        if (imageBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float dx = 0;
            float dy = 0;

            // Scales so the bitmap covers the drawable rect in both directions and centers the
            // overflowing side, cropping it. For a 200x100 bitmap in a 100x100 rect, scale is 1.0
            // and dx is (100 - 200) * 0.5 = -50. Equal aspect ratios take the else branch.
            if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
                imageScale = drawableRect.height() / (float) bitmapHeight;
                dx = (drawableRect.width() - bitmapWidth * imageScale) * 0.5f;
            } else {
                imageScale = drawableRect.width() / (float) bitmapWidth;
                dy = (drawableRect.height() - bitmapHeight * imageScale) * 0.5f;
            }

            shaderMatrix.setScale(imageScale, imageScale);
            // The centering offsets are cast to whole pixels, then shifted by the border width so
            // the image starts at the inner edge of the stroke, where drawableRect begins.
            shaderMatrix.postTranslate(
                    (int) (dx + 0.5f) + borderWidth,
                    (int) (dy + 0.5f) + borderWidth
            );
            bitmapShader.setLocalMatrix(shaderMatrix);
        }
    }
}
