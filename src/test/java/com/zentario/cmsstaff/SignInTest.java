/*
 * Robolectric tests that drive the launcher splash, the role chooser and each role's login form,
 * then check which screen opens next and what the sign-in left behind: the SchoolUser SQLite row,
 * shared preferences, the admission helper's row count or the driver database. Each test signs in
 * through the inherited harness helpers, then calls splashRoute to restart the launcher and show
 * that the sign-in is remembered. schoolUser turns the first SchoolUser row into one pipe-joined
 * string, so a single assertEquals checks several columns at once. The settings test shows that
 * its toggles write straight into that same row.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ToggleButton;

import com.zentario.cmsstaff.driver.Login;
import com.zentario.cmsstaff.driver.database.DriverDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start and sign-in (JOBS.md A1–A8): the splash, the role chooser, each login and the settings. */
public class SignInTest extends AppHarness {
    /**
     * Application context that the helpers below use to read preferences and open databases,
     * always with mode 0 (private).
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Before anyone signs in, the splash routes to the role chooser. The push token is only
     * checked for being non-empty, so the "" default means a missing token fails the test.
     */
    @Test
    public void firstRunGoesFromSplashToTheRoleChooserKeepingThePushToken() {
        assertEquals(LoginAs.class.getName(), splashRoute());
        assertFalse(app.getSharedPreferences("Notif", 0).getString("Notification", "").isEmpty());
    }

