package com.mylhyl.circledialog.j.a;

import android.graphics.drawable.GradientDrawable;

/**
 * Stands in for CircleDialog's CircleDrawable (here named a_2, as its callers name it): a filled
 * background with its own radius at each corner (left-top, right-top, right-bottom, left-bottom).
 */
public class a_2 extends GradientDrawable {

    public a_2(int backgroundColor, int leftTopRadius, int rightTopRadius, int rightBottomRadius, int leftBottomRadius) {
        setColor(backgroundColor);
        setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
    }
}
