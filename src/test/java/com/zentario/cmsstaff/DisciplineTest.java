/*
 * Drives the app's discipline screens through Robolectric against the harness's test server,
 * signing in as an admin or a teacher and opening dashboard tile 6. The count screens are read
 * through counts and group, which turn each group's three count views into one space-joined
 * string, or into "no data". rows lays out a RecyclerView and collects its children, and describe
 * joins the chosen text views of each row with spaces and joins rows with "; ". Screens started by
 * a click are reached with follow, and assertOpens ties a tapped file to the ACTION_VIEW intent it
 * starts and to the downloaded copy in the external cache.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Discipline (JOBS.md F1–F3): the counts of a day, the six lists of a day, one person's records. */
public class DisciplineTest extends AppHarness {
    /**
     * The Robolectric application, used to grant permissions, read the activities it records as
     * started and find its external cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adminSeesTheCountsOfTodayAndOfAnotherDate() {
        ViewDisciplineAct counts = adminCounts();
        // Before any date is picked, all three groups show their no-data text, so the string is
        // "no data" three times, in student | teacher | staff order.
        assertEquals("no data | no data | no data", counts(counts));

        pickDate(counts, 2026, 6, 1);
        // The picked date is shown day first, so year 2026, month 6, day 1 reads 01/06/2026.
        assertEquals("01/06/2026", text(counts, R.id.tv_date));
        // Each group reads late login, uniform, others: on 1 June students have 2, 1, 1, teachers
        // 1, 1, 0 and staff 1, 0, 1.
        assertEquals("2 1 1 | 1 1 0 | 1 0 1", counts(counts));

        pickDate(counts, 2026, 6, 2);
        // On 2 June the teacher group shows its no-data text, while a zero in another group still
        // shows as 0.
        assertEquals("1 1 0 | no data | 0 0 1", counts(counts));
    }

    @Test
    public void teacherSeesTheStudentCountsOfADateAndAZeroCountOpensNoList() {
        // The teacher's count screen is read through the student group alone.
        ViewDisciplineAct_teacher counts = openTile(signInAsTeacher(), 6, ViewDisciplineAct_teacher.class);
        assertEquals(View.VISIBLE, counts.findViewById(R.id.stu_nodata).getVisibility());

        pickDate(counts, 2026, 6, 1);
        assertEquals("2 1 1", group(counts, R.id.stu_lay, R.id.stu_nodata, R.id.st_lt_count, R.id.st_un_count, R.id.st_others_count));

        pickDate(counts, 2026, 6, 2);
        assertEquals("1 1 0", group(counts, R.id.stu_lay, R.id.stu_nodata, R.id.st_lt_count, R.id.st_un_count, R.id.st_others_count));
        // Start intents recorded earlier are drained, so the null check after the click sees only
        // what that click started.
        drainStarted();
        click(counts, R.id.stu_others);
        // The others count is 0 on 2 June, so the tap shows a toast instead of opening a list.
        assertEquals("No Other Issues", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // back returns to the dashboard
        counts.onBackPressed();
        assertTrue(counts.isFinishing());
        assertNull(nextScreen());
    }

    @Test
    public void studentListsShowTheDaysRowsThePictureAndThePerson() throws Exception {
        // Storage permission is granted up front so that tapping a picture downloads it;
        // aPictureWaitsForTheStoragePermission covers the case without it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewDisciplineAct counts = adminCounts();
        pickDate(counts, 2026, 6, 1);

        click(counts, R.id.stu_latelogin);
        // Student rows describe name, class and time, in the order the list shows them.
        List<View> late = rows(follow(Discipline_IssuesList_student.class), R.id.rvDisciplineList);
        assertEquals("Aarav 6-A 08:55 AM; Meera 6-B 09:10 AM", describe(late, R.id.name, R.id.class_name, R.id.time));
        // Tapping a name opens that person's records; Aarav has three across several dates, not
        // only the picked day.
        PersonWise_Discipline_Link aarav = openPerson(late.get(0));
        assertEquals("Aarav-6-A", text(aarav, R.id.tv_stu_class));
        assertEquals(3, rows(aarav, R.id.rv_student).size());
        assertBackReturnsTo(aarav, ViewDisciplineAct.class);

        click(counts, R.id.stu_uniform);
        // Uniform and others issues carry a picture and open the _file list variants, not the
        // plain ones.
        View diya = rows(follow(Discipline_IssuesList_student_file.class), R.id.rvDisciplineList).get(0);
        assertEquals("Diya 6-A 09:20 AM", describe(List.of(diya), R.id.name, R.id.class_name, R.id.time));
        // A .png record opens with type image/jpeg, while the archive test expects application/zip
        // for a .zip.
        assertOpens(diya, "uniform_1002.png", "image/jpeg");

        click(counts, R.id.stu_others);
        View kabir = rows(follow(Discipline_IssuesList_student_file.class), R.id.rvDisciplineList).get(0);
        assertEquals("Kabir", text(kabir, R.id.name));
        // Kabir's record has no picture, so the file view is hidden and the empty-file placeholder
        // is shown.
        assertEquals(View.GONE, kabir.findViewById(R.id.file).getVisibility());
        assertEquals(View.VISIBLE, kabir.findViewById(R.id.empty_file).getVisibility());
    }

    @Test
    public void facultyAndStaffListsShowTheDaysRowsThePictureAndThePerson() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewDisciplineAct counts = adminCounts();
        pickDate(counts, 2026, 6, 1);

        click(counts, R.id.teach_latelogin);
        List<View> late = rows(follow(Discipline_IssuesList_Teachers.class), R.id.rvDisciplineList);
        // Faculty rows have no class column, so only name and time are described.
        assertEquals("Vikram 09:15 AM", describe(late, R.id.name, R.id.time));
        // Person records describe the date as year-month-day, then time and type.
        assertEquals("2026-06-01 09:15 AM Late Login", describe(rows(openPerson(late.get(0)), R.id.rv_student), R.id.date, R.id.time, R.id.type));

        click(counts, R.id.teach_uniform);
        View anita = rows(follow(Discipline_IssuesList_Teachers_file.class), R.id.rvDisciplineList).get(0);
        assertEquals("Anita 09:30 AM", describe(List.of(anita), R.id.name, R.id.time));
        assertOpens(anita, "uniform_t11.png", "image/jpeg");
        PersonWise_Discipline_Link person = openPerson(anita);
        assertEquals("Anita", text(person, R.id.tv_stu_class));
        View record = rows(person, R.id.rv_student).get(0);
        assertEquals("2026-06-01 09:30 AM Uniform", describe(List.of(record), R.id.date, R.id.time, R.id.type));
        // A record with a picture shows its photo view on the person screen.
        assertEquals(View.VISIBLE, record.findViewById(R.id.photo).getVisibility());

        click(counts, R.id.staff_latelogin);
        View suresh = rows(follow(Discipline_IssuesList_staff.class), R.id.rvDisciplineList).get(0);
        assertEquals("Suresh Nair 08:40 AM", describe(List.of(suresh), R.id.name, R.id.time));
        // Suresh's person screen lists records from both 1 and 2 June, oldest first, so it is not
        // limited to the picked day.
        assertEquals("2026-06-01 08:40 AM Late Login; 2026-06-02 12:15 PM Others",
                describe(rows(openPerson(suresh), R.id.rv_student), R.id.date, R.id.time, R.id.type));

        click(counts, R.id.staff_others);
        View lakshmi = rows(follow(Discipline_IssuesList_staff_file.class), R.id.rvDisciplineList).get(0);
        assertEquals("Lakshmi Iyer 11:00 AM", describe(List.of(lakshmi), R.id.name, R.id.time));
        assertOpens(lakshmi, "others_602.png", "image/jpeg");
        assertEquals("Lakshmi Iyer", text(openPerson(lakshmi), R.id.tv_stu_class));
    }

    @Test
    public void anArchiveOnARecordOpensAsAnArchive() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The archive is written into the uploads folder of school 1, the same folder assertOpens
        // reads the served bytes from.
        Files.write(new File(new File(server.store.uploads, "1"), "notes.zip").toPath(), "PK".getBytes());
        // a student's other issue, a teacher's uniform and a staff member's other issue
        String[][] records = {{"1", "1003", "3"}, {"2", "11", "2"}, {"3", "602", "3"}};
        // Each record's id is "6" plus report_for, giving 61, 62 and 63; report_for 1, 2 and 3
        // select the student, teacher and staff lists, and discipline_type 3 is others while 2 is
        // uniform, which matches the buttons clicked below.
        for (String[] record : records) {
            server.store.insert("disciplinary", new JSONObject().put("id", "6" + record[0]).put("school_id", "1")
                    .put("report_for", record[0]).put("user_id", record[1]).put("discipline_type", record[2])
                    .put("date", "2026-06-03").put("time", "10:00 AM").put("camera_pic", "notes.zip"));
        }
        ViewDisciplineAct counts = adminCounts();
        // Each list's first row on 3 June is taken to be the record inserted above.
        pickDate(counts, 2026, 6, 3);
        click(counts, R.id.stu_others);
        // A .zip file opens with type application/zip, so the viewer's type is not always an image
        // type.
        assertOpens(rows(follow(Discipline_IssuesList_student_file.class), R.id.rvDisciplineList).get(0), "notes.zip", "application/zip");
        click(counts, R.id.teach_uniform);
        assertOpens(rows(follow(Discipline_IssuesList_Teachers_file.class), R.id.rvDisciplineList).get(0), "notes.zip", "application/zip");
        click(counts, R.id.staff_others);
        assertOpens(rows(follow(Discipline_IssuesList_staff_file.class), R.id.rvDisciplineList).get(0), "notes.zip", "application/zip");
    }

    @Test
    public void adminFindsTheRecordsOfAStudentATeacherAndAStaffMember() throws Exception {
        // a second Aarav in 6-A, listed after the first, with no records
        server.store.insert("students", new JSONObject().put("student_id", "1008").put("first_name", "Aarav")
                .put("class_id", "101").put("school_id", "1"));
        ViewDisciplineAct counts = adminCounts();

        click(counts, R.id.stu_search);
        PersonWise_Disciplines students = follow(PersonWise_Disciplines.class);
        // Two students named Aarav are in 6-A. The three records asserted below show that the
        // first one, the one with records, is chosen.
        pick(students, R.id.sp_class, "6-A");
        pick(students, R.id.sp_student, "Aarav");
        assertEquals("Aarav-6-A", text(students, R.id.tv_stu_class));
        List<View> records = rows(students, R.id.rv_student);
        // Records are listed oldest first across all dates.
        assertEquals("2026-05-29 10:40 AM Others; 2026-06-01 08:55 AM Late Login; 2026-06-02 09:02 AM Late Login",
                describe(records, R.id.date, R.id.time, R.id.type));
        ImageView photo = records.get(0).findViewById(R.id.photo);
        // The picture appears later, so the test polls with waitFor until the image view has a
        // drawable.
        waitFor("the record's picture", () -> photo.getDrawable() != null);
        // The second record, the 1 June late login, has no picture and shows the empty-file view.
        assertEquals(View.VISIBLE, records.get(1).findViewById(R.id.empty_file).getVisibility());

        click(counts, R.id.teach_search);
        PersonWise_Disciplines faculty = follow(PersonWise_Disciplines.class);
        // The faculty search picks by employee alone; no class spinner is used.
        pick(faculty, R.id.sp_employee, "Anita");
        assertEquals("Anita", text(faculty, R.id.tv_stu_class));
        assertEquals("2026-06-01 09:30 AM Uniform", describe(rows(faculty, R.id.rv_student), R.id.date, R.id.time, R.id.type));

        click(counts, R.id.staff_search);
        PersonWise_Disciplines staff = follow(PersonWise_Disciplines.class);
        pick(staff, R.id.sp_staff, "Lakshmi Iyer");
        assertEquals("2026-06-01 11:00 AM Others", describe(rows(staff, R.id.rv_student), R.id.date, R.id.time, R.id.type));
        assertBackReturnsTo(staff, ViewDisciplineAct.class);
    }

    @Test
    public void teacherSearchesOnlyTheirClassesAndAStudentWithoutRecordsHasNoData() {
        ViewDisciplineAct_teacher counts = openTile(signInAsTeacher(), 6, ViewDisciplineAct_teacher.class);
        click(counts, R.id.stu_search);
        PersonWise_Disciplines search = follow(PersonWise_Disciplines.class);
        // The class spinner holds a prompt item followed by the teacher's classes, here 6-A and
        // 6-B.
        assertEquals("[Select Class, 6-A, 6-B]", items(search.findViewById(R.id.sp_class)));

        pick(search, R.id.sp_class, "6-B");
        pick(search, R.id.sp_student, "Rohan");
        // Rohan has no records, so a toast says so and the records table stays hidden.
        assertEquals("no data found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.tab_student).getVisibility());
    }

    @Test
    public void aListSaysWhenTheDayHasNoneTheSchoolIsUnknownOrTheServerIsDown() {
        // The intent carries the extras the list screen reads: the date, the school, report_for 3
        // for staff, discipline_type 1 for late login, and a title.
        Intent day = new Intent(app, Discipline_IssuesList_staff.class).putExtra("date", "2026-06-02")
                .putExtra("school_id", "1").putExtra("report_for", "3").putExtra("discipline_type", "1")
                .putExtra("title", "Staff -  Late Login");
        start(Discipline_IssuesList_staff.class, day);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());

        // An unknown school id gives a different toast from a day with no records.
        start(Discipline_IssuesList_staff.class, new Intent(day).putExtra("school_id", "9"));
        assertEquals("Disciplines Not Found", ShadowToast.getTextOfLatestToast());

        // With the server stopped the request fails, and the list asks the user to try again.
        server.stop();
        start(Discipline_IssuesList_staff.class, day);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureWaitsForTheStoragePermission() {
        // No storage permission is granted here, unlike in the list tests above.
        Discipline_IssuesList_student_file list = start(Discipline_IssuesList_student_file.class,
                new Intent(app, Discipline_IssuesList_student_file.class).putExtra("date", "2026-06-01")
                        .putExtra("school_id", "1").putExtra("report_for", "1").putExtra("discipline_type", "2")
                        .putExtra("type", "1").putExtra("title", "Students - Uniform"));
        rows(list, R.id.rvDisciplineList).get(0).findViewById(R.id.file).performClick();
        settle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission nothing is downloaded, so the SchoolPortal folder in the external
        // cache is never created.
        assertFalse(new File(app.getExternalCacheDir(), "SchoolPortal").exists());
    }

    // --- helpers ---

    private ViewDisciplineAct adminCounts() {
        // Signs in as admin and opens tile 6, the admin count screen.
        return openTile(signInAsAdmin(), 6, ViewDisciplineAct.class);
    }

    /**
     * Taps the date view to open the picker, then the harness's pickDate sets the date; month
     * counts from 1, as the 01/06/2026 display shows.
     */
    private static void pickDate(Activity counts, int year, int month, int day) {
        counts.findViewById(R.id.tv_date).performClick();
        pickDate(year, month, day);
    }

