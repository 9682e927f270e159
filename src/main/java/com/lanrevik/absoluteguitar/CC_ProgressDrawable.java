/*
 * Paints a horizontal progress bar in two colours and redraws it whenever the level changes.
 */
package com.lanrevik.absoluteguitar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Progress bar drawable: the background colour over the whole bounds, and the foreground colour
 * from the left over the share given by the level (0..10000, set by ProgressBar.setProgress).
 */
public class CC_ProgressDrawable extends Drawable {

    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CC_ProgressDrawable(int foreground, int background) {
        foregroundPaint.setColor(foreground);
        backgroundPaint.setColor(background);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, backgroundPaint);
        // The level runs 0..10000, so the fill is that fraction of the width: width 300 at level
        // 2500 gives 300 * 0.25 = 75 px from the left edge.
        float filled = b.width() * (getLevel() / 10000f);
        // Drawn over the background, so the foreground covers the filled part and the rest keeps
        // the background colour.
        canvas.drawRect(b.left, b.top, b.left + filled, b.bottom, foregroundPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true reports that the look changed; invalidateSelf asks the host view to call
        // draw again.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints share the alpha so the bar fades as one.
        foregroundPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        foregroundPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the colours and alpha may let what lies beneath show through.
        return PixelFormat.TRANSLUCENT;
    }
}
