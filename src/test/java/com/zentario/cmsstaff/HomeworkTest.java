/*
 * Covers assigning homework, reviewing submissions with remarks, marking absentees, and the
 * teacher's own attendance by QR scan with and without location, each driven through the app's
 * screens and checked against server.store. The class-wide DeviceGeocoder shadow makes every
 * reverse geocode return one address at the queried point, so a simulated fix flows through to the
 * posted latitude and longitude. A scan is completed by scanned, which answers the scanner
 * activity the screen started for a result. Before a location screen opens, openLocationScreen
 * grants the permission, enables GPS and afterwards pushes a fix.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.MyAttendance.MyAttendance_Activity;
import com.zentario.cmsstaff.showcase.Showcase_image_gallery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Homework and attendance (JOBS.md D1-D5). */
@Config(shadows = HomeworkTest.DeviceGeocoder.class)
public class HomeworkTest extends AppHarness {

    /** The phone's geocoder: the address found at a point lies at that point. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for every test in this class; max is ignored and
         * exactly one address is always returned.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            // The address line is just the coordinates, for example "17.4405,78.3491".
            address.setAddressLine(0, latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    // D1

    @Test
    public void teacherAssignsHomeworkAndALaterLoadShowsIt() throws Exception {
        // Dashboard tile 1 opens Homework.
        Homework homework = openTile(signInAsTeacher(), 1, Homework.class);
        pick(homework, R.id.select_class, "6-A");
        assertEquals("Mathematics", text(homework, R.id.tvlistforsub1));
        assertEquals("English", text(homework, R.id.tvlistforsub3));
        // 6-A has fewer than four subjects, so the fourth subject row stays hidden.
        assertEquals(View.GONE, homework.findViewById(R.id.hw_tableRow4).getVisibility());
        type(homework, R.id.etlistforsub1, "Exercise 4.2");
        type(homework, R.id.etlistforsub3, "Write about your holiday");
        click(homework, R.id.submithwk);

        assertEquals("Assignment submitted sucessfully !", ShadowToast.getTextOfLatestToast());
        // After a successful submit the app goes back to the dashboard.
        follow(GridActivity.class);
        // Homework is stored under today's date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Subject 301 is Mathematics, the first subject row.
        assertEquals("Exercise 4.2", server.store.first("homework", "class_id", "101", "subject_id", "301",
                "date", today).getString("notes"));
        // Only the two filled notes are stored; the empty second subject sends no row.
        assertEquals(2, server.store.rows("homework").size());

        // A new Homework screen reloads the day's saved notes into the subject rows once the class
        // is picked.
        Homework again = start(Homework.class);
        pick(again, R.id.select_class, "6-A");
        assertEquals("Exercise 4.2", text(again, R.id.etlistforsub1));
        assertEquals("", text(again, R.id.etlistforsub2));
    }

    @Test
    public void subjectRowsFollowTheClassAndEmptyNotesAreNotSent() throws Exception {
        // 8-A has sixteen subjects, 8-B none
        server.store.insert("classes", new JSONObject().put("class_id", "104").put("class_name", "8-A").put("school_id", "1"));
        server.store.insert("classes", new JSONObject().put("class_id", "105").put("class_name", "8-B").put("school_id", "1"));
        // Ids are built by string joining, so subject 16's id is "4016", not 416.
        for (int i = 1; i <= 16; i++) {
            server.store.insert("subjects", new JSONObject().put("subject_id", "40" + i).put("subject_name", "Subject " + i).put("class_id", "104"));
        }
        // The admin can open Homework too.
        signInAsAdmin();
        Homework homework = start(Homework.class);
        pick(homework, R.id.select_class, "7-A");
        // 7-A has fewer than three subjects, so the third row is hidden.
        assertEquals(View.GONE, homework.findViewById(R.id.hw_tableRow3).getVisibility());
        pick(homework, R.id.select_class, "6-A");
        assertEquals(View.VISIBLE, homework.findViewById(R.id.hw_tableRow3).getVisibility());
        assertEquals("English", text(homework, R.id.tvlistforsub3));
        click(homework, R.id.submithwk);
        // With nothing typed, submit is refused and no homework row is stored.
        assertEquals("Please Enter the Assignment", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.rows("homework").isEmpty());

        // The note is typed under 6-A; switching to 8-B, which has no subjects, hides every row,
        // and the hidden note must not be sent.
        type(homework, R.id.etlistforsub1, "Not for 8-B");
        pick(homework, R.id.select_class, "8-B");
        assertEquals(View.GONE, homework.findViewById(R.id.hw_tableRow1).getVisibility());
        click(homework, R.id.submithwk);
        assertEquals("Please Enter the Assignment", ShadowToast.getTextOfLatestToast());

        // 8-A's sixteen subjects fill the rows up to etlistforsub16.
        pick(homework, R.id.select_class, "8-A");
        type(homework, R.id.etlistforsub16, "Read chapter 16");
        click(homework, R.id.submithwk);
        assertEquals("Read chapter 16", server.store.first("homework", "subject_id", "4016").getString("notes"));
    }

    // D2

    @Test
    public void submissionsOpenAndTakeARemark() throws Exception {
        signInAsTeacher();
        Homework homework = start(Homework.class);
        ((View) shown(homework.getWindow().getDecorView(), "View").getParent()).performClick();
        HomeWorkView view = follow(HomeWorkView.class);

        RecyclerView list = submissions(view);
        // Two submissions were stored for 10/06/2026, 6-A and Mathematics.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Aarav", ((TextView) row(list, 0).findViewById(R.id.tvDigitalContentTitle)).getText().toString());

        // an image submission opens the gallery of its files
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 0).findViewById(R.id.ivDigitalContentImage).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Showcase_image_gallery.class.getName(), gallery.getComponent().getClassName());
        // The submission's files reach the gallery as one comma-joined "images" extra.
        assertEquals("aarav_p1.jpg,aarav_p2.jpg", gallery.getStringExtra("images"));

        // a PDF submission is fetched from the server, then handed to a viewer
        row(list, 1).findViewById(R.id.ivDigitalContentImage).performClick();
        // The PDF is downloaded in the background, so the test waits until a viewer activity has
        // been started.
        waitFor("the PDF viewer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // The download is saved under the external cache dir in Edudesk/HomeWork with the
        // submission's file name.
        File pdf = new File(view.getExternalCacheDir() + "/Edudesk/HomeWork", "diya_fractions.pdf");
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath())).startsWith("%PDF-"));
        // shown again, the downloaded PDF opens at once
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row(list, 1)), 1);
        // No wait is needed this time, because the file is already on disk.
        row(list, 1).findViewById(R.id.ivDigitalContentImage).performClick();
        assertEquals("application/pdf", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());

        // the remark box shows the saved remark, and a new one is kept
        row(list, 1).findViewById(R.id.remarks).performClick();
        Dialog remarks = ShadowDialog.getLatestDialog();
        EditText comments = remarks.findViewById(R.id.comments);
        // The remark box opens pre-filled with the stored remark.
        assertEquals("Neat work", comments.getText().toString());
        comments.setText("Well explained, check question 3");
        remarks.findViewById(R.id.complete).performClick();
        // settle lets the save request's reply be handled before the toast is read.
        settle();
        assertEquals("Remarks Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Well explained, check question 3",
                server.store.first("homework_submissions", "id", "2").getString("comments"));
    }

    @Test
    public void anEmptyRemarkIsNotSent() throws Exception {
        signInAsTeacher();
        RecyclerView list = submissions(start(HomeWorkView.class));
        row(list, 0).findViewById(R.id.remarks).performClick();
        Dialog remarks = ShadowDialog.getLatestDialog();
        // Complete is pressed with the box left empty.
        remarks.findViewById(R.id.complete).performClick();
        settle();
        assertEquals("Please add Remarks", ((EditText) remarks.findViewById(R.id.comments)).getError().toString());
        // The stored comment is still empty, so nothing was sent.
        assertEquals("", server.store.first("homework_submissions", "id", "1").getString("comments"));
    }

    // D3

    @Test
    public void absenteesArePostedAndPreselectedOnTheNextLoad() throws Exception {
        // Dashboard tile 3 opens Attendance.
        Attendance attendance = openTile(signInAsTeacher(), 3, Attendance.class);
        pick(attendance, R.id.select_class, "6-A");
        MultiSelectionSpinner students = attendance.findViewById(R.id.autocompleteselstuabs);
        // The student picker is shown once a class is chosen.
        assertEquals(View.VISIBLE, students.getVisibility());
        students.performClick();
        // Items 0 and 2 are ticked, which the reload below shows to be 1001 (Aarav) and 1003
        // (Kabir).
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        click(attendance, R.id.submitabs);

        assertEquals("success", ShadowToast.getTextOfLatestToast());
        follow(GridActivity.class);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(2, server.store.where("absentees", "class_id", "101", "date", today).size());
        // Absentee rows are stored with user_type "2".
        assertEquals("2", server.store.first("absentees", "student_id", "1003", "date", today).getString("user_type"));

        Attendance again = start(Attendance.class);
        pick(again, R.id.select_class, "6-A");
        // A new screen pre-selects the day's absentees, listed as "id (name)" joined by ", ".
        assertEquals("1001 (Aarav), 1003 (Kabir)",
                ((MultiSelectionSpinner) again.findViewById(R.id.autocompleteselstuabs)).getSelectedItemsAsString());
    }

    @Test
    public void absenteesNeedAStudent() {
        signInAsTeacher();
        Attendance attendance = start(Attendance.class);
        pick(attendance, R.id.select_class, "6-B");
        // 6-B is picked but no student is ticked.
        click(attendance, R.id.submitabs);
        assertEquals("Please Select Students", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.rows("absentees").isEmpty());
    }

    // D4

    @Test
    public void teacherMarksAttendanceByQrOnCampus() throws Exception {
        GridActivity grid = signInAsTeacher();
        // A fix at 17.4405, 78.3491 counts as on campus.
        LocationActivity scan = openLocationScreen(grid, 17.4405, 78.3491);
        scanned(scan, "1");

        assertEquals("Your Attendance is Marked", message(ShadowAlertDialog.getLatestAlertDialog()));
        JSONObject marked = server.store.first("employee_attendance", "employee_id", "11");
        assertEquals("1", marked.getString("school_id"));
        // The posted coordinates are the simulated fix's, passed on through DeviceGeocoder.
        assertEquals("17.4405", marked.getString("latitude"));
        assertEquals("78.3491", marked.getString("longitude"));
    }

    @Test
    public void locationGrantedWhenTheScreenAsksStillMarksTheSpot() throws Exception {
        // Location is granted only through the permission callback, after the screen has asked.
        LocationActivity scan = openLocationScreen(signInAsTeacher(), 17.4405, 78.3491, true);
        scanned(scan, "1");
        assertEquals("17.4405", server.store.first("employee_attendance", "employee_id", "11").getString("latitude"));
    }

    @Test
    public void attendanceFromOffCampusOrWithAnotherQrIsRefused() throws Exception {
        GridActivity grid = signInAsTeacher();
        // 17.5000, 78.5000 counts as off campus, so the scan is refused with a message that begins
        // "Attendance Not captured!".
        LocationActivity far = openLocationScreen(grid, 17.5000, 78.5000);
        scanned(far, "1");
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Attendance Not captured!"));

        // Back on campus, but the QR text "2" is refused, while "1" is accepted.
        LocationActivity wrong = openLocationScreen(grid, 17.4405, 78.3491);
        scanned(wrong, "2");
        assertEquals("The Scanned QR is not Valid", message(ShadowAlertDialog.getLatestAlertDialog()));
        // Neither refused attempt stored a row.
        assertTrue(server.store.rows("employee_attendance").isEmpty());
    }

    // D5

    @Test
    public void attendanceByQrWithoutLocation() throws Exception {
        signInAsTeacher();
        MyAttendance_Activity screen = start(MyAttendance_Activity.class);
        // btnScan starts the scanner for a result, which scanned then answers.
        click(screen, R.id.btnScan);
        scanned(screen, "1");

        // This screen shows an AppCompat dialog, so the message is read from android.R.id.message
        // instead of through the message helper.
        androidx.appcompat.app.AlertDialog marked = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Attendance is Marked",
                ((TextView) marked.findViewById(android.R.id.message)).getText().toString());
        JSONObject row = server.store.first("employee_attendance", "employee_id", "11");
        // This screen posts no location, so latitude is stored empty.
        assertEquals("", row.getString("latitude"));
    }

    @Test
    public void aCancelledScanPostsNothing() {
        signInAsTeacher();
        MyAttendance_Activity screen = start(MyAttendance_Activity.class);
        click(screen, R.id.btnScan);
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result with no data must only show a toast.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("Scanning Timed Out or Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.rows("employee_attendance").isEmpty());
    }

    /** The text view showing the text, anywhere in the view tree (the action bar's items too). */
    private static TextView shown(View view, String text) {
        // The search is depth-first and pre-order, so the first matching view in tree order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // For a view that is not a ViewGroup the loop stops at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // null when no view in the tree shows the text.
        return null;
    }

