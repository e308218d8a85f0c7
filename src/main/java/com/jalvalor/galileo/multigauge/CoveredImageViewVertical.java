/*
 * Only the clip differs from CoverdImageView. At uncovered 0.25 on a 200-pixel-high view the clip
 * spans y 150 to 200, so it grows upward.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A CoverdImageView that uncovers its image bottom to top.
 */
public class CoveredImageViewVertical extends CoverdImageView {

    public CoveredImageViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void clipToUncovered(Canvas canvas, float uncovered) {
        canvas.clipRect(0, getHeight() * (1f - uncovered), getWidth(), getHeight());
    }
}
