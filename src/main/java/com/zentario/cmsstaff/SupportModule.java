/*
 * Collects a support request (title, login type, platform, description and optional images) and
 * posts it as JSON to the server. onCreate reads the user's ids from the "userDetails"
 * preferences, fills two spinners whose listeners turn positions into lower-case codes in
 * loginType and platform, and wires the image and submit buttons. Tapping the image view checks
 * read-storage permission and opens a picker under request code 100; onActivityResult decodes the
 * returned paths into bitmaps appended to selectedImages, a list shared with the thumbnail
 * adapter. Submit validates the fields, JPEG- and Base64-encodes every bitmap, and submitTicket
 * sends the body through JsonPostTask.
 */
package com.zentario.cmsstaff;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.zentario.cmsstaff.adapter.ImageAttachmentAdapter;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class SupportModule extends AppCompatActivity {

    ActionBar actionBar;
    EditText titleField, descriptionField;
    Spinner loginTypeSpinner, platformSpinner;
    TextView submitView, fileLabel;
    ImageView imageUploadView;
    /**
     * The three identity values are filled from shared preferences in onCreate. loginType and
     * platform are set only by the spinner listeners and hold "type" or "platform" while the
     * prompt entry is selected.
     */
    String schoolId, userId, userType, loginType, platform;
    TwoWayView imagesList;
    ImageAttachmentAdapter imageAdapter;
    /**
     * The same list object is given to imageAdapter in onCreate. This class only appends to it, so
     * images picked in several rounds add up until the activity ends.
     */
    ArrayList<Bitmap> selectedImages = new ArrayList<>();


    /**
     * Sends the body in the background through JsonPostTask and handles the raw reply in the
     * callback. A non-empty reply is parsed as JSON. Both "success" and any other status show a
     * toast and then start GridActivity with NEW_TASK and CLEAR_TASK, which clears the back stack
     * and removes this form. A null or empty reply only shows a retry toast and keeps the form
     * filled. A reply that is not JSON or has no "status" key is printed, and the user sees
     * nothing.
     */
    private void submitTicket(JSONObject object, String url) {
        new JsonPostTask(this, object, url, new StringCallback() {

            @Override
            public void onResult(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("ticketSubmitReponse", jsonObject.toString());
                        if (jsonObject.getString("status").equals("success")) {
                            Toast.makeText(getApplicationContext(), "Ticket Created Successfully", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getApplicationContext(), GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else {
                            Toast.makeText(getApplicationContext(), "Unable to Create , Please Try Again", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getApplicationContext(), GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SupportModule.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Decodes the file at full size in ARGB_8888, which uses 4 bytes per pixel, so a 4000x3000
     * photo takes about 48,000,000 bytes. Any exception, such as a missing file, returns null. A
     * file that BitmapFactory cannot decode also gives null, and onActivityResult skips it.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap bm = null;
        try {
            File imageFile = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream fis = new FileInputStream(imageFile);
            bm = BitmapFactory.decodeStream(fis, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted. The image click handler
     * uses it to choose between opening the picker and asking for permission.
     */
    private boolean hasStoragePermission() {
        int res = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 16 is what onRequestPermissionsResult checks before it opens the gallery.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 16);
    }

    private void openImagePicker() {
        Options options = Options.init();
        // Request code 100 ties the picker's result to the branch in onActivityResult. Up to 100
        // images can be chosen in one round, videos are excluded, and the screen is held in
        // portrait.
        options.setRequestCode(100);
        options.setCount(100);
        options.setFrontfacing(false);
        options.setExcludeVideos(true);
        options.setVideoDurationLimitinSeconds(30);
        options.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        options.setPath("/pix/images");
        Pix.start(this, options);
    }

    /**
     * Compresses the bitmap to JPEG at quality 70 in memory and Base64-encodes it with NO_WRAP, so
     * the text has no line breaks. Base64 output never holds commas, spaces or brackets, so the
     * string survives the comma-joining and bracket and space stripping done at submit.
     */
    public String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves the current selection untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Only code 100 with RESULT_OK is handled. Each returned path is decoded, and only bitmaps
        // that decode are appended to the existing selection; paths that fail are dropped without
        // notice.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> selectedImagesList = intent.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                Log.e("SelectedImages", selectedImagesList.toString());
                for (int i = 0; i < selectedImagesList.size(); i++) {
                    Bitmap bitmap = loadBitmap(selectedImagesList.get(i));
                    if (bitmap != null) {
                        selectedImages.add(bitmap);
                    }
                }
                // The adapter is refreshed first, and then the views are swapped. The thumbnail
                // strip shows when at least one image is held; otherwise the file label shows.
                // Because the list only grows, the label comes back only when no image has decoded
                // so far.
                imageAdapter.updateData(this, selectedImages);
                if(selectedImages.size()>0){
                    imagesList.setVisibility(View.VISIBLE);
                    fileLabel.setVisibility(View.GONE);
                }else{
                    imagesList.setVisibility(View.GONE);
                    fileLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling finishes this activity, and then GridActivity is started. The
        // up arrow in onOptionsItemSelected also comes here.
        startActivity(new Intent(SupportModule.this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_module);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Support");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        titleField = findViewById(R.id.et_title);
        loginTypeSpinner = findViewById(R.id.login_type);
        platformSpinner = findViewById(R.id.platform);
        descriptionField = findViewById(R.id.et_desc);
        imageUploadView = findViewById(R.id.imageupload);
        fileLabel = findViewById(R.id.tv_file);
        submitView = findViewById(R.id.submit);
        imagesList = findViewById(R.id.images_list);
        // The adapter is handed the same selectedImages object that onActivityResult later appends
        // to before it calls updateData.
        imageAdapter = new ImageAttachmentAdapter(this, R.layout.user_item, selectedImages, "");
        imagesList.setAdapter(imageAdapter);
        imagesList.setItemMargin(10);
        // These values are read once per creation. A missing key becomes an empty string, which is
        // still put into the request body as it is.
        SharedPreferences preferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        schoolId = preferences.getString("school_id", "");
        userId = preferences.getString("User_id", "");
        userType = preferences.getString("userType", "");

        // The label order must match the position cases in the loginTypeSpinner listener.
        // Inserting or reordering an entry shifts the code that is sent for every label after it.
        List<String> loginTypeList = new ArrayList<>();
        loginTypeList.add("Select LoginType");
        loginTypeList.add("Admin");
        loginTypeList.add("Faculty");
        loginTypeList.add("Parent");
        loginTypeList.add("Employee");
        loginTypeList.add("Management");
        loginTypeList.add("Counselor");
        loginTypeList.add("Cashier");
        loginTypeList.add("Driver");


        ArrayAdapter<String> loginTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, loginTypeList);
        loginTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loginTypeSpinner.setAdapter(loginTypeAdapter);

        // Positions 0 to 3 here line up with the cases in the platformSpinner listener, so changes
        // to this list must be made there too.
        List<String> platformList = new ArrayList<>();
        platformList.add("Select Platform");
        platformList.add("Web");
        platformList.add("Android");
        platformList.add("iOS");

        ArrayAdapter<String> platformAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, platformList);
        platformAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        platformSpinner.setAdapter(platformAdapter);

        imageUploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With permission, the picker opens at once. Without it, a request is made, and
                // the gallery is opened later from onRequestPermissionsResult.
                if (hasStoragePermission()) {
                    openImagePicker();
                } else {
                    requestStoragePermission();
                }
            }
        });

        // Position 0 is the prompt entry; "type" marks that nothing was chosen yet
        loginTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0:
                        loginType = "type";
                        break;
                    case 1:
                        loginType = "admin";
                        break;
                    case 2:
                        // The label "Faculty" is sent as the code "teacher", not as its displayed
                        // text.
                        loginType = "teacher";
                        break;
                    case 3:
                        loginType = "parent";
                        break;
                    case 4:
                        loginType = "employee";
                        break;
                    case 5:
                        loginType = "management";
                        break;
                    case 6:
                        loginType = "counselor";
                        break;
                    case 7:
                        loginType = "cashier";
                        break;
                    case 8:
                        loginType = "driver";
                        break;
                }
            }

            // When nothing is selected, loginType keeps its last value.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        platformSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the prompt entry and stores "platform", which submit treats as no
                // choice. Positions 1 to 3 store lower-case platform codes.
                switch (position) {
                    case 0:
                        platform = "platform";
                        break;
                    case 1:
                        platform = "web";
                        break;
                    case 2:
                        platform = "android";
                        break;
                    case 3:
                        platform = "ios";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and stop at the first failure: network, empty title,
                // login type still at its prompt, platform still at its prompt, empty description.
                // Text made only of spaces passes, because equals("") compares the raw text.
                if (new ConnectivityHelper(getApplicationContext()).isNetworkAvailable()) {
                    if (titleField.getText().toString().equals("")) {
                        titleField.setError("Please Enter Title");
                    } else if (loginType.equals("type")) {
                        Toast.makeText(getApplicationContext(), "Please Select Login Type", Toast.LENGTH_SHORT).show();
                    } else if (platform.equals("platform")) {
                        Toast.makeText(getApplicationContext(), "Please Select Platform", Toast.LENGTH_SHORT).show();
                    } else if (descriptionField.getText().toString().equals("")) {
                        descriptionField.setError("Please Enter Description");
                    } else {
                        try {
                            JSONObject ticketObject;
                            // Every bitmap is encoded at submit time, so the request carries all
                            // images picked in every round. For example, rounds of 2 and 3 images
                            // send 5 strings.
                            List<String> image_array = new ArrayList<>();
                            image_array.clear();
                            for (int i = 0; i < selectedImages.size(); i++) {
                                image_array.add(encodeImage(selectedImages.get(i)));
                            }

                            ticketObject = new JSONObject();
                            ticketObject.put("school_id", schoolId);
                            ticketObject.put("user_id", userId);
                            ticketObject.put("user_type", userType);
                            ticketObject.put("issue_title", titleField.getText().toString());
                            ticketObject.put("login_type", loginType);
                            ticketObject.put("platform", platform);
                            ticketObject.put("description", descriptionField.getText().toString());
                            // Images are sent as a comma-separated list of Base64 strings
                            ticketObject.put("files", image_array.toString().replace("[", "").replace("]", "").replace(" ", ""));
                            // The request URL is the Link string resource followed by the
                            // raise-ticket endpoint path.
                            final String url = getString(R.string.Link) + ApiEndpoints.raiseTicketByStaff;
                            Log.e("TicketJsonObject", ticketObject.toString());
                            submitTicket(ticketObject, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The view menu item has a custom action view, so its clicks go to the listener on that
        // layout rather than to onOptionsItemSelected. The listener opens ViewSupportModule.
        getMenuInflater().inflate(R.menu.view, menu);
        MenuItem item = menu.findItem(R.id.view_button);
        LinearLayout itemLayout = (LinearLayout) item.getActionView();
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SupportModule.this, ViewSupportModule.class));
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow runs onBackPressed, which also starts GridActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code 16 sent by requestStoragePermission; the gallery opens only once
        // read access is granted.
        if (requestCode == 16 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Opens CustomPhotoGalleryActivity under request code 100, so its result is handled by
            // the same branch in onActivityResult as the picker.
            startActivityForResult(new Intent(getApplicationContext(), CustomPhotoGalleryActivity.class), 100);
        }
    }
}
