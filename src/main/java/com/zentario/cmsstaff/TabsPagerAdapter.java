/*
 * Supplies two tabs: index 0 is the photo upload fragment and index 1 the PDF upload fragment.
 */
package com.zentario.cmsstaff;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Any index other than 0 or 1 returns null; a getCount of 2 keeps the pager from asking
        // for one.
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new UploadPhotosFragment2();
                break;
            case 1:
                fragment = new UploadPdfFragment();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
