/*
 * Sets up the action bar for a timeline screen and reads uid from the first row of the local
 * SchoolUser table. It then inflates a header and a footer; the footer button shows a "Footer"
 * toast. When the network is available the three string lists are emptied; otherwise a connection
 * toast is shown.
 */
package com.zentario.cmsstaff;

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

import java.util.ArrayList;

public class TimeLine extends AppCompatActivity {
	ActionBar actionBar;
	SQLiteDatabase db;
	String path;
	private static String DB_PATH = "";
	private static String DB_NAME = "SchoolUser";
	ConnectivityHelper cd;
	View header,footer;
	ArrayList<String> mainActivity = new ArrayList<String>();
	ArrayList<String> mainList = new ArrayList<String>();
	ArrayList<String> mainList2= new ArrayList<String>();
	Boolean isAvailable = false;
	/**
	 * Only the default back behaviour runs; the up arrow in onOptionsItemSelected also leads here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	Button btnfooter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_share);



		actionBar = getSupportActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		ListView listView=findViewById(R.id.tl_adminshowcasemainlist);
		String uid="";
		try{

			// Uses the same database path rule as the other screens: the app's dataDir on API 17
			// and later, and the parent of the files directory before that.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
			} else {
				DB_PATH = this.getFilesDir().getParentFile().getPath() + "/databases/";
			}
			path = DB_PATH+DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(path, null);

			// Only the first row's uid is read. An empty table throws inside the try, and uid
			// stays an empty string.
			Cursor c1= db.rawQuery("select uid from "+DB_NAME+"", null);

			c1.moveToFirst();
			uid =c1.getString(c1
				.getColumnIndex("uid"));
			c1.close();
			db.close();

		}catch(Exception e){
			e.printStackTrace();
		}

		header = getLayoutInflater().inflate(R.layout.tl_header, null);

		final ImageView ed=header.findViewById(R.id.tl_imageView1);
		final ImageView back=header.findViewById(R.id.tl_imageView2);
		TextView pages=header.findViewById(R.id.tl_textView1);


		footer = getLayoutInflater().inflate(R.layout.tl_footer, null);
		btnfooter=footer.findViewById(R.id.f_button1);
		btnfooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(getApplicationContext(), "Footer", Toast.LENGTH_LONG).show();

			}
		});

		cd = new ConnectivityHelper(getApplicationContext());
		isAvailable = cd.isNetworkAvailable();

		// The result of the connectivity check decides only between emptying the lists and showing
		// the toast.
		if(isAvailable)
		{

			mainActivity.clear();
			mainList.clear();
			mainList2.clear();


		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
		}



	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow maps to onBackPressed, which finishes this screen.
		if(item.getItemId() == android.R.id.home)
			onBackPressed();

		return super.onOptionsItemSelected(item);
	}

}
