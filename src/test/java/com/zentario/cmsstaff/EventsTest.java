/*
 * Drives the events and holidays screens under Robolectric, signing in as the admin and opening
 * dashboard tile 4 for every scenario, then checks each result both on screen and in server.store.
 * Tests reach the tabbed list through openEvents, the create form through the list's add button,
 * and a details screen through openRow, which clicks a row and follows the activity it starts.
 * Forms are filled by the picker helpers, which open a date or time dialog, set it and press its
 * positive button. Each helper then calls settle so that work the app posted has run before the
 * next assertion.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/** Events and holidays (JOBS.md G1–G4): the two lists, the details, creating and editing. */
public class EventsTest extends AppHarness {

    @Test
    public void theTabsListTheSchoolsEventsWithTheirImagesAndItsHolidays() throws Exception {
        // Uploads for school 1 are kept in a folder named after the school id, which is why the
        // first event's image URL is expected to end in "/uploads/schools/1/sports_day.jpg".
        File folder = new File(server.store.uploads, "1");
        folder.mkdirs();
        // The bytes written here become sports_day.jpg, so the image that the first event names
        // can be served and drawn in its row.
        Files.write(new File(folder, "sports_day.jpg").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        EventsHolidays tabs = openEvents();
        // Two action bar tabs: events first, holidays second.
        assertEquals(2, tabs.getSupportActionBar().getTabCount());

        // texts builds a fresh row view for every adapter position, so this checks the adapter's
        // order and content, not only the rows that happen to be on screen.
        assertEquals(List.of("Annual Sports Day", "Science Fair"), texts(list(tabs, EventsFragment.class), R.id.title));
        // In the list the label and the date run together with no space, unlike the details
        // screen, which shows "Start date: " with a space.
        assertEquals("Start date:05/02/2027", texts(list(tabs, EventsFragment.class), R.id.startdate).get(1));
        String image = fragment(tabs, EventsFragment.class).imageUrls.get(0);
        assertTrue(image, image.endsWith("/uploads/schools/1/sports_day.jpg"));
        ListView events = list(tabs, EventsFragment.class);
        // Built with no convertView, so this is a new row whose ImageView starts with the
        // placeholder drawable.
        ImageView picture = events.getAdapter().getView(0, null, events).findViewById(R.id.iv1);
        // the 48 px placeholder gives way to the school's picture, fitted to the 64 px view
        waitFor("the event image", () -> picture.getDrawable().getIntrinsicWidth() == picture.getLayoutParams().width);

        // Selecting tab 1 must also move the ViewPager to page 1, which is what the next assertion
        // checks.
        tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(1));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(List.of("Winter Break", "Republic Day"), texts(list(tabs, HolidaysFragment.class), R.id.title));
    }

    @Test
    public void anEventsAndAHolidaysDetailsOpenTheEditScreenFilled() {
        EventsHolidays tabs = openEvents();
        // Row 1 of the events list is the second event, Science Fair.
        FulldescofEventsHolidays event = openRow(tabs, EventsFragment.class, 1, FulldescofEventsHolidays.class);
        assertEquals("Science Fair", text(event, R.id.title));
        assertEquals("End date: 06/02/2027", text(event, R.id.enddate));
        // Pressing the edit menu item is driven by calling onOptionsItemSelected directly with a
        // RoboMenuItem that carries R.id.edit.
        event.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        EditEvent_HolidaysAct edit = follow(EditEvent_HolidaysAct.class);
        // The edit screen learns what it is editing from the "type" extra: "1" when opened from an
        // event and "2" when opened from a holiday, as the holiday half of this test checks.
        assertEquals("1", edit.getIntent().getStringExtra("type"));
        assertEquals("Science Fair", text(edit, R.id.title));
        // The end time is carried into the edit form in 12-hour form with AM/PM.
        assertEquals("01:00 PM", text(edit, R.id.end_time));

        // The same tabs are reused; holidays row 0 is Winter Break.
        Full_desc_holidays holiday = openRow(tabs, HolidaysFragment.class, 0, Full_desc_holidays.class);
        assertEquals("Start date: 24/12/2026", text(holiday, R.id.startdate));
        assertEquals("School closed for the winter break.", text(holiday, R.id.desc));
        holiday.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        edit = follow(EditEvent_HolidaysAct.class);
        assertEquals("2", edit.getIntent().getStringExtra("type"));
        assertEquals("01/01/2027", text(edit, R.id.end_date));
    }

