/*
 * Subclasses call showTabs once from onCreate, after super.onCreate. It sets the content view,
 * styles the action bar, attaches the adapter to the pager and adds one action-bar tab per title.
 * Tabs and pages stay in step both ways: selecting a tab moves the pager in onTabSelected, and
 * swiping the pager selects the matching tab through the page-change listener. The same index
 * serves for tab and page, so titles must come in page order and match the page count.
 */
package com.zentario.cmsstaff;

import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

/**
 * A tab host: the pages of a FragmentPagerAdapter as action-bar tabs over a ViewPager, as
 * EventsHolidays shows its pages. The up arrow goes back.
 */
public abstract class TabsActivity extends AppCompatActivity implements ActionBar.TabListener {

    /**
     * Set by showTabs; onTabSelected relies on it, so it must exist before any tab is added.
     */
    private ViewPager pager;

    /** Shows the adapter's pages under the tab titles, in order, with the title on the action bar. */
    protected void showTabs(String title, FragmentPagerAdapter adapter, String... tabTitles) {
        setContentView(R.layout.upload_tabs);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        pager = findViewById(R.id.pager);
        // The pager gets its adapter before tabs are added, because adding the first tab selects
        // it, which calls onTabSelected and so setCurrentItem on this pager.
        pager.setAdapter(adapter);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (String tabTitle : tabTitles) {
            actionBar.addTab(actionBar.newTab().setText(tabTitle).setTabListener(this));
        }

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe selects the tab at the same index, which keeps the highlighted tab
                // matching the visible page.
                actionBar.setSelectedNavigationItem(position);
            }
        });
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
