/*
 * Converts dp to pixels and reads the screen width and height in pixels, all from the display
 * metrics of the given context's resources.
 */
package cn.peltebex.library.util;

import android.content.Context;

/**
 * 像素与屏幕尺寸工具
 */
public class PixelMethod {

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values; e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
