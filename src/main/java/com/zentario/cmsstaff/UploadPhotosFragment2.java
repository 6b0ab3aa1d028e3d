/*
 * Lets a staff user send a titled set of photos to chosen classes. onCreateView reads the user's
 * uid, school id and type from the local SchoolUser database, then asks the server for the class
 * list, which loadClasses puts into the multi-select spinner and into a name-to-id map. Tapping
 * the camera image opens the Pix picker, and onActivityResult decodes each returned path into a
 * bitmap and appends it to selectedBitmaps, which the horizontal list's adapter displays. Upload
 * turns the selected names back into ids, encodes each bitmap as base64 JPEG, and posts everything
 * with a generated id; a success reply opens GridActivity.
 */
package com.zentario.cmsstaff;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fxn.pix.Pix;
import com.fxn.pix.Options;
import com.zentario.cmsstaff.adapter.ImageAttachmentAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.showcase.CircularsViewAct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class UploadPhotosFragment2 extends Fragment {

    /**
     * Static, so it is shared across instances and recomputed in each onCreateView.
     */
    private static String databaseDir = "";
    private static String schoolUserDbName = "SchoolUser";
    String userId = "";
    String userType;
    String schoolId = "";
    String databasePath;
    SQLiteDatabase database;
    ImageAttachmentAdapter photoAdapter;
    TwoWayView usersList;
    MultiSelectionSpinner2 classSpinner;
    TextView selectAllText, uploadButton;


    ImageView pickPhotosButton, cameraButton;
    private String[] recipientOptions = {"Select Recipient", "All Classes", "Individual Classes"};
    /**
     * Shared with photoAdapter and only ever appended to, so photos from repeated picks accumulate
     * for the life of this fragment instance.
     */
    ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    ArrayList<String> classNames = new ArrayList<>();
    ArrayList<String> classNameList = new ArrayList<>();
    /**
     * Maps class name to class id. If a name repeats in the reply, only its last id is kept,
     * because put replaces the earlier value.
     */
    HashMap<String, String> classDetails = new HashMap<>();
    EditText titleEdit;

    /**
     * Decodes the file at full size in ARGB_8888. If the file cannot be opened or decoded, it
     * prints the stack trace and returns null.
     */
    private Bitmap decodeBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            File f = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, options);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Request code 100 is the value onActivityResult switches on, and a count of 100 caps how many
     * images one pick may return.
     */
    private void openPhotoPicker() {
        Options options = Options.init();
        options.setRequestCode(100);
        options.setCount(100);
        options.setFrontfacing(false);
        options.setExcludeVideos(true);
        options.setVideoDurationLimitinSeconds(30);
        options.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        options.setPath("/pix/images");
        Pix.start(UploadPhotosFragment2.this, options);
    }


    /**
     * Compresses to JPEG at quality 70 and encodes with NO_WRAP, so the string has no line breaks;
     * this matters because the upload joins these strings with commas into one field.
     */
    public String bitmapToBase64(Bitmap finalBitmap) {

        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        // bitmap compress
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytearrayoutputstream);
        // encode bytes
        return Base64.encodeToString(bytearrayoutputstream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Fills classDetails and classNameList from the reply's classes array and hands the names to
     * the spinner. Nothing is set when status is not success or count is 0, and parse errors are
     * logged and swallowed.
     */
    public void loadClasses(JSONObject object, String url) {
        new JsonPostTask(getActivity(), object, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                // the screen was left before the reply came
                if (getActivity() == null) {
                    return;
                }

                if (result != null && !result.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int count = obj.getInt("count");
                        String status = obj.getString("status");
                        if (status.equals("success")) {
                            if (count != 0) {
                                JSONArray jObjlist = obj.getJSONArray("classes");

                                for (int i = 0; i < jObjlist.length(); i++) {
                                    JSONObject jobj = jObjlist.getJSONObject(i);
                                    Log.e("jobj", "jobj " + jobj);
                                    String classname = jobj.getString("class_name");
                                    String classId = jobj.getString("class_id");
                                    classDetails.put(classname, classId);
                                    // Inserts at index i, which on a first load is the end of the
                                    // list, so names keep the server's order.
                                    classNameList.add(i, classname);

                                }
                                ArrayAdapter<String> NameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.act, R.id.ac_textView1, classNameList);
                                classSpinner.setItems(classNameList);
                                // Select all marks every loaded class name in the spinner; it is
                                // wired only after classes arrive, so until then the text has no
                                // listener.
                                selectAllText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        classSpinner.setSelection(classNameList);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Posts the prepared body. On a success status it shows a toast and opens GridActivity; any
     * other status shows a failure toast, and the fragment's state is left as it was.
     */
    public void uploadPhotos(JSONObject object, String url) {
        new JsonPostTask(getActivity(), object, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                // the screen was left before the reply came
                if (getActivity() == null) {
                    return;
                }
                Log.e("upload_imageResult", String.valueOf(result));
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        if (status.equals("success")) {
                            Toast.makeText(getActivity(), "Uploaded Successfully", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getActivity(), GridActivity.class));

                        } else {
                            Toast.makeText(getActivity(), "Failed to Upload", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Holds the comma-joined ids built on each upload tap, still ending in a comma until they are
     * trimmed for the request.
     */
    String selectedClassIds;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        // Any result other than cancel is handled; request code 100 is the picker started by
        // openPhotoPicker.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 100:
                    // Each entry is a file path. Every decoded bitmap is appended, then the
                    // adapter is given the whole list to redraw.
                    ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                    Log.e("SelectedImages", returnValue.toString());
                    for (int i = 0; i < returnValue.size(); i++) {

                        selectedBitmaps.add(decodeBitmap(returnValue.get(i)));
                    }
                    photoAdapter.updateData(getActivity(), selectedBitmaps);
                    break;

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.uploadphotos, container, false);
        selectAllText = rootView.findViewById(R.id.select_all);
        TextView cameraText = rootView.findViewById(R.id.txtupphoto);
        uploadButton = rootView.findViewById(R.id.upload);
        titleEdit = rootView.findViewById(R.id.etabtitle);


        classNames.add("Select Class");
        classNames.add("Test Class 1");
        classNames.add("Test Class 2");
        classNames.add("Test Class 3");
        classNames.add("Test Class 4");

        classSpinner = rootView.findViewById(R.id.autocompleteselstuabs);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        usersList = rootView.findViewById(R.id.users_list);

        // The adapter is given selectedBitmaps itself, so it shows the same list that
        // onActivityResult fills and the upload encodes.
        photoAdapter = new ImageAttachmentAdapter(getActivity(), R.layout.user_item, selectedBitmaps, "");
        usersList.setAdapter(photoAdapter);
        usersList.setItemMargin(10);


        pickPhotosButton = rootView.findViewById(R.id.uploadpicsviewbtn);

        ArrayAdapter<String> recipientAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.act, R.id.ac_textView1, recipientOptions);

        pickPhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CircularsViewAct.class));
            }

        });


        cameraButton = rootView.findViewById(R.id.imgcamera);


        // Only the first SchoolUser row is read. If it is missing, the exception is printed,
        // userId and schoolId stay empty and userType stays null, and those values are then sent
        // in the class request.
        try {
            databaseDir =
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                            getActivity().getApplicationInfo().dataDir + "/databases/" :
                            getActivity().getFilesDir().getParentFile().getPath() + "/databases/";

            databasePath = databaseDir + schoolUserDbName;

            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor mCursor = database.rawQuery("select school_id,uid,utype from SchoolUser", null);
            mCursor.moveToFirst();
            userId = mCursor.getString(mCursor.getColumnIndex("uid"));
            schoolId = mCursor.getString(mCursor.getColumnIndex("school_id"));
            userType = mCursor.getString(mCursor.getColumnIndex("utype"));
            mCursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject json_data;
        // The class list is requested once, when the view is created; without a network the
        // spinner stays empty and only a toast is shown.
        if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
            try {
                json_data = new JSONObject();
                json_data.put("school_id", schoolId);
                json_data.put("user_id", userId);
                json_data.put("user_type", userType);
                Log.e("json_data", json_data.toString());
                loadClasses(json_data, getString(R.string.Link) + "getclasses.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json_data;
                if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
                    // A title is required. A title made only of spaces counts as empty because it
                    // is trimmed first.
                    if (!titleEdit.getText().toString().trim().equals("")) {
                        try {
                            StringBuilder idBuilder = new StringBuilder();
                            // The spinner's selection comes back as one comma-separated string of
                            // names. Each name is trimmed and looked up in classDetails, so Class
                            // A, Class B with ids 12 and 15 gives 12,15 plus a trailing comma.
                            String[] selectedNames = classSpinner.getSelectedItemsAsString().split(",");
                            for (int i = 0; i < selectedNames.length; i++) {
                                selectedNames[i] = selectedNames[i].trim();
                                idBuilder = idBuilder.append(classDetails.get(selectedNames[i]) + ",");

                            }
                            Log.e("student ids", idBuilder.toString());
                            selectedClassIds = idBuilder.toString();
                            // Bitmaps are encoded in list order, so the image field keeps the
                            // order in which the photos were picked.
                            ArrayList<String> imageEncoded = new ArrayList<>();
                            imageEncoded.clear();
                            for (int i = 0; i < selectedBitmaps.size(); i++) {
                                imageEncoded.add(bitmapToBase64(selectedBitmaps.get(i)));

                            }


                            // The id is a random number from 65 to 79 followed by the 14-digit
                            // yyyyMMddHHmmss stamp, so it is always 16 digits long, for example 72
                            // followed by the stamp.
                            String TimeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                            int prefix = new Random().nextInt(15) + 65;
                            String id = prefix + TimeStamp;

                            json_data = new JSONObject();

                            json_data.put("school_id", schoolId);
                            json_data.put("title", titleEdit.getText().toString().trim());
                            json_data.put("id", id);

                            json_data.put("updated_by", userId);
                            // drop the trailing comma
                            json_data.put("classes", selectedClassIds.substring(0, selectedClassIds.length() - 1));
                            // The list's toString gives [a, b], and removing the brackets and
                            // spaces leaves a,b. Base64 output contains none of those characters,
                            // so the image data itself is unchanged.
                            json_data.put("image", imageEncoded.toString().replace("[", "").replace("]", "").replace(" ", ""));
                            Log.e("json_data", getString(R.string.Link) + ApiEndpoints.addCircularImages + json_data.toString());
                            uploadPhotos(json_data, getString(R.string.Link) + ApiEndpoints.addCircularImages);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please Enter Title !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Check Your Internet Connectivity !", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The picker opens from this image. pickPhotosButton opens CircularsViewAct instead.
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the Pix picker; the chosen images arrive in onActivityResult under request
                // code 100.
                openPhotoPicker();
            }
        });

        return rootView;
    }

}