    @Test
    public void adminSignsInToTheDashboardAndIsRememberedOnTheNextStart() {
        signInAsAdmin();
        // The columns come back joined in the order requested: uid 1, utype 1, the school name and
        // ulogin 1.
        assertEquals("1|1|Green Valley School|1", schoolUser("uid, utype, school_name, ulogin"));
        assertEquals("pk-green-valley", app.getSharedPreferences("AppId", 0).getString("pkey", ""));

        // A remembered admin still lands on the chooser first; the chooser then forwards straight
        // to GridActivity without showing the login form.
        assertEquals(LoginAs.class.getName(), splashRoute());
        follow(LoginAs.class);
        assertEquals(GridActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void adminLoginRefusesAWrongPasswordAndAnEmptyField() {
        // The form is started directly with type "1", the admin variant. Only the username is
        // filled, so the first submit stops at the empty-field check.
        MainActivity login = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", "1"));
        type(login, R.id.login_username, "admin@greenvalley.test");
        click(login, R.id.login_sub);
        assertEquals("Please enter the Email/Password", ShadowToast.getTextOfLatestToast());

        // With both fields filled, the empty check passes and the wrong password is refused. A
        // null nextScreen shows that no screen was opened.
        type(login, R.id.login_pwd, "wrong");
        click(login, R.id.login_sub);
        assertEquals("Login failed, Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void managementSignsInKeepingItsSchools() throws Exception {
        // Management reaches MainActivity through its chooser button rather than by a direct
        // start.
        click(start(LoginAs.class), R.id.management);
        MainActivity login = follow(MainActivity.class);
        type(login, R.id.login_username, "manager");
        type(login, R.id.login_pwd, "manage123");
        click(login, R.id.login_sub);

        assertEquals(GridActivity.class.getName(), nextScreen().getComponent().getClassName());
        // loginStatus "1" marks the remembered management session. The schools are kept as a raw
        // JSON string whose school_details array must hold both schools.
        assertEquals("1", app.getSharedPreferences("management", 0).getString("loginStatus", ""));
        String schools = app.getSharedPreferences("schoolsData", 0).getString("schools", "");
        assertEquals(2, new org.json.JSONObject(schools).getJSONArray("school_details").length());
    }

    @Test
    public void teacherPicksASchoolAndSignsIn() {
        // After the school pick and sign-in, the row carries utype 2 and the teacher's name next
        // to the chosen school.
        signInAsTeacher();
        assertEquals("11|2|Anita|Green Valley School", schoolUser("uid, utype, teacher_name, school_name"));
    }

    @Test
    public void counselorSignsInToTheEnquiryPortal() {
        // Counselors use a separate login screen, MainActivity_management, with its own field and
        // button ids.
        click(start(LoginAs.class), R.id.counselor);
        MainActivity_management login = follow(MainActivity_management.class);
        type(login, R.id.input_email, "counselor");
        type(login, R.id.input_password, "counsel123");
        click(login, R.id.btn_signup);

        assertEquals(WV.class.getName(), nextScreen().getComponent().getClassName());
        // One row in the admission helper records the counselor session, and from then on the
        // splash opens WV directly instead of the chooser.
        assertEquals(1, new AdmissionDatabaseHelper(app).getRowCount());
        assertEquals(WV.class.getName(), splashRoute());
    }

    @Test
    public void driverSignsInAndIsRoutedToTheDriverScreen() {
        // The wrong password is tried first so its toast can be checked; the correct password is
        // then typed over it on the same form.
        click(start(LoginAs.class), R.id.driver);
        Login login = follow(Login.class);
        type(login, R.id.driver_school, "Green Valley School");
        type(login, R.id.driver_mobile, "9000000001");
        type(login, R.id.driver_password, "wrong");
        click(login, R.id.driver_login_sub);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.driver_password, "drive123");
        click(login, R.id.driver_login_sub);
        assertEquals(com.zentario.cmsstaff.driver.MainActivity.class.getName(),
                nextScreen().getComponent().getClassName());
        // The driver database answers key "1" with user id "31", after which the splash routes to
        // the driver screen.
        assertEquals("31", new DriverDatabase(app).getUserId("1"));
        assertEquals(com.zentario.cmsstaff.driver.MainActivity.class.getName(), splashRoute());
    }

    @Test
    public void settingsMuteNotificationsAndLogOut() {
        // with no one signed in yet, Settings shows the logged-out state
        assertTrue(((ToggleButton) start(Settings.class).findViewById(R.id.togbtn3)).isChecked());
        // Signing in as admin creates the SchoolUser row that the toggles write to.
        signInAsAdmin();
        Settings settings = start(Settings.class);
        ((ToggleButton) settings.findViewById(R.id.togbtn1)).setChecked(true);
        // Checking togbtn1 mutes notifications, which is stored as mute "0" in the row.
        assertEquals("0", schoolUser("mute"));

        ((ToggleButton) settings.findViewById(R.id.togbtn3)).setChecked(true);
        // Checking togbtn3 logs out: ulogin drops to "0", the chooser opens, and the chooser now
        // shows tvmainadminlog.
        assertEquals("0", schoolUser("ulogin"));
        assertEquals(LoginAs.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(start(LoginAs.class).findViewById(R.id.tvmainadminlog).isShown());
    }

    /** Starts the app at its launcher and returns the screen the splash routes to. */
    private String splashRoute() {
        start(SplashActivity.class);
        // The splash routes asynchronously, so this polls until a start is recorded. peek, unlike
        // get, leaves that start queued so a caller can still follow it afterwards.
        waitFor("the splash to route", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).peekNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads only the first row of the SchoolUser table in the SchoolUser database file. columns is
     * spliced into the SQL as it is, so callers pass a comma-separated list of column names. The
     * table must already hold a row, because the result of moveToFirst is not checked.
     */
    private String schoolUser(String columns) {
        SQLiteDatabase db = app.openOrCreateDatabase("SchoolUser", 0, null);
        Cursor row = db.rawQuery("select " + columns + " from SchoolUser", null);
        row.moveToFirst();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < row.getColumnCount(); i++) {
            // The separator goes before every value except the first, so three columns give
            // "a|b|c". A null column is appended as the text "null".
            values.append(i == 0 ? "" : "|").append(row.getString(i));
        }
        row.close();
        return values.toString();
    }
}
