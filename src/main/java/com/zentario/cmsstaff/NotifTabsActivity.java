/*
 * Opens the notifications screen by passing TabsActivity.showTabs a three-page adapter and three
 * titles. The titles must follow getItem's position order, because the tab index is used as the
 * page index.
 */
package com.zentario.cmsstaff;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Notifications host: action-bar tabs over a ViewPager with the inbox (NotificationsFragment),
 * the sent box (SentNotificationsFragment) and compose (ComposeNotificationFragment).
 */
public class NotifTabsActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs("Notifications", new NotifPagerAdapter(getSupportFragmentManager()), "INBOX", "SENT", "COMPOSE");
    }

    /**
     * Three pages in tab order: 0 inbox, 1 sent, 2 compose.
     */
    static class NotifPagerAdapter extends FragmentPagerAdapter {

        NotifPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must equal the number of tab titles passed in onCreate.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new SentNotificationsFragment();
                case 2:
                    return new ComposeNotificationFragment();
                // Position 0, and any position outside 0 to 2, gives the inbox.
                default:
                    return new NotificationsFragment();
            }
        }
    }
}
