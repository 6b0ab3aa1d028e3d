/*
 * Shows events and holidays as two swipeable pages under action-bar tabs, with a floating button
 * that opens the create screen. Tabs and pager are kept in step both ways: selecting a tab moves
 * the pager to that tab's position, and swiping to a page selects the tab at the same index. Tab
 * order in tabTitles is used directly as the page index, so it must match the page order of
 * EventsPagerAdapter.
 */
package com.zentario.cmsstaff;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zentario.cmsstaff.pager.adapter.EventsPagerAdapter;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EventsHolidays extends AppCompatActivity implements ActionBar.TabListener
{
private EventsPagerAdapter pagerAdapter;

private ActionBar actionBar;

FloatingActionButton addEventButton;

/**
 * Position 0 is events and position 1 is holidays. These positions are the page indices the pager
 * receives.
 */
private String[] tabTitles={
				"EVENTS", "HOLIDAYS"
		};
		private ViewPager pager;

		@Override
		public void onTabReselected(ActionBar.Tab tab,
		                             FragmentTransaction fragmentTransaction)
		{
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab,
		                                  FragmentTransaction fragmentTransaction)
		{
		// The tab position becomes the pager index without any translation.
		pager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab,
		                               FragmentTransaction fragmentTransaction)
	{}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytabactivity);
		FragmentManager fragmentManager = getSupportFragmentManager();

		//action bar
		actionBar = getSupportActionBar();
		actionBar.setTitle("Events and Holidays");
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
		actionBar.setBackgroundDrawable(colorDrawable);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);


		pager = findViewById(R.id.pager);
		addEventButton = findViewById(R.id.fab);
		pagerAdapter = new EventsPagerAdapter(getSupportFragmentManager());



		pager.setAdapter(pagerAdapter);

		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Each tab registers this activity as its listener, so onTabSelected drives the pager. The
        // first tab added becomes the selected one.
        for (int i = 0; i < tabTitles.length; i++) {
	        actionBar.addTab(actionBar.newTab()
			        .setText(tabTitles[i])
			        .setTabListener(this));
        }

		addEventButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the create form with no extras.
				startActivity(new Intent(EventsHolidays.this,CreateEvent_HolidayAct.class));
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int arg0,
			                          float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageSelected(int arg0)
		{
			// Passes the swiped page index back to the tab bar so the highlighted tab follows the
			// visible page.
			actionBar.setSelectedNavigationItem(arg0);
		}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {

		// The up arrow acts like back.
		if (menu.getItemId() == android.R.id.home) {

			onBackPressed();


		}
		return super.onOptionsItemSelected(menu);
	}





}
