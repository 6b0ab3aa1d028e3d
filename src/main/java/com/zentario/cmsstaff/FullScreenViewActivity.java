/*
 * Prepares a full-screen viewer. It reads the tapped "position" and the "showcase" category from
 * the launching intent, builds the post-images URL from the base link resource and inflates the
 * pager layout.
 */
package com.zentario.cmsstaff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FullScreenViewActivity extends Activity{

	private Admin_Showcase showcase;
	String imagesUrl;
	ArrayList<String> images=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// resources are only available once the activity has a context
		imagesUrl = getString(R.string.Link)+"get-post-images.php";
		setContentView(R.layout.activity_fullscreen_view);
		ViewPager pager=findViewById(R.id.pager);
		showcase=new Admin_Showcase();
		Intent intent = getIntent();
		// position is 0 when the caller sends none.
		int position = intent.getIntExtra("position", 0);
		String category = intent.getStringExtra("showcase");
		Admin_Showcase.userId.toString();

	}

}
