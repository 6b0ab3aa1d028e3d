/*
 * Decides the first screen after launch from a local SQLite table named SchoolUser. The table is
 * created if missing and its rows are counted. With no rows, a role chooser is shown whose five
 * buttons each start a different login activity. With a row, its ulogin value decides: "1" skips
 * straight to GridActivity, and anything else shows the same chooser. Both paths open the same
 * database file, so the row that LoginAsP writes on a successful teacher login is what this check
 * reads on the next launch.
 */
package com.zentario.cmsstaff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentario.cmsstaff.driver.Login;

public class LoginAs extends Activity {

	/**
	 * schoolDb is opened through the Context and closed as soon as the rows are counted; userDb is
	 * reopened by explicit path in the non-empty branches and closed before leaving them.
	 */
	SQLiteDatabase schoolDb, userDb;

	TextView adminButton, teacherButton, managementButton, counselorButton;

	/**
	 * Used both as the database file name and as the table name, and LoginAsP uses the same
	 * string, so both activities read and write one table.
	 */
	private static String dbName = "SchoolUser";
	/**
	 * Static and overwritten in onCreate with the app's databases directory for the running API
	 * level.
	 */
	private static String dbDirectory = "";
	String dbPath;
	int userCount;
	TextView driverButton;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {

			// Context.openOrCreateDatabase puts the file in the app's databases directory, the
			// same file the later branches open by full path.
			schoolDb = openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			// IF NOT EXISTS makes this a no-op after the first launch; the columns match those
			// LoginAsP fills on teacher login.
			String statement = "CREATE TABLE IF NOT EXISTS "
					+ dbName
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,uid varchar,uname varchar,school_name varchar,teacher_id varchar,teacher_name varchar,uemail varchar,upwd varchar,utype varchar,mute varchar,ulogin varchar,logo varchar)";
			schoolDb.execSQL(statement);
			// count(*) always yields exactly one row, so moveToFirst and getInt(0) work even on an
			// empty table.
			Cursor cursor = schoolDb.rawQuery("select count(*) from "
					+ dbName, null);
			cursor.moveToFirst();
			userCount = cursor.getInt(0);
			cursor.close();
			schoolDb.close();
			if (userCount == 0) {
				setContentView(R.layout.main_login);
				ImageView img = findViewById(R.id.main_imageView1);

				adminButton = findViewById(R.id.tvmainadminlog);
				driverButton = findViewById(R.id.driver);
				teacherButton = findViewById(R.id.tvmainteacherlog);
				managementButton = findViewById(R.id.management);
				counselorButton = findViewById(R.id.counselor);
				// Admin and management both open MainActivity and differ only in the "type" extra,
				// the string "1" versus "2".
				adminButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent go = new Intent(LoginAs.this, MainActivity.class)
								.putExtra("type", "1");
						startActivity(go);

					}
				});
				teacherButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(LoginAs.this,LoginAsP.class));

					}
				});
				managementButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent go = new Intent(LoginAs.this,MainActivity.class).putExtra("type", "2");
						startActivity(go);

					}
				});
				// Counselor and driver pass login_type as the int 2 rather than a string.
				counselorButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						startActivity(new Intent(LoginAs.this,MainActivity_management.class).putExtra("login_type", 2));

					}
				});
				
				driverButton.setOnClickListener(new OnClickListener() {
					
					

					@Override
					public void onClick(View v) {
						startActivity(new Intent(LoginAs.this,Login.class).putExtra("login_type", 2));
						
					}
				});

			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// From API 17 on, the data directory comes from ApplicationInfo; both branches
				// resolve to the databases directory plus "SchoolUser".
				dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
				dbPath = dbDirectory + dbName;
				userDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				// Reads ulogin from the first row returned; LoginAsP updates row id 1 once a row
				// exists, so the table normally holds one row.
				Cursor loginCursor = userDb
						.rawQuery(
								"select ulogin from " + dbName, null);
				loginCursor.moveToFirst();
				String login = loginCursor.getString(loginCursor
						.getColumnIndex("ulogin"));
				loginCursor.close();
				// Only the exact string "1", which LoginAsP writes on success, skips the chooser;
				// for example, a stored "0" falls through to the buttons.
				if (login.equals("1")) {
					userDb.close();
					Intent starts = new Intent(LoginAs.this,
							GridActivity.class);
					startActivity(starts);
				} else {
					setContentView(R.layout.main_login);
					ImageView img1 = findViewById(R.id.main_imageView1);

					adminButton = findViewById(R.id.tvmainadminlog);
					driverButton = findViewById(R.id.driver);
					teacherButton = findViewById(R.id.tvmainteacherlog);
					managementButton = findViewById(R.id.management);
					counselorButton = findViewById(R.id.counselor);
					// Closed once the views are found, since nothing more is read.
					userDb.close();
					adminButton.setOnClickListener(new OnClickListener() {
						
						

						@Override
						public void onClick(View v) {
							Intent go = new Intent(LoginAs.this,
									MainActivity.class).putExtra("type", "1");
							startActivity(go);

						}
					});
					teacherButton.setOnClickListener(new OnClickListener() {
						
						

						@Override
						public void onClick(View v) {
							startActivity(new Intent(LoginAs.this,LoginAsP.class));

						}
					});
					managementButton.setOnClickListener(new OnClickListener() {
						
						

						@Override
						public void onClick(View v) {
							Intent go = new Intent(LoginAs.this,
									MainActivity.class).putExtra("type", "2");
							startActivity(go);

						}
					});
					
					counselorButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							
							
							startActivity(new Intent(LoginAs.this,MainActivity_management.class).putExtra("login_type", 2));
						}
					});
					driverButton.setOnClickListener(new OnClickListener() {
						
						

						@Override
						public void onClick(View v) {
							startActivity(new Intent(LoginAs.this,Login.class).putExtra("login_type", 2));
							
						}
					});
				}
			} else {
				// Before API 17 the data directory is derived as the parent of the files
				// directory.
				dbDirectory = this.getFilesDir().getParentFile().getPath() + "/databases/";
				dbPath = dbDirectory + dbName;
				userDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				Cursor loginCursor = userDb
						.rawQuery(
								"select ulogin from " + dbName, null);
				loginCursor.moveToFirst();
				String login = loginCursor.getString(loginCursor
						.getColumnIndex("ulogin"));
				loginCursor.close();
				if (login.equals("1")) {
					userDb.close();
					Intent starts = new Intent(LoginAs.this,
							GridActivity.class);
					startActivity(starts);
				} else {
					setContentView(R.layout.main_login);
					ImageView img1 = findViewById(R.id.main_imageView1);

					adminButton = findViewById(R.id.tvmainadminlog);
					driverButton = findViewById(R.id.driver); 
					teacherButton = findViewById(R.id.tvmainteacherlog);
					managementButton = findViewById(R.id.management);
					counselorButton = findViewById(R.id.counselor);
					userDb.close();
					adminButton.setOnClickListener(new OnClickListener() {
						
						

						@Override
						public void onClick(View v) {
							Intent go = new Intent(LoginAs.this,
									MainActivity.class).putExtra("type", "1");
							startActivity(go);

						}
					});
					teacherButton.setOnClickListener(new OnClickListener() {
						
						

						@Override
						public void onClick(View v) {
							startActivity(new Intent(LoginAs.this,LoginAsP.class));

						}
					});
					managementButton.setOnClickListener(new OnClickListener() {
						
						

						@Override
						public void onClick(View v) {
							Intent go = new Intent(LoginAs.this,
									MainActivity.class).putExtra("type", "2");
							startActivity(go);

						}
					});
					counselorButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							
							
							startActivity(new Intent(LoginAs.this,MainActivity_management.class).putExtra("login_type", 2));
						}
					});
					driverButton.setOnClickListener(new OnClickListener() {
						
						

						@Override
						public void onClick(View v) {
							startActivity(new Intent(LoginAs.this,Login.class).putExtra("login_type", 2));
							
						}
					});
				}
			}
		} catch (Exception e) {
			// Any failure, such as the database opening or a query, is only logged; if it occurs
			// before setContentView, no layout is shown.
			e.printStackTrace();
		}

	}

}
