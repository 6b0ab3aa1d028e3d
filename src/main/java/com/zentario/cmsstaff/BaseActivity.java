/*
 * Gives every subclass activity a shared handle to the singleton image loader.
 */
package com.zentario.cmsstaff;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

}
