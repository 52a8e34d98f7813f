/*
 * Draws a rotating 270-degree arc as a loading spinner that keeps itself animating by asking for a
 * redraw on each draw.
 */
package com.sydalix.obsidiango.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Summary spinning arc; it turns a little on every draw and asks to be drawn again
 */
public class LoadingProgress extends Drawable {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private float mAngle = 0;

    /**
     * @param size   stroke width in dp
     * @param colour arc colour, e.g. "#DFC3B7"
     */
    public LoadingProgress(Context context, int size, String colour) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Converts dp to pixels, so 3 at density 2 gives a 6px stroke.
        mPaint.setStrokeWidth(size * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor(colour));
    }

    @Override
    public void draw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        // The stroke straddles the arc's path, so the square is shrunk by one stroke width to stay
        // inside the bounds: 100×80 bounds with a 6px stroke give a 74px square centred in them.
        float side = Math.min(getBounds().width(), getBounds().height()) - 2 * half;
        mRect.set(getBounds().centerX() - side / 2, getBounds().centerY() - side / 2,
                getBounds().centerX() + side / 2, getBounds().centerY() + side / 2);
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
        // Advances 10 degrees per frame, so one turn takes 36 draws; the modulo keeps the angle
        // between 0 and 350.
        mAngle = (mAngle + 10) % 360;
        // Requests the next frame through the drawable's callback; with no callback set, the arc
        // stays still.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because most of the bounds stay undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
