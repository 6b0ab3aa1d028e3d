/*
 * Lets a staff user pick photos and send them as a titled post to chosen classes. onCreateView
 * reads the signed-in user's school id, user id and type from the local SchoolUser database. It
 * then asks the server for the class list, which loadClasses stores in classIds and hands to the
 * multi-select spinner. The camera button opens the Pix picker, and onActivityResult decodes the
 * returned files into selectedImages, which photoAdapter displays. The upload button turns the
 * chosen class names back into ids through classIds, Base64-encodes every image and sends it all
 * through uploadPosts, which opens GridActivity on success.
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
import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;
import com.zentario.cmsstaff.showcase.ShowCase_updated;
import com.zentario.cmsstaff.adapter.ImageAttachmentAdapter;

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

public class UploadPhotosFragment extends Fragment {

	TextView selectAllView;
	ImageView viewPhotosButton, cameraButton;
	MultiSelectionSpinner2 classSpinner;
	TextView uploadButton;
	TwoWayView usersList;
	EditText titleInput;
	private String[] recipientOptions = { "Select Recipient", "All Classes",
			"Individual Classes" };

	/**
	 * Maps each class name from the server to its id. The upload button looks names up here, so
	 * they must match the spinner's text exactly, and a repeated name keeps only its last id.
	 */
	HashMap<String, String> classIds = new HashMap<String, String>();
	ArrayList<String> classNameList = new ArrayList<String>();

	ImageAttachmentAdapter photoAdapter;
	private static String databaseName = "SchoolUser";
	private static String databaseDir = "";
	SQLiteDatabase database;
	String databasePath;

	String userId = "";
	String userType;
	String schoolId = "";

	String selectedClassIds;

	/**
	 * Bitmaps picked so far. The adapter is built on this same list, and upload encodes the list
	 * in this order. onActivityResult only appends, so a second pick adds to the first.
	 */
	ArrayList<Bitmap> selectedImages = new ArrayList<>();
	private ArrayList<String> classNames = new ArrayList<>();

	public UploadPhotosFragment() {
	}

	/**
	 * Reads the file at full size in ARGB_8888. If opening or decoding fails it returns null after
	 * printing the trace, so callers must check for null.
	 */
	private Bitmap decodeBitmapFile(String bitmapFile) {
		Bitmap bitmap = null;
		try {
			File f = new File(bitmapFile);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private void openImagePicker() {

		// Configure and launch the Pix image picker
		Options options = Options.init();
		// Request code 100 is the value onActivityResult checks, so the two must change together.
		options.setRequestCode(100);
		options.setCount(100);
		options.setFrontfacing(false);
		options.setExcludeVideos(true);
		options.setVideoDurationLimitinSeconds(30);
		options.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		options.setPath("/pix/images");

		Pix.start(UploadPhotosFragment.this, options);

	}

	/**
	 * Compresses at JPEG quality 70 and returns Base64 with NO_WRAP, so the string contains no
	 * line breaks or spaces. The upload step depends on this when it strips spaces from the joined
	 * list.
	 */
	public String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
		return Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Posts jobj to url and waits for the reply in the callback, so the spinner stays empty until
	 * the reply arrives. On a "success" status with a nonzero count it fills classIds and
	 * classNameList from the "classes" array, gives the names to the spinner and wires select-all.
	 * A null or empty reply shows "Please try again".
	 */
	public void loadClasses(JSONObject jobj, String url) {
		new JsonPostTask(getActivity(), jobj, url, new StringCallback() {

			@Override
			public void onResult(String result) {
				// the screen was left before the reply came
				if (getActivity() == null) {
					return;
				}
				if (result != null && !result.equals("")) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// getInt and getString throw if the key is absent, which drops into the
						// catch and leaves the spinner unfilled.
						int count = jsonObj.getInt("count");
						String status = jsonObj.getString("status");
						if (status.equals("success")) {
							if (count != 0) {
								JSONArray data = jsonObj.getJSONArray("classes");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jobj = data.getJSONObject(i);
									Log.e("jobj", "jobj " + jobj);
									String class_name = jobj.getString("class_name");
									String class_id = jobj.getString("class_id");

									classIds.put(class_name, class_id);
									// Inserts at index i. On a first load the list is empty, so
									// the names keep the server's order.
									classNameList.add(i, class_name);

								}
								ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(
										getActivity(), R.layout.act,
										R.id.ac_textView1, classNameList);
								classSpinner.setItems(classNameList);
								// Select-all gets its listener here, only after classes arrive,
								// and selects every loaded name.
								selectAllView
										.setOnClickListener(new View.OnClickListener() {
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
					Toast.makeText(UploadPhotosFragment.this.getActivity(),
							"Please try again", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	/**
	 * Sends the finished post and reads "status" from the reply. On "success" it toasts and starts
	 * GridActivity; any other status text is shown to the user as is.
	 */
	public void uploadPosts(JSONObject jobj, String url) {
		new JsonPostTask(getActivity(), jobj, url, new StringCallback() {

			@Override
			public void onResult(String result) {
				// the screen was left before the reply came
				if (getActivity() == null) {
					return;
				}
				if (result != null && !result.equals("")) {
					try {
						JSONObject obj = new JSONObject(result);
						String status = obj.getString("status");
						if (status.equals("success")) {
							Toast.makeText(
									UploadPhotosFragment.this.getActivity(),
									"Uploaded Successfully", Toast.LENGTH_LONG)
									.show();
							startActivity(new Intent(getActivity(), GridActivity.class));
						} else {
							Toast.makeText(
									UploadPhotosFragment.this.getActivity(),
									obj.getString("status"), Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						Log.e("exception", e.toString());
						e.printStackTrace();
					}
				} else {
					Toast.makeText(UploadPhotosFragment.this.getActivity(),
							"Please try again", Toast.LENGTH_SHORT).show();
				}

			}
		}).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the picker started with code 100 and a confirmed result. A cancel or any
		// other request leaves selectedImages unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			ArrayList<String> returnValue = data
					.getStringArrayListExtra(Pix.IMAGE_RESULTS);
			Log.e("SelectedImages", returnValue.toString());
			for (int i = 0; i < returnValue.size(); i++) {
				// a file that cannot be opened or decoded is left out
				Bitmap picked = decodeBitmapFile(returnValue.get(i));
				if (picked != null) {
					selectedImages.add(picked);
				}
			}
			// Rebinds the adapter to the grown list so the new thumbnails appear.
			photoAdapter.updateData(getActivity(), selectedImages);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.uploadphotos, container,
				false);

		TextView txtupphotoView = rootView
				.findViewById(R.id.txtupphoto);
		uploadButton = rootView.findViewById(R.id.upload);
		titleInput = rootView.findViewById(R.id.etabtitle);

		selectAllView = rootView.findViewById(R.id.select_all);
		classNames.add("Select Class");
		classNames.add("Test Class 1");
		classNames.add("Test Class 2");
		classNames.add("Test Class 3");
		classNames.add("Test Class 4");

		classSpinner = rootView
				.findViewById(R.id.autocompleteselstuabs);
		classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		usersList = rootView.findViewById(R.id.users_list);
		photoAdapter = new ImageAttachmentAdapter(getActivity(),
				R.layout.user_item, selectedImages, "");

		usersList.setAdapter(photoAdapter);
		usersList.setItemMargin(10);
		viewPhotosButton = rootView
				.findViewById(R.id.uploadpicsviewbtn);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.act, R.id.ac_textView1, recipientOptions);

		viewPhotosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ShowCase_updated.class));
			}
		});

		cameraButton = rootView.findViewById(R.id.imgcamera);

		// Reads the first row of SchoolUser into userId, userType and schoolId, which the class
		// request below needs. On any failure the ids stay "" and userType stays null, and the
		// request is still sent.
		try {
			// From JELLY_BEAN_MR1 on, dataDir gives the app folder; older versions derive the same
			// folder from the parent of the files directory.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				databaseDir = getActivity().getApplicationInfo().dataDir + "/databases/";
			} else {
				databaseDir = getActivity().getFilesDir().getParentFile()
						.getPath() + "/databases/";
			}
			databasePath = databaseDir + databaseName;
			database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
			Cursor cursor = database.rawQuery(
					"select school_id,uid,utype from SchoolUser", null);

			cursor.moveToFirst();
			userId = cursor.getString(cursor.getColumnIndex("uid"));
			userType = cursor.getString(cursor.getColumnIndex("utype"));
			schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
			cursor.close();
			database.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Classes are requested once per view creation. With no network the spinner stays empty
		// and only the toast explains why.
		if (new ConnectivityHelper(getActivity()).isNetworkAvailable()) {
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("school_id", schoolId);
				jobj.put("user_id", userId);
				jobj.put("user_type", userType);
				Log.e("json_data", jobj.toString());
				loadClasses(jobj, getString(R.string.Link) + "getclasses.php");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), "Please Check your internet connection",
					Toast.LENGTH_LONG).show();
		}

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean connected = new ConnectivityHelper(getActivity())
						.isNetworkAvailable();
				// The checks run in order: network first, then a non-blank title. No photo count
				// is checked, so a post can be sent with an empty image list.
				if (!connected) {

					Toast.makeText(getActivity(),
							"Please Check Your Internet Connectivity !",
							Toast.LENGTH_SHORT).show();
				} else if (titleInput.getText().toString().trim().equals("")) {

					Toast.makeText(getActivity(), "Please Enter Title !",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						StringBuilder sb = new StringBuilder();
						// Example: spinner text "Class A, Class B" splits and trims to two names,
						// which map through classIds to "12,15,". The substring below drops the
						// trailing comma and sends "12,15".
						String[] selectedNames = classSpinner.getSelectedItemsAsString().split(",");

						for (int i = 0; i < selectedNames.length; i++) {
							selectedNames[i] = selectedNames[i].trim();
							sb.append(classIds.get(selectedNames[i]));
							sb.append(",");
						}

						Log.e("student ids", sb.toString());
						selectedClassIds = sb.toString();
						ArrayList<String> image = new ArrayList<>();
						image.clear();
						for (int i = 0; i < selectedImages.size(); i++) {
							image.add(encodeBitmap(selectedImages.get(i)));
						}
						// postID is a number from 65 to 79 (nextInt(15) gives 0 to 14 plus 65)
						// followed by the 14-digit local timestamp. Two posts in the same second
						// differ only if their prefixes differ.
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
								.format(new Date());
						Integer random = new Random().nextInt(15) + 65;
						String postID = random + timeStamp;

						JSONObject json = new JSONObject();
						json.put("school_id", schoolId);
						json.put("title", titleInput.getText().toString().trim());
						json.put("id", postID);
						json.put("updated_by", userId);
						json.put("classes", selectedClassIds.substring(0,
								selectedClassIds.length() - 1));
						// ArrayList.toString gives "[a, b]", and removing brackets and spaces
						// leaves "a,b", a comma-joined list of Base64 strings. This works because
						// NO_WRAP output has no spaces. With no images the value is "".
						json.put(
								"image",
								image.toString().replace("[", "").replace("]", "")
										.replace(" ", ""));

						Log.e("UploadPIcsSending", getString(R.string.Link)
								+ "save-posts.php" + json.toString());
						uploadPosts(json, getString(R.string.Link)
								+ "save-posts.php");

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImagePicker();
			}
		});
		return rootView;
	}
}
