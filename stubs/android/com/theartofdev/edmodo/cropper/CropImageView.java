/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, not served
 * here). The layouts name it as a tag. It shows the bitmap with a crop window, which the user drags
 * to move and resizes by its bottom right corner, and getCroppedImage cuts that part out of the
 * bitmap.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with a crop window over its bitmap.
 */
public class CropImageView extends AppCompatImageView {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_RESIZE = 2;

    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchRadius;
    private Bitmap mBitmap;
    private boolean mFixedAspectRatio;
    private int mDrag = DRAG_NONE;
    private float mLastX;
    private float mLastY;

    /**
     * The crop window, in bitmap pixels.
     */
    private final RectF mCropRect = new RectF();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mDimPaint.setColor(0xB0000000);
        mBorderPaint.setColor(0xAAFFFFFF);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
    }

    /**
     * Shows the bitmap with the crop window 10% inside its edges.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
        resetCropRect();
    }

    /**
     * With a fixed aspect ratio (1:1, the library's default) the crop window stays square.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    /**
     * The part of the bitmap inside the crop window, or null when there is no bitmap.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        Rect crop = new Rect();
        mCropRect.round(crop);
        crop.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return Bitmap.createBitmap(mBitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    private void resetCropRect() {
        if (mBitmap == null) {
            return;
        }
        float width = mBitmap.getWidth() * 0.8f;
        float height = mBitmap.getHeight() * 0.8f;
        if (mFixedAspectRatio) {
            width = Math.min(width, height);
            height = width;
        }
        float left = (mBitmap.getWidth() - width) / 2;
        float top = (mBitmap.getHeight() - height) / 2;
        mCropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Maps bitmap pixels to this view's coordinates.
     */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.preScale(getDrawable().getIntrinsicWidth() / (float) mBitmap.getWidth(),
                getDrawable().getIntrinsicHeight() / (float) mBitmap.getHeight());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF window = new RectF();
        bitmapToView().mapRect(window, mCropRect);
        canvas.drawRect(0, 0, getWidth(), window.top, mDimPaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), mDimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, mDimPaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, mDimPaint);
        canvas.drawRect(window, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        Matrix toBitmap = new Matrix();
        bitmapToView().invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corner = {mCropRect.right, mCropRect.bottom};
                bitmapToView().mapPoints(corner);
                if (Math.hypot(event.getX() - corner[0], event.getY() - corner[1]) <= mTouchRadius) {
                    mDrag = DRAG_RESIZE;
                } else if (mCropRect.contains(point[0], point[1])) {
                    mDrag = DRAG_MOVE;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == DRAG_MOVE) {
                    moveCropRect(point[0] - mLastX, point[1] - mLastY);
                } else if (mDrag == DRAG_RESIZE) {
                    resizeCropRect(point[0], point[1]);
                }
                invalidate();
                break;
            default:
                mDrag = DRAG_NONE;
                break;
        }
        mLastX = point[0];
        mLastY = point[1];
        return true;
    }

    /**
     * Moves the window, keeping it inside the bitmap.
     */
    private void moveCropRect(float dx, float dy) {
        dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
        dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
        mCropRect.offset(dx, dy);
    }

    /**
     * Puts the window's bottom right corner at the point, inside the bitmap and at least a tenth
     * of its smaller side large; square when the aspect ratio is fixed.
     */
    private void resizeCropRect(float x, float y) {
        float minSize = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 10f;
        float width = Math.max(minSize, Math.min(x, mBitmap.getWidth()) - mCropRect.left);
        float height = Math.max(minSize, Math.min(y, mBitmap.getHeight()) - mCropRect.top);
        if (mFixedAspectRatio) {
            width = Math.min(Math.max(width, height),
                    Math.min(mBitmap.getWidth() - mCropRect.left, mBitmap.getHeight() - mCropRect.top));
            height = width;
        }
        mCropRect.right = mCropRect.left + width;
        mCropRect.bottom = mCropRect.top + height;
    }
}
