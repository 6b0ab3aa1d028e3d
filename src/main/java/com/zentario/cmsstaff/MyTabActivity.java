/*
 * Sets up the showcase upload screen by passing TabsActivity.showTabs the title, an
 * UploadsPagerAdapter and one tab title per page, in page order.
 */
package com.zentario.cmsstaff;

import android.os.Bundle;

import com.zentario.cmsstaff.pager.adapter.UploadsPagerAdapter;

/**
 * Showcase uploads in two tabs over UploadsPagerAdapter: PHOTOS (UploadPhotosFragment) and
 * VIDEOS (UploadVideosFragment). Each fragment's view icon opens the showcase list.
 */
public class MyTabActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs("Showcase", new UploadsPagerAdapter(getSupportFragmentManager()), "PHOTOS", "VIDEOS");
    }
}