    /** Picks the seeded submissions' date, class 6-A and Mathematics; returns the list. */
    private static RecyclerView submissions(HomeWorkView view) {
        view.findViewById(R.id.tv_date).performClick();
        // The harness fills the date dialog that was just opened; the field must then read
        // 10/06/2026.
        pickDate(2026, 6, 10);
        assertEquals("10/06/2026", text(view, R.id.tv_date));
        pick(view, R.id.sp_class, "6-A");
        pick(view, R.id.sp_subject, "Mathematics");
        // Both tests read the two submissions stored for this date, class and subject.
        return view.findViewById(R.id.rv_homeworks);
    }

    private LocationActivity openLocationScreen(GridActivity grid, double latitude, double longitude) {
        return openLocationScreen(grid, latitude, longitude, false);
    }

    /**
     * Grants location, before the screen opens or when it asks, lets the phone be at the point,
     * and opens My Attendance from the dashboard.
     */
    private LocationActivity openLocationScreen(GridActivity grid, double latitude, double longitude, boolean whenAsked) {
        if (!whenAsked) {
            // Granting before the screen opens means it finds the permission already held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so that the screen's location request can be served.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        grid.findViewById(R.id.ll_myAttendance).performClick();
        settle();
        LocationActivity screen = follow(LocationActivity.class);
        if (whenAsked) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The grant is delivered by calling the screen's permission callback directly, as the
            // system would after the prompt.
            screen.onRequestPermissionsResult(123, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            settle();
        }
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the registered listeners; settle lets the screen act
        // on it.
        shadowOf(manager).simulateLocation(here);
        settle();
        return screen;
    }

    /** The scanner hands back the QR text as Android returns an activity's result. */
    private static void scanned(Activity screen, String text) {
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // Fails the test when the screen never started a scanner for a result.
        assertNotNull("no scan was started", scan);
        // The extras carry the keys SCAN_RESULT and SCAN_RESULT_FORMAT, so the screen reads them
        // as a QR result.
        Intent data = new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // RESULT_OK with this data reaches the screen's onActivityResult as a finished scan.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, data);
        settle();
    }

    private static String message(AlertDialog dialog) {
        // A missing dialog fails with "no dialog" instead of a NullPointerException.
        assertNotNull("no dialog", dialog);
        return shadowOf(dialog).getMessage().toString();
    }
}
