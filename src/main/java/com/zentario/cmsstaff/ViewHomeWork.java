/*
 * Shows the tl_footer layout as its whole screen, with no other setup or behaviour.
 */
package com.zentario.cmsstaff;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ViewHomeWork extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tl_footer);
    }
}
