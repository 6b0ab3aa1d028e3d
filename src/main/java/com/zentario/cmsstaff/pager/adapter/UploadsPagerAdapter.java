/*
 * Feeds a two-page ViewPager: UploadPhotosFragment at position 0 and UploadVideosFragment at
 * position 1, creating a new instance whenever the pager asks for a page.
 */
package com.zentario.cmsstaff.pager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentario.cmsstaff.UploadPhotosFragment;
import com.zentario.cmsstaff.UploadVideosFragment;

public class UploadsPagerAdapter extends FragmentPagerAdapter {


    public UploadsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Has to match the cases in getItem(int) below.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 returns null; getCount of 2 keeps the pager inside that
        // range.
        switch (position) {
            case 0:
                fragment = new UploadPhotosFragment();
                break;
            case 1:
                fragment = new UploadVideosFragment();
                break;
        }
        return fragment;
    }
}
