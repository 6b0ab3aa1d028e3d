/*
 * Hosts the circular upload pages through TabsActivity.showTabs and adds a View action to the
 * action bar that opens CircularsViewAct.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.zentario.cmsstaff.showcase.CircularsViewAct;

/**
 * Circular uploads in two tabs over TabsPagerAdapter: IMAGES (UploadPhotosFragment2) and PDF
 * (UploadPdfFragment). The View menu item opens the circulars list.
 */
public class CircularsTabAct extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two titles for the adapter's two pages, in page order, because the tab position is used
        // as the page index.
        showTabs("Circulars", new TabsPagerAdapter(getSupportFragmentManager()), "IMAGES", "PDF");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view, menu);
        // The View item is shown as a custom action view, so its taps reach this layout's listener
        // rather than onOptionsItemSelected.
        LinearLayout viewButton = (LinearLayout) menu.findItem(R.id.view_button).getActionView();
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CircularsTabAct.this, CircularsViewAct.class));
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }
}
