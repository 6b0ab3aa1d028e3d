/*
 * Shows a school's showcase feed screen. onCreate styles the action bar and reads a uid from the
 * first row of the SchoolUser table in a local SQLite file. When ConnectivityHelper reports a
 * network, it posts that uid to get-posts.php through fetchPosts. The reply's posts are parsed
 * into parallel lists with one entry per post: empty text fields become "0", and likes and
 * comments are merged into one label string. The uid, the parsed response and the image list are
 * static, so later instances see them too. Back and the up arrow both open MyTabActivity.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.network.JsonPostTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Showcase extends AppCompatActivity {
	/**
	 * Parallel lists filled by fetchPosts in response order: index i here matches index i in
	 * titles, imageUrls, videoLinks, statusInfos and likesAndComments.
	 */
	ArrayList<String> showcaseIds;
	/**
	 * Static, so its contents outlive this instance; onCreate replaces it with a new empty list
	 * each time the activity is created.
	 */
	static ArrayList<String> imageUrls;
	ArrayList<String> titles;
	View headerView, footerView;
	Context context;

	Button loadMoreButton;
	ArrayList<String> likesAndComments,videoLinks,statusInfos;
	static JSONObject responseJson = null;
	private String lastPostId;
	/**
	 * userId is static, so if a later database read fails it keeps the uid read by an earlier
	 * instance, because the catch below leaves it unchanged.
	 */
	static String userId = "", databasePath;
	private static String databaseDirectory = "";
	private static String userTableName = "SchoolUser";
	String postsUrl;
	SQLiteDatabase database;
	String videoLink,statusInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_share);
		context = this;
		postsUrl = getString(R.string.Link)+ "get-posts.php";

		ListView mainList = findViewById(R.id.tl_adminshowcasemainlist);
		headerView = getLayoutInflater().inflate(R.layout.tl_header, null);

		TouchImageView tiv = headerView .findViewById(R.id.tl_imageView1);
		ImageView logo = headerView .findViewById(R.id.tl_imageView2);
		TextView schoolname = headerView.findViewById(R.id.tl_textView1);

		ArrayList<String> statusInfos = new ArrayList<String>();
		ArrayList<String> externalLinks = new ArrayList<String>();
		ArrayList<String> categories = new ArrayList<String>();
		ArrayList<String> likesAndComments = new ArrayList<String>();
		ArrayList<String> likes = new ArrayList<String>();
		ArrayList<String> comments = new ArrayList<String>();
		showcaseIds = new ArrayList<String>();
		imageUrls = new ArrayList<String>();
		final ArrayList<String> ids = new ArrayList<String>();
		titles = new ArrayList<String>();
		// The this. prefix is needed because locals of the same name declared above shadow these
		// fields; the fetchPosts callback writes to the fields, not the locals.
		this.likesAndComments = new ArrayList<String>();
		videoLinks = new ArrayList<String>();
		this.statusInfos = new ArrayList<String>();

		footerView = getLayoutInflater().inflate(R.layout.tl_footer, null);
		loadMoreButton = footerView.findViewById(R.id.f_button1);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
		ab.setTitle("Showcase");
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ab.setDisplayShowTitleEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		ab.setDisplayShowHomeEnabled(true);

		try {

			// Both branches resolve to the app's private data directory: dataDir from API 17 on,
			// and the parent of getFilesDir() before that.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				databaseDirectory = getApplicationInfo().dataDir + "/databases/";
			} else {
				databaseDirectory = getFilesDir().getParentFile().getPath()
						+ "/databases/";
			}
			// The database file is named after the table, so the path ends in
			// databases/SchoolUser.
			databasePath = databaseDirectory + userTableName;
			database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
			Cursor cursor = database.rawQuery("select uid from SchoolUser", null);
			// Only the first row's uid is used. With an empty table, moveToFirst returns false and
			// getString throws; the catch absorbs this, and userId stays as it was for the request
			// below.
			cursor.moveToFirst();
			userId = cursor.getString(cursor.getColumnIndex("uid"));
			cursor.close();
			database.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		ConnectivityHelper connection = new ConnectivityHelper(this);
		if (connection.isNetworkAvailable()) {
			try {

				// The same uid is sent as both school_id and user_id.
				JSONObject jsonData = new JSONObject();

				jsonData.put("school_id", userId);
				jsonData.put("user_id", userId);
				fetchPosts(jsonData, postsUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "Please check your internet connectivity",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts MyTabActivity without calling super, so this activity is not finished and stays
	 * beneath the new one in the task.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MyTabActivity.class);
		startActivity(intent);
	}


    /**
     * Posts jsonObject to url through JsonPostTask; the callback parses the reply and appends to
     * the instance lists, so a second call adds entries after the existing ones rather than
     * replacing them.
     */
    public void fetchPosts(JSONObject jsonObject, String url) {
        new JsonPostTask(context, jsonObject, url, new StringCallback() {
            // Scratch fields of the callback, overwritten on every loop iteration.
            private String currentTitle, currentLikesCount, currentImages, currentShowcaseId;
            private JSONObject currentPost;
            private JSONArray posts;
            @Override
            public void onResult(String result) {
                // A null or empty body only shows a retry toast and changes no state.
                if (result != null && !result.equals("")) {
                    try {
                        responseJson = new JSONObject(result);
                        // getString throws on any missing top-level key, which ends parsing before
                        // any post is read.
                        String profileImageUrl = responseJson .getString("profile_image");
                        lastPostId = responseJson.getString("last_post_id");
                        String schoolLogo = responseJson.getString("school_logo");
                        String schoolName = responseJson.getString("school_name");
                        posts = responseJson.getJSONArray("posts");

                        // A JSONException from any post stops the loop; entries already added for
                        // earlier posts stay in the lists.
                        for (int i = 0; i < posts.length(); i++) {
                            currentPost = posts.getJSONObject(i);
                            currentShowcaseId = currentPost.getString("showcase_id");
                            showcaseIds.add(currentShowcaseId);
                            String category = currentPost.getString("category");
                            statusInfo = currentPost.getString("status_info");

                            // Empty status_info, title, images and video_link values are all
                            // stored as "0", so each list still gains one entry for this post.
                            if(statusInfo.equals("")){
                                statusInfo = "0";
                                statusInfos.add(statusInfo);
                            } else{
                                statusInfos.add(statusInfo);
                            }
                            currentTitle = currentPost.getString("title");

                            if (currentTitle.equals("")) {

                                currentTitle = "0";
                                titles.add(currentTitle);

                            } else {

                                titles.add(currentTitle);
                            }

                            currentImages = currentPost.getString("images");

                            if (currentImages.equals("")) {

                                currentImages = "0";
                                imageUrls.add(currentImages);

                            } else {
                                // Strips a single trailing slash, e.g. "img/a.jpg/" becomes
                                // "img/a.jpg".
                                currentImages = currentImages.replaceAll(
                                        "/$", "");
                                 imageUrls.add(currentImages);
                            }

                            videoLink = currentPost.getString("video_link");

                            if(videoLink.equals("")){
                                videoLink = "0";
                                videoLinks.add(videoLink);
                            } else{
                                videoLinks.add(videoLink);
                            }


                            currentLikesCount = currentPost.getString("likes_count");
                            String currentCommentsCount = currentPost.getString("comments_count");

                            // Builds a label such as "Likes: 5 Comments: 2" from the two counts,
                            // kept as the strings the server sent.
                            likesAndComments.add("Likes"
                                    + ": " + currentLikesCount
                                    + " " + "Comments" + ": "
                                    + currentCommentsCount);


                        }
                    }catch (JSONException e) {
                    }

                } else {
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {

			// The up arrow reuses onBackPressed, so it also opens MyTabActivity; super is still
			// called afterwards.
			case android.R.id.home:

				onBackPressed();

				break;

		}
		return super.onOptionsItemSelected(menuItem);
	}
}
