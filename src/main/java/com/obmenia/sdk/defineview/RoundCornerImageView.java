/*
 * Draws the image through a rounded-rect clip rebuilt each frame from the view's size.
 */
package com.obmenia.sdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to corners rounded by 8 dp.
 */
public class RoundCornerImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 dp in pixels: at density 2.0 the radius is 16 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Clip comes before super.onDraw so the picture is drawn inside it.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