    private static String counts(ViewDisciplineAct a) {
        // Joins the student, teacher and staff groups with " | ", each given as its three counts
        // or as "no data".
        return group(a, R.id.stu_lay, R.id.stu_nodata, R.id.st_lt_count, R.id.st_un_count, R.id.st_others_count)
                + " | " + group(a, R.id.teach_lay, R.id.teach_nodata, R.id.teach_lt_count, R.id.teach_un_count, R.id.teach_others_count)
                + " | " + group(a, R.id.staff_lay, R.id.staff_nodata, R.id.staff_lt_count, R.id.staff_un_count, R.id.staff_others_count);
    }

    /** The group's three counts, or "no data" when its no-data text shows instead of its counts. */
    private static String group(Activity a, int layout, int noData, int... countIds) {
        if (a.findViewById(noData).getVisibility() == View.VISIBLE) {
            // While the no-data text shows, the counts layout must be gone, so the two never show
            // together.
            assertEquals(View.GONE, a.findViewById(layout).getVisibility());
            return "no data";
        }
        List<String> texts = new ArrayList<>();
        for (int id : countIds) {
            texts.add(text(a, id));
        }
        return String.join(" ", texts);
    }

    private static List<View> rows(Activity a, int recyclerId) {
        RecyclerView list = a.findViewById(recyclerId);
        // Fails with a message when no adapter is set, which is the case when the screen showed a
        // toast instead of a list.
        assertTrue("no list shown", list.getAdapter() != null);
        // The list is laid out first so that its rows exist as child views; only laid-out rows are
        // collected, not every adapter item.
        layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Turns rows into one string, for example "Aarav 6-A 08:55 AM; Meera 6-B 09:10 AM": the texts
     * of each row are joined by spaces and the rows by "; ".
     */
    private static String describe(List<View> rows, int... ids) {
        List<String> out = new ArrayList<>();
        for (View row : rows) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(text(row, id));
            }
            out.add(String.join(" ", texts));
        }
        return String.join("; ", out);
    }

    private static PersonWise_Discipline_Link openPerson(View row) {
        // The person screen opens from a tap on the row's name view, not on the whole row.
        row.findViewById(R.id.name).performClick();
        return follow(PersonWise_Discipline_Link.class);
    }

    private static String items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        // The adapter check sits in the loop condition, so a spinner without an adapter gives
        // "[]".
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i));
        }
        return items.toString();
    }

    /** Taps the row's picture or file: it is downloaded from the server and handed to a viewer of that type. */
    private void assertOpens(View row, String picture, String type) throws Exception {
        // Activities started earlier are drained, so the intent picked up below is the one this
        // tap starts.
        drainStarted();
        row.findViewById(R.id.file).performClick();
        Intent[] view = new Intent[1];
        // The download comes before the viewer starts, so the test polls for the intent; the
        // one-element array lets the lambda hand the intent out.
        waitFor("the picture to open", () -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals(type, view[0].getType());
        // The intent's data ends in the file name, so the viewer gets a copy named as on the
        // server.
        assertEquals(picture, view[0].getData().getLastPathSegment());
        // The served bytes from the school 1 uploads folder are compared with the first file of
        // that name found anywhere under the external cache.
        byte[] served = Files.readAllBytes(new File(new File(server.store.uploads, "1"), picture).toPath());
        try (Stream<Path> files = Files.walk(app.getExternalCacheDir().toPath())) {
            Path kept = files.filter(f -> f.getFileName().toString().equals(picture)).findFirst().orElseThrow();
            assertArrayEquals(served, Files.readAllBytes(kept));
        }
    }
}
