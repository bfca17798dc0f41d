/*
 * Converts dp to whole pixels by scaling with the display density and rounding. For example, 10 dp
 * at density 2.75 gives 27.5 + 0.5, which is 28.
 */
package com.example.xotucher.obu.tools;

import android.content.Context;

/**
 * @Description Dp与Px之间的转换工具类
 */

public class DensityUtil {
    public static int dpToPx(Context context, int dp){
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp*density + 0.5f);
    }
}
