package com.jalvalor.galileo.multigauge;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image can be uncovered step by step, left to right, by reveal. Until reveal
 * is called the whole image shows.
 */
public class CoverdImageView extends ImageView {

    private long revealStart;
    private int revealDuration;

    public CoverdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Covers the image and uncovers it over the given time.
     */
    public void reveal(int milliseconds) {
        revealDuration = milliseconds;
        revealStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float uncovered = revealDuration <= 0 ? 1f
                : Math.min(1f, (SystemClock.uptimeMillis() - revealStart) / (float) revealDuration);
        canvas.save();
        clipToUncovered(canvas, uncovered);
        super.onDraw(canvas);
        canvas.restore();
        if (uncovered < 1f) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Limits the drawing to the uncovered share (0 to 1) of the view: its left part.
     */
    void clipToUncovered(Canvas canvas, float uncovered) {
        canvas.clipRect(0, 0, getWidth() * uncovered, getHeight());
    }
}
