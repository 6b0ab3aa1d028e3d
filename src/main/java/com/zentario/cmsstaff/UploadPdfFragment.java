/*
 * Lets a user pick a PDF and send it with a title to chosen classes. onCreateView reads the user
 * id, user type and school id from the local SchoolUser database. It then fetches the class list,
 * which fills the multi-selection spinner and a name-to-id map. The pick button opens the document
 * chooser, and onActivityResult stores the chosen URI and shows its display name. The upload
 * button checks the name, title and class choice. A background task then maps the chosen names to
 * ids and starts a multipart upload before opening GridActivity. An upload therefore needs both a
 * finished class fetch and a pick.
 */
package com.zentario.cmsstaff;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class UploadPdfFragment extends Fragment {
    ImageView choosePdfView;
    Button uploadButton;
    MultiSelectionSpinner2 classSpinner;
    TextView selectAllView,pdfNameView;
    View rootView;
    EditText titleField;
    File pdfFile;
    String filePath,userType;
    String dbFilePath = "";
    /**
     * classIds is rebuilt from the spinner on every upload, with a trailing comma that is cut off
     * when sent.
     */
    String userId = "", schoolId = "",classIds = "";
    SQLiteDatabase database;
    SharedPreferences prefs;
    ConnectivityHelper helper;
    private Uri fileUri;
    String pdfDisplayName = null;
    private static String databasePath = "";
    /**
     * Appended to databasePath to form the database file name.
     */
    private static String databaseName = "SchoolUser";
    private String[] recipientOptions = {"Select Recipient", "All Classes", "Individual Classes"};
    /**
     * classNames keeps the server's order. classIdsByName is keyed by name, so two classes with
     * the same name keep only the id that came last.
     */
    ArrayList<String> classNames = new ArrayList<String>();
    HashMap<String, String> classIdsByName = new HashMap<String, String>();

    /**
     * Asks for read access only when it is not yet granted; the answer arrives in
     * onRequestPermissionsResult with request code 123.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }

    /**
     * Posts the user details and fills the class name list, the name-to-id map and the spinner
     * from the reply, which arrives in onResult.
     */
    public void fetchClasses(JSONObject jsonObject, String url) {
        JsonPostTask jsonPostTask = new JsonPostTask(getActivity(), jsonObject, url, new StringCallback() {
            @Override
            public void onResult(String result) {
                // the screen was left before the reply came
                if (getActivity() == null) {
                    return;
                }
                if (result == null || result.equals("")) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        int id_count = jobj.getInt("count");
                        String status = jobj.getString("status");
                        // A failed status or a zero count leaves the spinner empty and shows no
                        // message.
                        if (status.equals("success") && id_count != 0) {
                            JSONArray jsonArray = jobj.getJSONArray("classes");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonOb = jsonArray.getJSONObject(i);
                                Log.e("jobj", "jobj " + jsonOb);
                                String className = jsonOb.getString("class_name");
                                String classId = jsonOb.getString("class_id");
                                classIdsByName.put(className, classId);
                                // add(i, ...) inserts at position i. On an empty list this matches
                                // appending in reply order, but names from a later fetch would go
                                // in front of the older ones.
                                classNames.add(i, className);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.act, R.id.ac_textView1, classNames);
                            // The spinner shows the names; the map turns them back into ids at
                            // upload time.
                            classSpinner.setItems(classNames);
                            selectAllView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Selects every loaded class. The handler is only attached
                                    // after a successful fetch, so before that, tapping "select
                                    // all" does nothing.
                                    classSpinner.setSelection(classNames);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
        jsonPostTask.execute();
    }


    /**
     * Shows the display name of the PDF picked in the document chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick is handled, whatever the request code; a cancelled chooser keeps
        // the previous file and name.
        if (resultCode == Activity.RESULT_OK) {

            // Get the Uri of the selected file

            fileUri = data.getData();
            // filePath holds the URI string, not a file system path; the real path is resolved
            // only at upload time.
            filePath = fileUri.toString();
            Log.e("FileName", filePath);
            pdfFile = new File(filePath);
            pdfNameView.setText("");
            if (filePath.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getActivity().getContentResolver().query(fileUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // For content URIs, the name comes from the provider's DISPLAY_NAME
                        // column.
                        pdfDisplayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        Log.d("pdfnameeeee>>>>  ", pdfDisplayName);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (filePath.startsWith("file://")) {
                // For file URIs, the name is the last segment of the URI string.
                pdfDisplayName = pdfFile.getName();
                Log.d("pdfFilenameeeee>>>>  ", pdfDisplayName);
            }
            // The text shown here is what the upload check tests for a ".pdf" ending.
            pdfNameView.setText(pdfDisplayName);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @SuppressLint("WrongThread")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.uploadpdf, container, false);
        selectAllView = rootView.findViewById(R.id.select_all);
        choosePdfView = rootView.findViewById(R.id.choosePdf);
        uploadButton = rootView.findViewById(R.id.btnupPdf);
        pdfNameView = rootView.findViewById(R.id.pdf_name);
        titleField = rootView.findViewById(R.id.et_title);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.act, R.id.ac_textView1, recipientOptions);
        classSpinner = rootView.findViewById(R.id.autocompleteselstuabs);
        prefs = getActivity().getSharedPreferences("AppId", Activity.MODE_PRIVATE);
        String pkey = prefs.getString("pkey", "user not defined");
        helper = new ConnectivityHelper(getActivity());
        helper.isNetworkAvailable();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
            }

            dbFilePath = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            // Only the first row is read, with the same directory logic as in the other screens; a
            // missing file or row throws into the catch below.
            Cursor cursor = database.rawQuery("select school_id,uid,utype from SchoolUser", null);
            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex("uid"));
            userType = cursor.getString(cursor.getColumnIndex("utype"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            // On failure userId and schoolId stay "", userType stays null, and the class request
            // is still sent.
            e.printStackTrace();
        }

        if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                jsonObject.put("user_id", userId);
                jsonObject.put("user_type", userType);
                Log.e("json_data", jsonObject.toString());
                fetchClasses(jsonObject, getString(R.string.Link) + ApiEndpoints.classes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        choosePdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser only opens while the network is up; the permission request and the
                // chooser are started one after the other, without waiting for the permission
                // answer.
                if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
                    // This is for permission of external storage
                    requestStoragePermission();

                    // Pick a PDF document
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // CATEGORY_OPENABLE limits results to URIs that can be opened as streams.
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    // Only documents available on the device
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

                    // filter for PDF files
                    intent.setType("application/pdf");

                    // Start the chooser with request code 1
                    startActivityForResult(
                            Intent.createChooser(intent, "Select PDF"),
                            1);
                } else {
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
                    // Upload goes ahead only when the shown name ends in ".pdf" (case-sensitive)
                    // and the title is not blank, with at least one class chosen.
                    if (pdfNameView.getText().toString().trim().equals(" ") || (!pdfNameView.getText().toString().endsWith(".pdf"))) {
                        Toast.makeText(getActivity(), "Please Select .pdf file", Toast.LENGTH_LONG).show();
                    } else if (titleField.getText().toString().trim().equals("")) {

                        Toast.makeText(getActivity(), "Please enter Album Title", Toast.LENGTH_LONG).show();
                    } else if (classSpinner.getSelectedItemsAsString().isEmpty()) {
                        Toast.makeText(getActivity(), "Please Select Class", Toast.LENGTH_LONG).show();
                    } else {
                        startUpload();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
            // Runs the upload off the main thread; the dialog blocks the screen from onPreExecute
            // until onPostExecute.
            private void startUpload() {
                // The dialog cannot be cancelled. It is shown before the background work starts
                // and dismissed in onPostExecute, unless the screen is gone by then.
                class UploadTask extends AsyncTask<Void, Void, String> {
                    /**
                     * Created with the task object in the click handler, on the main thread,
                     * before execute is called.
                     */
                    ProgressDialog pDialog = new ProgressDialog(getActivity());

                    protected void onPreExecute() {
                        super.onPreExecute();
                        pDialog.setMessage("Please wait...It is uploading");
                        pDialog.setIndeterminate(false);
                        pDialog.setCancelable(false);
                        pDialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        String uploadId = null;
                        String uploadUrl = getString(R.string.Link) + ApiEndpoints.addCircularPdf;
                        // Turns the picked URI into a file path for the upload library; null means
                        // no path could be found, so no upload starts and null is returned.
                        String sendingfilePath = FilePathUtils.getPath(getActivity(), fileUri);
                        if (sendingfilePath == null) {
                            // doInBackground runs off the main thread, so the toast is posted to
                            // the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Please move your PDF file to internal storage & try again.", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            try {
                                // A random id that names this upload request; startUpload returns
                                // it, and it becomes the task's result.
                                uploadId = UUID.randomUUID().toString();
                                StringBuilder idBuilder = new StringBuilder();
                                // Spinner names are split on commas and trimmed, then looked up in
                                // the map. For example, "Class A, Class B" with ids 3 and 7 builds
                                // "3,7,". A name missing from the map appends the text "null".
                                String[] selectedNames = classSpinner.getSelectedItemsAsString().split(",");
                                for (int i = 0; i < selectedNames.length; i++) {
                                    selectedNames[i] = selectedNames[i].trim();
                                    idBuilder.append(classIdsByName.get(selectedNames[i]));
                                    idBuilder.append(",");
                                }
                                Log.e("class_ids", idBuilder.toString());
                                Log.e("sending_path", sendingfilePath);
                                classIds = idBuilder.toString();
                                String pdf_title = titleField.getText().toString().trim();
                                // The part is sent under the field name "files", with up to three
                                // retries. substring removes the final comma, so "3,7," is sent as
                                // "3,7".
                                return new MultipartUploadRequest(getActivity(), uploadId, uploadUrl)
                                        .addFileToUpload(sendingfilePath, "files")
                                        .addParameter("title", pdf_title)
                                        .addParameter("school_id", schoolId)
                                        .addParameter("updated_by", userId)
                                        .addParameter("classes", classIds.substring(0, classIds.length() - 1))
                                        .setMaxRetries(3)
                                        .startUpload();

                            } catch (final Exception exc) {
                                // Any error while building or starting the request is shown as its
                                // message, and the task result stays null.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        // Reached only when no upload was started, so onPostExecute gets null.
                        return null;
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // the screen was left before the reply came
                        if (getActivity() == null) {
                            return;
                        }
                        // The dialog is dismissed here; if the screen is already gone, it is never
                        // dismissed.
                        pDialog.dismiss();
                        // A non-null result is the id returned by startUpload, so the success
                        // toast follows the request being started.
                        if (s != null) {
                            Log.e("uploadResponse", s);
                            Toast.makeText(getActivity(), "Pdf Uploaded Successfully", Toast.LENGTH_LONG).show();
                        }
                        // GridActivity is opened whether or not an upload was started.
                        startActivity(new Intent(getActivity(), GridActivity.class));
                    }
                }
                new UploadTask().execute();
            }
        });

        return rootView;


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 matches the code used in requestStoragePermission; other request codes are ignored.
        if (requestCode == 123) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

    }

}