    @Test
    public void anEventForChosenClassesIsKeptAndShowsInTheList() throws Exception {
        CreateEvent_HolidayAct create = openCreate();
        // Type position 1 makes an event; position 2, used in the holiday test, makes a holiday.
        choose(create, R.id.type, 1);
        // Target position 3 is the one that asks for classes, and it is stored as target_type "3".
        choose(create, R.id.target, 3);
        MultiSelectionSpinner classes = create.findViewById(R.id.multiselectSpinner);
        classes.performClick();
        // The multi-select spinner shows its choices as an AlertDialog list, so the latest dialog
        // is that list.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("6-A", choices.getAdapter().getItem(3));
        // Clicking position 3 ticks 6-A in the dialog; the class reaches the event's recipients
        // only when add_class is pressed.
        choices.performItemClick(null, 3, 3);
        click(create, R.id.add_class);
        assertEquals("6-A", text(create, R.id.tvforto));
        fillIn(create, "Maths Olympiad", "Qualifier round");
        click(create, R.id.submit);

        assertEquals("Event created successfully", ShadowToast.getTextOfLatestToast());
        JSONObject kept = server.store.first("events", "title", "Maths Olympiad");
        // The fields are joined so one assertion covers them all. "101" is 6-A's class id.
        // 10/03/2027 comes from pickDate with month 2, because DatePicker months count from 0.
        assertEquals("3|101|1|10/03/2027|09:30 AM|11/03/2027", kept.getString("target_type") + "|" + kept.getString("classes_id")
                + "|" + kept.getString("updated_by") + "|" + kept.getString("start_date") + "|" + kept.getString("start_time")
                + "|" + kept.getString("end_date"));
        // After a successful create the app starts the list screen again, and follow takes that
        // started activity.
        EventsHolidays tabs = follow(EventsHolidays.class);
        // The new event is listed third, after the two that were already there.
        assertEquals("Maths Olympiad", texts(list(tabs, EventsFragment.class), R.id.title).get(2));
    }

    @Test
    public void aHolidayForAllFacultyShowsInTheHolidaysTab() throws Exception {
        CreateEvent_HolidayAct create = openCreate();
        choose(create, R.id.type, 2);
        choose(create, R.id.target, 2);
        // With target position 2 (all faculty) the class picker is hidden, so no class is needed.
        assertEquals(View.GONE, create.findViewById(R.id.ll_multiSelectSpinner).getVisibility());
        fillIn(create, "Staff Retreat", "Faculty only");
        click(create, R.id.submit);

        assertEquals("Holiday created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2", server.store.first("holidays", "title", "Staff Retreat").getString("target_type"));
        // The new holiday follows the two existing ones in the holidays tab.
        assertEquals("Staff Retreat", texts(list(follow(EventsHolidays.class), HolidaysFragment.class), R.id.title).get(2));
    }

