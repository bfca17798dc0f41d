/*
 * Converts dp to pixels and reports screen size from the display metrics, reading each value once
 * and keeping it in static fields for later calls.
 */
package app.display;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    private static float density = 0.0F;

    /**
     * Rounds to nearest by adding 0.5 before truncating: 16 dp at density 2.0 gives 32, and 15 dp
     * at density 1.5 gives 22.5 + 0.5, which truncates to 23.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) (0.5F + dpValue * getDensity(context));
    }

    public static float getDensity(Context context) {
        // A cached value of zero or less means it has not been read yet, so the first call needs a
        // context with resources.
        if (0 >= density) {
            DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
            density = localDisplayMetrics.density;
        }
        return density;
    }

    public static int getScreenHeight(Context context) {
        if (0 >= screenHeight) {
            DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
            screenHeight = localDisplayMetrics.heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (0 >= screenWidth) {
            DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = localDisplayMetrics.widthPixels;
        }
        return screenWidth;
    }
}
