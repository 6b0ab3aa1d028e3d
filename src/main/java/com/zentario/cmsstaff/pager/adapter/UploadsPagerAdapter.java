package com.zentario.cmsstaff.pager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;

import com.zentario.cmsstaff.UploadPhotosFragment;
import com.zentario.cmsstaff.UploadVideosFragment;

/**
 * Two pages: UploadPhotosFragment at position 0, UploadVideosFragment at position 1.
 */
public class UploadsPagerAdapter extends m {


    public UploadsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int d() {
        // Has to match the cases in s(int) below.
        return 2;
    }

    @Override
    public Fragment s(int position) {
        // Any position other than 0 or 1 returns null.
        Fragment fragment = null;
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