    @Test
    public void createChecksTheFormAndThePickersKeepTheDatesInOrder() {
        CreateEvent_HolidayAct create = openCreate();
        // Submit checks the fields in a fixed order (type, then target, then start date), and each
        // press reports only the first missing one.
        click(create, R.id.submit);
        assertEquals("Please Select Type First", ShadowToast.getTextOfLatestToast());
        choose(create, R.id.type, 1);
        click(create, R.id.submit);
        assertEquals("Please Select Target type", ShadowToast.getTextOfLatestToast());
        choose(create, R.id.target, 1);
        click(create, R.id.submit);
        assertEquals("Start Date Shouldn't be Empty", ShadowToast.getTextOfLatestToast());

        // With no start date picked yet, the end date field shows a prompt instead of a picker.
        click(create, R.id.end_date);
        assertEquals("Please Select Start Date first", ShadowToast.getTextOfLatestToast());
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        // The start picker refuses days before today. Only the day is compared, because the format
        // drops the time.
        assertEquals("no start before today", day.format(new Date()), day.format(minDate(create, R.id.start_date)));
        pickDate(create, R.id.start_date, 2027, 4, 20);
        // Month index 4 is May, so once the start is 20/05/2027 the end picker's earliest allowed
        // day becomes that same day.
        assertEquals("no end before the start", "20/05/2027", day.format(minDate(create, R.id.end_date)));
        pickDate(create, R.id.end_date, 2027, 4, 20);

        pickTime(create, R.id.start_time, 14, 5);
        // 14:05 is shown as "02:05 PM".
        assertEquals("02:05 PM", text(create, R.id.start_time));
        pickTime(create, R.id.end_time, 16, 0);
        type(create, R.id.desc, "Inter-house finals");
        // Every field except the title is filled, so the title check is reached. It reports
        // through the EditText's error, not a toast.
        click(create, R.id.submit);
        assertEquals("Title Shouldn't be Empty", ((EditText) create.findViewById(R.id.title)).getError().toString());
        // School 1 still has only its two events, so the refused form posted nothing.
        assertEquals(2, server.store.where("events", "school_id", "1").size());
    }

    @Test
    public void theServersRefusalsShowTheirPrompts() {
        CreateEvent_HolidayAct create = openCreate();
        choose(create, R.id.type, 1);
        choose(create, R.id.target, 3);
        fillIn(create, "Field Trip", "Zoo");
        click(create, R.id.submit);
        // Target 3 with no class chosen is refused with a toast before anything is sent.
        assertEquals("no class chosen", "Please Select Class", ShadowToast.getTextOfLatestToast());

        // Switching to target 1 drops the class requirement, while the span that fillIn set stays
        // in place.
        choose(create, R.id.target, 1);
        // The end becomes 10/03/2027 at 08:00, before the 09:30 start on the same day.
        pickDate(create, R.id.end_date, 2027, 2, 10);
        pickTime(create, R.id.end_time, 8, 0);
        click(create, R.id.submit);
        // An end before the start surfaces only as the generic failure prompt, and no Field Trip
        // row is stored.
        assertEquals("ends before it starts", "Something went wrong, Please Try again", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.first("events", "title", "Field Trip"));
    }

    @Test
    public void anEditedEventShowsInTheDetailsAndTheList() throws Exception {
        EventsHolidays tabs = openEvents();
        // Events row 0 is Annual Sports Day.
        openRow(tabs, EventsFragment.class, 0, FulldescofEventsHolidays.class).onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        EditEvent_HolidaysAct edit = follow(EditEvent_HolidaysAct.class);
        type(edit, R.id.title, "Sports Day (rescheduled)");
        pickDate(edit, R.id.start_date, 2027, 0, 22);
        pickDate(edit, R.id.end_date, 2027, 0, 22);
        pickTime(edit, R.id.end_time, 17, 30);
        click(edit, R.id.submit);

        assertEquals("Event updated successfully", ShadowToast.getTextOfLatestToast());
        JSONObject kept = server.store.first("events", "id", "1");
        // The start time stays 09:00 AM because it was not touched, the 17:30 pick is saved as
        // 05:30 PM, and the description is unchanged.
        assertEquals("22/01/2027 09:00 AM 05:30 PM|Track and field events for all classes on the main ground.",
                kept.getString("start_date") + " " + kept.getString("start_time") + " " + kept.getString("end_time")
                + "|" + kept.getString("description"));
        // After an update the app returns to the dashboard, so the list is opened again from there
        // to see the new data.
        tabs = openEvents(follow(GridActivity.class));
        assertEquals("Sports Day (rescheduled)", texts(list(tabs, EventsFragment.class), R.id.title).get(0));
        FulldescofEventsHolidays event = openRow(tabs, EventsFragment.class, 0, FulldescofEventsHolidays.class);
        assertEquals("Start date: 22/01/2027", text(event, R.id.startdate));
    }

