/*
 * Drives the dashboard (GridActivity) through a real sign-in for each role and checks what it
 * shows and which screens it starts. Each test seeds the server store first (absentees, employee
 * attendance, fee heads and payments), then signs in and reads the banner, the management counts
 * and the lists that open from them. The inherited helpers signInAs…, click, follow, settle and
 * nextScreen do the navigation. The private helpers below only write store rows, or read back a
 * started intent, a list row or the SchoolUser database. Store changes must come before sign-in,
 * because the dashboard reads its counts as it opens.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zentario.cmsstaff.Fee.Fee_adminActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.TimerTask;

/** The dashboard (JOBS.md B): GridActivity after each login, its management panel and the screens it opens. */
public class DashboardTest extends AppHarness {

    @Test
    public void adminDashboardShowsSchoolBannerAndOpensEachTile() {
        // Admin sign-in leaves the management panel and the own-attendance button hidden; the
        // panel counts are covered by the management tests further down.
        GridActivity grid = signInAsAdmin();
        assertEquals("Green Valley School", text(grid, R.id.std_name));
        // The admin's school has two banners seeded, so the pager holds two pages; a school with
        // none still gets one, as the Riverside check below shows.
        assertEquals(2, ((ViewPager) grid.findViewById(R.id.cvp)).getAdapter().getCount());
        assertEquals(View.GONE, grid.findViewById(R.id.schoolmanagementInfo).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.ll_myAttendance).getVisibility());
        // Sign-in stores the school logo address in the SchoolUser table; a teacher's row holds
        // the teacher's own picture in that column instead.
        assertEquals("http://localhost:8089/uploads/schools/1/logo.png", schoolUser("logo"));

        // Tile order matters: index i in this array must be the class tile i starts, so reordering
        // the grid means reordering this array.
        Class<?>[] tiles = {MyTabActivity.class, Homework.class, NotifTabsActivity.class, Attendance.class,
                EventsHolidays.class, CircularsTabAct.class, ViewDisciplineAct.class, OnlineActivity.class,
                AppointmentActivity.class, DigitalContent.class};
        AdapterView<?> gridView = grid.findViewById(R.id.gridview);
        for (int i = 0; i < tiles.length; i++) {
            // performItemClick with a null view is enough, because only position and id reach the
            // grid's listener.
            gridView.performItemClick(null, i, i);
            assertStarted(tiles[i]);
        }
        click(grid, R.id.feeLogin);
        assertStarted(Fee_adminActivity.class);
        // isShown rather than getVisibility, so the check holds whether the button or one of its
        // parents is hidden.
        assertFalse("the enquiry portal is management's", grid.findViewById(R.id.enquiryLogin).isShown());
        click(grid, R.id.settings);
        assertStarted(Settings.class);

