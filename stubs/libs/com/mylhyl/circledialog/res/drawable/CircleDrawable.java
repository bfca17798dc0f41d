package com.mylhyl.circledialog.res.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Stands in for CircleDialog's CircleDrawable: a filled
 * background with its own radius at each corner (left-top, right-top, right-bottom, left-bottom).
 */
public class CircleDrawable extends GradientDrawable {

    public CircleDrawable(int backgroundColor, int leftTopRadius, int rightTopRadius, int rightBottomRadius, int leftBottomRadius) {
        setColor(backgroundColor);
        setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
    }
}
