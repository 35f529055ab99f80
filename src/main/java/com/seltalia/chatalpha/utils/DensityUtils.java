/*
 * Converts dp to pixels, rounding to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package com.seltalia.chatalpha.utils;

import com.seltalia.chatalpha.MintsApplication;

public class DensityUtils {

    public static int dp2px(int dp) {
        float density = MintsApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
