package com.zentario.cmsstaff;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

    protected c.e.a.b.e_2 imageLoader = c.e.a.b.e_2.e();

}
