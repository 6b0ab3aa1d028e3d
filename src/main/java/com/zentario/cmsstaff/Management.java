/*
 * Shows a four-tile management menu; each tile starts its own screen without finishing this one.
 * The teachers and staff tiles open the same TeacherStaffLisPage and differ only in the "type"
 * string extra: "1" for teachers and "2" for staff.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Management extends AppCompatActivity {

    RelativeLayout feeLayout;
    RelativeLayout studentsLayout;
    RelativeLayout teachersLayout;
    RelativeLayout staffLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_layoutmanagement);

        feeLayout = findViewById(R.id.fee);
        studentsLayout = findViewById(R.id.students);
        teachersLayout = findViewById(R.id.Teachers);
        staffLayout = findViewById(R.id.staff);

        // The fee and students tiles pass no extras.
        feeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Management.this, Collections.class));
            }
        });

        studentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Management.this, StudentAbsentsimPage.class));
            }
        });

        // These two intents are identical apart from the "type" value, so changing either value
        // changes which list the shared page is asked for.
        teachersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Management.this, TeacherStaffLisPage.class).putExtra("type","1"));
            }
        });

        staffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Management.this, TeacherStaffLisPage.class).putExtra("type","2"));
            }
        });

    }
}
