/*
 * Stand-in for q.rorbin.badgeview.QBadgeView (badgeview library, not served here). The library
 * wraps its target in a container to draw on it; this stand-in draws the same count badge in the
 * target's overlay, which leaves the target's parent (a bottom navigation menu) untouched.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A red badge with a count at the top right corner of its target. 0 hides it, a negative count
 * shows a dot, and counts above 99 show "99+".
 */
public class QBadgeView extends Drawable {

    private final float mDensity;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private int mBadgeNumber;
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mBadgePaint.setColor(0xFFE84E40);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(11 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mOffsetX = mDensity;
        mOffsetY = mDensity;
    }

    /**
     * Puts the badge on this view, off the one it was on before.
     */
    public QBadgeView bindTarget(View target) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(this);
        }
        mTarget = target;
        target.getOverlay().add(this);
        update();
        return this;
    }

    /**
     * The badge's distance from the target's right and top edges.
     */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? offsetX * mDensity : offsetX;
        mOffsetY = isDpValue ? offsetY * mDensity : offsetY;
        update();
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        update();
        return this;
    }

    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    private void update() {
        if (mTarget != null) {
            setBounds(0, 0, mTarget.getWidth(), mTarget.getHeight());
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mTarget == null || mBadgeNumber == 0) {
            return;
        }
        String text = mBadgeNumber < 0 ? "" : mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
        float padding = 5 * mDensity;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float height = text.isEmpty() ? padding * 2 : metrics.descent - metrics.ascent + padding;
        float width = Math.max(height, mTextPaint.measureText(text) + padding * 2);
        float right = mTarget.getWidth() - mOffsetX;
        RectF badge = new RectF(right - width, mOffsetY, right, mOffsetY + height);
        canvas.drawRoundRect(badge, height / 2, height / 2, mBadgePaint);
        canvas.drawText(text, badge.centerX(), badge.centerY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBadgePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBadgePaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
