package com.zentario.cmsstaff;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class TabsPagerAdapter extends androidx.fragment.app.m {
    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment s(int index) {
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
    public int d() {
        return 2;
    }
}