    @Test
    public void editingAHolidayRefusesAnEmptyTitleAndAnEndBeforeTheStart() throws Exception {
        // Holidays row 1 is Republic Day.
        openRow(openEvents(), HolidaysFragment.class, 1, Full_desc_holidays.class).onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        EditEvent_HolidaysAct edit = follow(EditEvent_HolidaysAct.class);
        // Even though the dates come pre-filled from the holiday, the end picker refuses until a
        // start date has been picked on this screen.
        click(edit, R.id.end_date);
        assertEquals("Please Select Start Date first", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.title, "");
        click(edit, R.id.submit);
        assertEquals("Title Shouldn't be Empty", ((EditText) edit.findViewById(R.id.title)).getError().toString());

        type(edit, R.id.title, "Republic Day");
        // A 07:00 end falls before the holiday's start time, so submit is refused and the stored
        // end_time stays 05:00 PM.
        pickTime(edit, R.id.end_time, 7, 0);
        click(edit, R.id.submit);
        assertEquals("Make Sure EndTime Should be Grater than StartTime", ShadowToast.getTextOfLatestToast());
        assertEquals("05:00 PM", server.store.first("holidays", "id", "2").getString("end_time"));
        // No activity was started, so the edit screen stays open after a refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Signs in as the admin and opens the dashboard's events tile. */
    private static EventsHolidays openEvents() {
        return openEvents(signInAsAdmin());
    }

    private static EventsHolidays openEvents(GridActivity dashboard) {
        // Dashboard tile index 4 opens EventsHolidays.
        return openTile(dashboard, 4, EventsHolidays.class);
    }

    /** The list screen's add button. */
    private static CreateEvent_HolidayAct openCreate() {
        click(openEvents(), R.id.fab);
        return follow(CreateEvent_HolidayAct.class);
    }

    private static ListView list(EventsHolidays tabs, Class<? extends Fragment> type) {
        // Both fragments use the same list id, evhlist, so the fragment class decides which tab's
        // list is returned.
        return fragment(tabs, type).getView().findViewById(R.id.evhlist);
    }

    /** The given text of each row, as the list's adapter draws it. */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so it is a new view that the adapter has
            // just bound.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static <T extends android.app.Activity> T openRow(EventsHolidays tabs, Class<? extends Fragment> page, int row, Class<T> next) {
        ListView list = list(tabs, page);
        // The row's view, its position and an id equal to the position are passed, which fires the
        // list's item click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return follow(next);
    }

    private static void choose(android.app.Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // settle lets the spinner's selection listener run before the caller carries on.
        settle();
    }

    /** Fills a valid span (10/03/2027 09:30 AM to 11/03/2027 03:00 PM), the title and the description. */
    private static void fillIn(android.app.Activity form, String title, String description) {
        // Months count from 0 here, so 2 is March; the end time 15:00 appears as 03:00 PM.
        pickDate(form, R.id.start_date, 2027, 2, 10);
        pickTime(form, R.id.start_time, 9, 30);
        pickDate(form, R.id.end_date, 2027, 2, 11);
        pickTime(form, R.id.end_time, 15, 0);
        type(form, R.id.title, title);
        type(form, R.id.desc, description);
    }

    private static void pickDate(android.app.Activity form, int id, int year, int month, int day) {
        click(form, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Pressing the positive button delivers the picked date to the app's own date-set
        // listener, which fills the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens the date picker, reads the earliest date it allows, and closes it. */
    private static Date minDate(android.app.Activity form, int id) {
        click(form, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // getMinDate gives milliseconds since the epoch, so it is wrapped in a Date for
        // formatting.
        Date min = new Date(picker.getDatePicker().getMinDate());
        // The picker is dismissed so that the next click's latest dialog is a new one.
        picker.dismiss();
        return min;
    }

    private static void pickTime(android.app.Activity form, int id, int hour, int minute) {
        click(form, id);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes the hour in 24-hour form; the field shows it in 12-hour form, so 14
        // becomes 02 PM.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
