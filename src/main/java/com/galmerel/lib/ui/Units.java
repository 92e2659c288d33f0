package com.galmerel.lib.ui;

import android.util.TypedValue;

import com.galmerel.lib.CoreApplication;

/**
 * Provides convenience methods used when working with units.
 */
public class Units {

    /**
     * Converts the specified dp value to pixels.
     *
     * @param dp the value in dp
     * @return the adjusted value in pixels
     */
    public static int dpToPx(int dp){
        // Requires CoreApplication's instance to exist. The cast truncates: 3 dp at density 1.5
        // gives 4.5, which is returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, CoreApplication.getInstance().getResources().getDisplayMetrics());
    }
}
