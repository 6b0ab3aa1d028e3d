/*
 * Queries MediaStore for image file paths, shows their file names in a multiple-choice ListView,
 * and on Done sends back the paths of the checked rows, then finishes. paths and the adapter's
 * names are filled together, so a row's position is also its index in paths. That is how checked
 * positions are turned back into paths.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images (MediaStore, newest first) with a checkbox each. Done returns
 * RESULT_OK with the checked images' file paths as a String list under Pix.IMAGE_RESULTS, where its
 * callers (SupportModule, DigitalContent) read the picker's result.
 */
public class CustomPhotoGalleryActivity extends AppCompatActivity {

    /**
     * Same key the Pix picker uses, so callers read this result exactly as they read Pix's.
     */
    public static final String EXTRA_IMAGES = com.fxn.pix.Pix.IMAGE_RESULTS;

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_photo_gallery);
        listView = findViewById(R.id.gallery_list);
        Button doneButton = findViewById(R.id.gallery_done);

        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty; Done then returns an empty list with RESULT_OK.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped in both lists at once, which keeps them aligned.
                if (path != null) {
                    paths.add(path);
                    names.add(new File(path).getName());
                }
            }
            cursor.close();
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    // SparseBooleanArray.get gives false for positions never checked, so unchecked
                    // rows are skipped.
                    if (checked.get(i)) {
                        picked.add(paths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_IMAGES, picked));
                finish();
            }
        });
    }
}