        // the banner's timer ends with the dashboard
        ActivityController<GridActivity> again = Robolectric.buildActivity(GridActivity.class).setup();
        // Lets the new dashboard start its banner timer before it is torn down.
        settle();
        again.pause().stop().destroy();
        // java.util.Timer throws IllegalStateException on schedule once it has been cancelled, so
        // this throw proves destroy cancelled bannerTimer.
        assertThrows(IllegalStateException.class, () -> again.get().bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void teacherDashboardShowsTeacherAndOpensTeacherTiles() {
        GridActivity grid = signInAsTeacher();
        assertEquals("Anita", text(grid, R.id.std_name));
        // The same logo column that held the school logo for the admin holds the teacher's photo
        // here.
        assertEquals("http://localhost:8089/uploads/schools/1/anita.png", schoolUser("logo"));
        // Only a teacher sees the own-attendance button, and it leads to the location screen.
        click(grid, R.id.ll_myAttendance);
        assertStarted(LocationActivity.class);
        AdapterView<?> gridView = grid.findViewById(R.id.gridview);
        // Positions 6 and 7 lead elsewhere for a teacher: the teacher's discipline screen, and the
        // online screen with the teacher's id passed along.
        gridView.performItemClick(null, 6, 6);
        assertStarted(ViewDisciplineAct_teacher.class);
        gridView.performItemClick(null, 7, 7);
        // The seeded teacher's id is 11; the online screen receives it as the user_id extra.
        assertEquals("11", assertStarted(OnlineActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void managementPanelCountsTodayAndSwitchesSchool() throws Exception {
        // Seeds one student absentee, one teacher present and two fee receipts for today; all of
        // it must exist before sign-in reads the counts.
        markAbsent("1002");
        markPresent("11");
        paidFees();
        GridActivity grid = signInAsManagement();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.schoolmanagementInfo).getVisibility());
        assertEquals("GREEN VALLEY SCHOOL", text(grid, R.id.sc_name));
        // 5000 tuition plus 750 bus fee from paidFees gives 5750 collected.
        assertEquals("\u20B95750", text(grid, R.id.amount));
        // Seven students and one absentee give six present of seven.
        assertEquals("6 / 7", text(grid, R.id.studentss));
        // Only employee 11 is marked present, so one of the two teachers counts.
        assertEquals("1 / 2", text(grid, R.id.teacher));
        // No staff member has attendance today, so the count is zero of two.
        assertEquals("0 / 2", text(grid, R.id.staffdata));

        ListView schools = grid.findViewById(R.id.schools_list);
        // The school logo toggles the school list, and back closes the list before it would leave
        // the screen.
        click(grid, R.id.school_logo);
        assertEquals(View.VISIBLE, schools.getVisibility());
        assertEquals(2, schools.getAdapter().getCount());
        grid.onBackPressed();
        assertEquals(View.GONE, schools.getVisibility());

        // Choosing the second school rewrites school_id in SchoolUser and opens a fresh dashboard
        // for that school.
        schools.performItemClick(null, 1, 1);
        assertEquals("2", schoolUser("school_id"));
        GridActivity riverside = follow(GridActivity.class);
        assertEquals("RIVERSIDE ACADEMY", text(riverside, R.id.sc_name));
        // The second school has no receipts or students seeded, so both figures come out as zero.
        assertEquals("\u20B90", text(riverside, R.id.amount));
        assertEquals("0 / 0", text(riverside, R.id.studentss));
        // no banners of its own: the pager still gets a page
        assertEquals(1, ((ViewPager) riverside.findViewById(R.id.cvp)).getAdapter().getCount());
    }

    @Test
    public void teacherAndStaffAttendanceToday() throws Exception {
        // Only employee 11 is present today, so the first teacher row takes the present colour and
        // the second takes red.
        markPresent("11");
        GridActivity grid = signInAsManagement();
        click(grid, R.id.Teachers);
        TeacherStaffLisPage teachers = follow(TeacherStaffLisPage.class);
        ListView list = teachers.findViewById(R.id.feeDetails);
        // The colour #2f8137 marks someone with attendance today; red marks someone without.
        assertRow(list, 0, "Anita Rao", Color.parseColor("#2f8137"));
        assertRow(list, 1, "Vikram Shah", Color.RED);

        click(grid, R.id.staff);
        TeacherStaffLisPage staff = follow(TeacherStaffLisPage.class);
        // The staff button opens the same list screen with type 2, where the teachers button
        // passes type 1.
        assertEquals("2", staff.getIntent().getStringExtra("type"));
        list = staff.findViewById(R.id.feeDetails);
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Suresh Nair", Color.RED);
    }

    @Test
    public void classwiseAbsenteesWithTheClassPopup() throws Exception {
        // One absentee in class 6-A, which has three students, gives the row 1/3 and 33%, one
        // third rounded down.
        markAbsent("1002");
        GridActivity grid = signInAsManagement();
        click(grid, R.id.students);
        StudentAbsentsimPage page = follow(StudentAbsentsimPage.class);
        ListView list = page.findViewById(R.id.attendanceHistorylist);
        // Three rows here, one for each seeded class section.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("# 6-A", text(row, R.id.txtRecieptNo));
        assertEquals("1/3", text(row, R.id.txtStudentName));
        assertEquals("33%", text(row, R.id.txtAmount));

        // Tapping a class row opens a dialog listing its students with the same present and absent
        // colours as the teacher list.
        row.performClick();
        settle();
        ListView students = ShadowDialog.getLatestDialog().findViewById(R.id.feeDetails);
        assertRow(students, 0, "Aarav", Color.parseColor("#2f8137"));
        assertRow(students, 1, "Diya", Color.RED);
    }

    @Test
    public void feeCollectionsWithTheInvoiceLines() throws Exception {
        // Two receipts are seeded; position 1 holds receipt 1, so the later receipt is listed
        // first.
        paidFees();
        GridActivity grid = signInAsManagement();
        click(grid, R.id.fee);
        Collections collections = follow(Collections.class);
        ListView list = collections.findViewById(R.id.collectionsList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("# 1", text(row, R.id.txtRecieptNo));
        assertEquals("Aarav", text(row, R.id.txtStudentName));
        assertEquals("\u20B9 5000", text(row, R.id.txtAmount));

        // The row's click opens the invoice dialog, whose footer carries the total and whose list
        // carries one line per fee head paid.
        row.performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title reuses the receipt-number view, trailing space included.
        assertEquals("Invoice Details ", ((TextView) dialog.findViewById(R.id.txtRecieptNo)).getText().toString());
        assertEquals("\u20B9 5000", text(dialog.findViewById(R.id.footer), R.id.txtAmount));
        ListView lines = dialog.findViewById(R.id.feeDetails);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("Tuition fee Term 1", text(line, R.id.txtRecieptNo));
        assertEquals("\u20B9 5000", text(line, R.id.txtAmount));
    }

    @Test
    public void emptySchoolGetsTheServersMessages() throws Exception {
        // With no payments, teachers or classes, each screen has nothing to list and shows the
        // server's message as a toast instead.
        server.store.rows("fee_payments").clear();
        server.store.rows("teachers").clear();
        server.store.rows("classes").clear();
        GridActivity grid = signInAsManagement();
        // An empty payments table still shows a zero total rather than a blank.
        assertEquals("\u20B90", text(grid, R.id.amount));
        click(grid, R.id.fee);
        follow(Collections.class);
        assertEquals("No fee collections yet", ShadowToast.getTextOfLatestToast());
        click(grid, R.id.Teachers);
        follow(TeacherStaffLisPage.class);
        assertEquals("No teachers found", ShadowToast.getTextOfLatestToast());
        click(grid, R.id.students);
        follow(StudentAbsentsimPage.class);
        assertEquals("No classes found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managementScreenOpensItsAreas() {
        // The standalone management screen starts the same four areas as the dashboard panel, and
        // passes type 1 or 2 to tell teachers from staff.
        Management management = start(Management.class);
        click(management, R.id.fee);
        assertStarted(Collections.class);
        click(management, R.id.students);
        assertStarted(StudentAbsentsimPage.class);
        click(management, R.id.Teachers);
        assertEquals("1", assertStarted(TeacherStaffLisPage.class).getStringExtra("type"));
        click(management, R.id.staff);
        assertEquals("2", assertStarted(TeacherStaffLisPage.class).getStringExtra("type"));
    }

    @Test
    public void enquiryPortalOpensForTheManagementLogin() {
        // The enquiry button is visible only for the management login, and it opens the portal in
        // a web view.
        GridActivity grid = signInAsManagement();
        click(grid, R.id.enquiryLogin);
        // The manager's stored username and password go into the portal address as query
        // parameters.
        WV portal = follow(WV.class);
        assertEquals("https://school-portal.example/enquiry-dashboard/mobile-login.php?username=manager&password=manage123",
                shadowOf((WebView) portal.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the portal must start nothing beyond the web view itself.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the page asks for a photo, which the gallery hands back as a content Uri
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registers a small PNG under the content Uri, so the portal can open the returned photo
        // as a stream.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(portal.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Calls the page's bridge method directly, as the page's JavaScript would, and it starts
        // the picker for a result.
        portal.new WebAppInterface(portal).choosePhoto();
        // Hands the picker's result back with the photo Uri, as the gallery would.
        shadowOf(portal).receiveResult(shadowOf(portal).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The chosen photo goes back to the page as a javascript: URL that calls setFilePath.
        assertTrue(shadowOf((WebView) portal.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("javascript:setFilePath('"));
    }

    @Test
    public void counselorPortalAndAStaleLogin() throws Exception {
        // The counselor login uses the management login screen but lands on the enquiry page
        // instead of the dashboard.
        click(start(LoginAs.class), R.id.counselor);
        MainActivity_management login = follow(MainActivity_management.class);
        // A password with an ampersand shows the value is encoded in the URL, where & becomes %26.
        server.store.first("counselors", "username", "counselor").put("password", "counsel&123");
        type(login, R.id.input_email, "counselor");
        type(login, R.id.input_password, "counsel&123");
        click(login, R.id.btn_signup);
        WV portal = follow(WV.class);
        assertEquals("https://school-portal.example/new-enquiry-mobile.php?username=counselor&password=counsel%26123",
                shadowOf((WebView) portal.findViewById(R.id.webView)).getLastLoadedUrl());

        // the password changed on the server: the stored login is forgotten and the login asked again
        server.store.first("counselors", "username", "counselor").put("password", "changed");
        // Opening the portal again re-checks the stored login against the server; the mismatch
        // sends the user back to the login screen.
        start(WV.class);
        assertStarted(MainActivity_management.class);
        // The stored login rows are removed, so no stale password stays behind.
        assertEquals(0, new AdmissionDatabaseHelper(RuntimeEnvironment.getApplication()).getRowCount());
    }

    /**
     * Records an absentee for today in the student's own class, read from the student row, so the
     * class counts and the class popup both see it.
     */
    private void markAbsent(String studentId) throws Exception {
        JSONObject student = server.store.first("students", "student_id", studentId);
        server.store.insert("absentees", new JSONObject().put("school_id", "1")
                .put("class_id", student.getString("class_id")).put("student_id", studentId)
                .put("date", LocalDate.now().toString()));
    }

    /** Two receipts: Aarav's tuition fee (5000) and, later, Meera's bus fee (750). */
    private void paidFees() throws Exception {
        // Clears the seeded heads and payments, so the totals depend only on these four rows.
        server.store.rows("fee_heads").clear();
        server.store.rows("fee_payments").clear();
        server.store.insert("fee_heads", new JSONObject().put("id", "1").put("school_id", "1").put("class_id", "101")
                .put("fee_head", "Tuition fee").put("term_name", "Term 1").put("amount", "5000"));
        server.store.insert("fee_heads", new JSONObject().put("id", "2").put("school_id", "1").put("class_id", "102")
                .put("fee_head", "Bus fee").put("term_name", "Term 1").put("amount", "750"));
        server.store.insert("fee_payments", new JSONObject().put("id", "1").put("student_id", "1001")
                .put("fee_head_id", "1").put("paid", "5000"));
        server.store.insert("fee_payments", new JSONObject().put("id", "2").put("student_id", "1004")
                .put("fee_head_id", "2").put("paid", "750"));
    }

    /**
     * One attendance row for today is all it takes for an employee to count as present.
     */
    private void markPresent(String employeeId) throws Exception {
        server.store.insert("employee_attendance", new JSONObject().put("school_id", "1")
                .put("employee_id", employeeId).put("date", LocalDate.now().toString()));
    }

    /**
     * Takes the next started screen, checks its class and returns the intent so callers can check
     * its extras.
     */
    private static Intent assertStarted(Class<?> type) {
        Intent next = nextScreen();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Builds the row view at position and checks the name text and its colour, which tells present
     * from absent.
     */
    private static void assertRow(ListView list, int position, String name, int colour) {
        TextView row = list.getAdapter().getView(position, null, list).findViewById(R.id.txtRecieptNo);
        assertEquals(name, row.getText().toString());
        assertEquals(colour, row.getCurrentTextColor());
    }

    /**
     * Reads a column of the first SchoolUser row straight from the app's database, as sign-in
     * stored it.
     */
    private static String schoolUser(String column) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolUser", 0, null);
        Cursor c = db.rawQuery("select " + column + " from SchoolUser", null);
        // Assumes sign-in wrote a row; on an empty table getString fails instead of returning
        // null.
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }
}
