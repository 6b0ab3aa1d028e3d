/*
 * Drives the appointment and online-class screens from the teacher and admin dashboards, where
 * tile 8 opens appointments and tile 7 opens online classes. Each test checks both what the
 * screens show and the rows the server's store ends up with. The helpers at the bottom join a
 * whole list or spinner into one pipe-separated string, so that a single assertEquals compares
 * everything in it. The slot chosen on the request screen is read back from the SlotValues shared
 * preferences, where that screen keeps it.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.OnlineClassAttendance.OnlineClassAttendance;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Appointments and online classes (JOBS.md K1–K4). */
public class AppointmentsTest extends AppHarness {

    @Test
    public void myAppointmentsOfADateCanBeCompletedAndCancelled() {
        AppointmentActivity screen = openTile(signInAsTeacher(), 8, AppointmentActivity.class);
        // Before any date is picked, the data view is shown; once the picked day's list loads, it
        // is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.data).getVisibility());

        click(screen, R.id.tv_date);
        // Month 6 is June: pickDate passes 5 to the picker, and the screen shows 15/06/2026.
        pickDate(2026, 6, 15);
        RecyclerView rows = screen.findViewById(R.id.rv_appointments);
        assertEquals("15/06/2026", text(screen, R.id.tv_date));
        assertEquals(View.GONE, screen.findViewById(R.id.data).getVisibility());
        assertEquals("Aarav 09:00 AM Booked|Vikram 09:30 AM Booked|Meera 03:00 PM Completed: Timing changed", rows(rows));
        // Row 2 is already completed, so its complete button is hidden.
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.btn_complete).getVisibility());

        // answer clicks the row's button, fills the dialog's text field and confirms; the list
        // refreshes during its settle.
        answer(row(rows, 0), R.id.btn_complete, "Marks discussed");
        assertEquals("Appointment Updated", ShadowToast.getTextOfLatestToast());
        // Completing sets status 2 with the feedback text; cancelling, checked just below, sets
        // status 3 with the reason text.
        assertEquals("2|Marks discussed", appointment("1", "employee_feed_back"));
        answer(row(rows, 1), R.id.btn_cancel, "Fair postponed");
        assertEquals("3|Fair postponed", appointment("2", "cancel_reason"));
        assertEquals("Aarav 09:00 AM Completed: Marks discussed|Vikram 09:30 AM Cancelled: Fair postponed|"
                + "Meera 03:00 PM Completed: Timing changed", rows(rows));
        // Once an appointment is completed, its row hides the cancel button as well.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void aNewRequestBooksAFreeSlotWhichThenShowsClosedAndListsForTheEmployee() throws Exception {
        AppointmentActivity screen = openTile(signInAsTeacher(), 8, AppointmentActivity.class);
        CreateAppointmentReqAct request = newRequest(screen);
        Spinner employees = request.findViewById(R.id.sp_employee);
        // The first entry is a prompt, so position 1 is Vikram Shah.
        assertEquals("Select Employee|Vikram Shah|Suresh Nair", items(employees));
        choose(employees, 1);
        RecyclerView slots = request.findViewById(R.id.rv_slots);
        assertEquals("10:00 AM|10:30 AM|11:00 AM", times(slots));
        // Index 1 is the 10:30 AM slot, whose id 802 is written to SlotValues.
        tap(slots, 1);
        assertEquals("802", slotKept());
        // the picked row's view, reused for another slot, shows that slot unpicked
        RecyclerView.ViewHolder picked = slots.findViewHolderForAdapterPosition(1);
        slots.getAdapter().bindViewHolder(picked, 0);
        assertEquals(request.getColor(R.color.white), ((ColorDrawable) picked.itemView.findViewById(R.id.tv_time).getBackground()).getColor());
        // Rebinding position 1 puts the holder back on its own slot before the request is
        // submitted.
        slots.getAdapter().bindViewHolder(picked, 1);
        type(request, R.id.et_reason, "Science fair");
        type(request, R.id.et_agenda, "Judges");
        click(request, R.id.btn_submit);
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
        assertTrue(request.isFinishing());
        // The booking is stored under today's date in yyyy-MM-dd form, so the row is found by slot
        // id and that date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject booked = server.store.first("appointments", "employee_slot_id", "802", "date", today);
        // A single joined string checks six columns of the booked row at once.
        assertEquals("11|2|12|Science fair|Judges|1", booked.getString("user_id") + "|" + booked.getString("user_type") + "|"
                + booked.getString("employee_id") + "|" + booked.getString("reason") + "|" + booked.getString("agenda")
                + "|" + booked.getString("status"));

        // A second request for the same employee and slot finds it taken: the tap shows Slot
        // Closed and keeps nothing.
        request = newRequest(screen);
        choose(request.findViewById(R.id.sp_employee), 1);
        tap(request.findViewById(R.id.rv_slots), 1);
        assertEquals("Slot Closed", ShadowToast.getTextOfLatestToast());
        assertEquals("", slotKept());

        ((ToggleButton) start(Settings.class).findViewById(R.id.togbtn3)).setChecked(true);
        AppointmentActivity vikrams = openTile(signInAsTeacher("T101", "teach456"), 8, AppointmentActivity.class);
        // The same booking then appears in Vikram's own list, under the requester's name and time.
        assertEquals("Anita 10:30 AM Booked", rows(vikrams.findViewById(R.id.rv_appointments)));
    }

    @Test
    public void aRequestNeedsAnEmployeeOneSlotAndAReason() {
        CreateAppointmentReqAct request = newRequest(openTile(signInAsTeacher(), 8, AppointmentActivity.class));
        click(request, R.id.btn_submit);
        assertEquals("Please Select Employee", ShadowToast.getTextOfLatestToast());
        // The second employee offers two slots, 02:00 PM and 02:30 PM.
        choose(request.findViewById(R.id.sp_employee), 2);
        RecyclerView slots = request.findViewById(R.id.rv_slots);
        assertEquals("02:00 PM|02:30 PM", times(slots));
        click(request, R.id.btn_submit);
        assertEquals("Please Select Slot", ShadowToast.getTextOfLatestToast());

        tap(slots, 0);
        // A second slot is refused while one is already held, and the first slot (804) stays kept.
        tap(slots, 1);
        assertEquals("You can choose only one slot", ShadowToast.getTextOfLatestToast());
        assertEquals("804", slotKept());
        // Tapping the held slot again releases it and clears SlotValues, so slot 805 can be taken
        // after it.
        tap(slots, 0);
        assertEquals("", slotKept());
        tap(slots, 1);
        assertEquals("805", slotKept());

        click(request, R.id.btn_submit);
        // The missing reason appears as the field's error, and the screen stays open.
        assertEquals("Cannot be Empty", ((EditText) request.findViewById(R.id.et_reason)).getError().toString());
        assertFalse(request.isFinishing());
        // Still four appointments, so no request reached the server.
        assertEquals(4, server.store.rows("appointments").size());
    }

    @Test
    public void aDaysOnlineClassOpensItsAttendanceWhoseAbsenteesAreKeptAndShownLater() {
        GridActivity grid = signInAsTeacher();
        OnlineActivity classes = openTile(grid, 7, OnlineActivity.class);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The screen opens on today's date, in dd/MM/yyyy form.
        assertEquals(today, text(classes, R.id.date_text));
        RecyclerView rows = classes.findViewById(R.id.classes_recycler);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("6-A - Mathematics", ((TextView) row(rows, 0).findViewById(R.id.tv_class_subject)).getText().toString());

        // row() lays the list out first, so the row's view exists when it is clicked.
        row(rows, 0).performClick();
        OnlineClassAttendance attendance = follow(OnlineClassAttendance.class);
        assertEquals("6-A - Mathematics|" + today + "|09:00 AM - 09:45 AM", text(attendance, R.id.tvClassNameSubject)
                + "|" + text(attendance, R.id.tvDate) + "|" + text(attendance, R.id.tvTimings));
        MultiSelectionSpinner students = attendance.findViewById(R.id.autocompleteselstuabs);
        assertEquals("", students.getSelectedItemsAsString());
        // submitted with none ticked: the session keeps no absentee
        click(attendance, R.id.btnSubmit);
        // The details_id extra on the attendance screen's intent names the session whose absentee
        // rows are read.
        assertEquals(List.of(), absentees(attendance.getIntent().getStringExtra("details_id")));
        students.performClick();
        // Clicking the MultiSelectionSpinner opens an AlertDialog listing one entry per student,
        // three in this case.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, choices.getCount());
        // Positions 0 and 2 tick Aarav and Kabir; the selection text lists each student's id
        // followed by their name in brackets.
        choices.performItemClick(null, 0, 0);
        choices.performItemClick(null, 2, 2);
        assertEquals("1001 (Aarav), 1003 (Kabir)", students.getSelectedItemsAsString());
        click(attendance, R.id.btnSubmit);
        assertEquals("Attendance is Marked", ShadowToast.getTextOfLatestToast());
        // A successful submission sends the app back to the dashboard.
        assertEquals(GridActivity.class.getName(), nextScreen().getComponent().getClassName());
        String session = attendance.getIntent().getStringExtra("details_id");
        // Each absentee row records the student id and the id of the user who marked it.
        assertEquals(List.of("1001|11", "1003|11"), absentees(session));

        classes = openTile(grid, 7, OnlineActivity.class);
        row(classes.findViewById(R.id.classes_recycler), 0).performClick();
        attendance = follow(OnlineClassAttendance.class);
        // Opening the same day's class again reaches the same session, and the spinner starts with
        // the absentees already kept for it.
        assertEquals(session, attendance.getIntent().getStringExtra("details_id"));
        assertEquals("1001 (Aarav), 1003 (Kabir)",
                ((MultiSelectionSpinner) attendance.findViewById(R.id.autocompleteselstuabs)).getSelectedItemsAsString());
    }

    @Test
    public void anAdminSeesEveryTeachersClassesAndADayWithoutClassesSaysSo() {
        // The admin sees both classes, not only one teacher's.
        OnlineActivity classes = openTile(signInAsAdmin(), 7, OnlineActivity.class);
        RecyclerView rows = classes.findViewById(R.id.classes_recycler);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("7-A - Science", ((TextView) row(rows, 1).findViewById(R.id.tv_class_subject)).getText().toString());

        click(classes, R.id.date_picker_lay);
        // On a date with no classes the list empties, and a dialog reports it.
        pickDate(2100, 1, 4);
        assertEquals("04/01/2100", text(classes, R.id.date_text));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Classes Not Available", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString());
    }

    // --- helpers ---

    private static CreateAppointmentReqAct newRequest(AppointmentActivity screen) {
        click(screen, R.id.btn_newReq);
        return follow(CreateAppointmentReqAct.class);
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        settle();
    }

    private static void tap(RecyclerView slots, int position) {
        // Taps the tv_time view inside the slot's row, then settles.
        row(slots, position).findViewById(R.id.tv_time).performClick();
        settle();
    }

    /** Types the feedback or reason the row's button asks for and submits it. */
    private static void answer(View row, int button, String text) {
        row.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by walking its view tree, so no view id is needed.
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Searches depth-first and returns the first EditText found, or null when the tree holds none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String slotKept() {
        // Reads what the request screen keeps for its chosen slot, defaulting to an empty string
        // when nothing is kept.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SlotValues", Context.MODE_PRIVATE)
                .getString("slot_id", "");
    }

    private String appointment(String id, String field) {
        JSONObject row = server.store.first("appointments", "id", id);
        // optString yields an empty string for a missing field, so the result always has the form
        // status|field.
        return row.optString("status") + "|" + row.optString(field);
    }

    private List<String> absentees(String session) {
        List<String> found = new ArrayList<>();
        for (JSONObject row : server.store.where("online_class_absents", "details_id", session)) {
            found.add(row.optString("student_id") + "|" + row.optString("marked_by"));
        }
        return found;
    }

    private static String items(Spinner spinner) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // No separator before the first item, so three items a, b and c give a|b|c.
            all.append(i == 0 ? "" : "|").append(spinner.getAdapter().getItem(i));
        }
        return all.toString();
    }

    private static String times(RecyclerView slots) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < slots.getAdapter().getItemCount(); i++) {
            // row() runs a layout pass for each slot, so every slot must fit within the 1920-pixel
            // height.
            all.append(i == 0 ? "" : "|").append(((TextView) row(slots, i).findViewById(R.id.tv_time)).getText());
        }
        return all.toString();
    }

    private static String rows(RecyclerView rows) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            // Each row becomes its name, time and status joined by spaces, as in Aarav 09:00 AM
            // Booked.
            all.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_time)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_status)).getText());
        }
        return all.toString();
    }
}
