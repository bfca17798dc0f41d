/*
 * Draws three concentric rings in the middle of the view with a 4-pixel anti-aliased stroke in one
 * fixed color; nothing moves, and each onDraw paints the same sizes again.
 */
package com.example.xotucher.obu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings around the centre of the first-use guide, the "searching for the device" picture.
 */
public class WaterRippleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xff00cca1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        for (int ring = 1; ring <= 3; ring++) {
            // Radii are thirds of half the shorter side, less 2: a 300x200 view gives radius 100
            // and rings of about 31.3, 64.7 and 98, and the 2 keeps the outer ring's half-stroke
            // inside the view.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * ring / 3f - 2, paint);
        }
    }
}
