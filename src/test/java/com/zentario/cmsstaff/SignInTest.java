package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start and sign-in (JOBS.md A): the splash, the role chooser and each login. */
public class SignInTest extends AppHarness {

    @Test
    public void adminSignsInToTheDashboard() {
        signInAsAdmin();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolUser", 0, null);
        Cursor row = db.rawQuery("select uid, utype, school_name, ulogin from SchoolUser", null);
        row.moveToFirst();
        assertEquals("1", row.getString(0));
        assertEquals("1", row.getString(1));
        assertEquals("Green Valley School", row.getString(2));
        assertEquals("1", row.getString(3));
        row.close();
        SharedPreferences appId = RuntimeEnvironment.getApplication().getSharedPreferences("AppId", 0);
        assertEquals("pk-green-valley", appId.getString("pkey", ""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        click(start(LoginAs.class), R.id.tvmainadminlog);
        MainActivity login = follow(MainActivity.class);
        type(login, R.id.login_username, "admin@greenvalley.test");
        type(login, R.id.login_pwd, "wrong");
        click(login, R.id.login_sub);
        assertEquals("Login failed, Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
