/*
 * Supplies the converter's three pager pages: a Kelvin page, a lumen page and a links page. Each
 * fragment is created on its first request and reused afterwards, and each page gets a title from
 * string resources.
 */
package com.galmerel.ledtobulb;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galmerel.lib.CoreApplication;

class ConverterPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds one slot per position, filled lazily by getItem. A position outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException before the switch is reached.
     */
    private Fragment[] pages = new Fragment[] { null, null, null };

    public ConverterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if(pages[position] == null) {
            switch (position) {
                case 0:
                    pages[position] = new KelvinPageFragment();
                    break;
                case 1:
                    pages[position] = new LumenFragment();
                    break;
                case 2:
                    pages[position] = new LinksPageFragment();
                    break;
            }
        }
        return pages[position];
    }

    @Override
    public int getCount() {
        // Must equal the length of pages and the number of cases in getItem(int).
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read through the CoreApplication context, so no page fragment has to exist
        // yet. Any other position gets an empty title rather than an exception.
        switch (position) {
            case 0:
                return CoreApplication.getContext().getString(R.string.title_kelvin);
            case 1:
                return CoreApplication.getContext().getString(R.string.title_lumen);
            case 2:
                return CoreApplication.getContext().getString(R.string.title_links);
            default:
                return "";
        }
    }

}
