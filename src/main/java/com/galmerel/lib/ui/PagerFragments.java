package com.galmerel.lib.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Provides convenience methods used when interacting with view pagers.
 */
public class PagerFragments {

    /**
     * Returns the fragment associated with the specified view pager and the given position.
     *
     * @param activity the activity containing the fragment
     * @param pagerId the view pager id
     * @param position the fragment position
     * @return the fragment in the specified position of the ViewPager
     */
    public static Fragment findFragment(FragmentActivity activity, int pagerId, int position) {
        // Pager adapters tag their fragments as "android:switcher:<pagerId>:<position>"
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }
}
