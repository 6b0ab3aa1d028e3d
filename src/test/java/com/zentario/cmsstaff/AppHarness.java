/*
 * Each test gets a SchoolServer started before it and stopped after it, and protected static
 * helpers drive the screens as a user would. Most helpers end in settle(), which alternates idling
 * the main looper with short real sleeps, so that replies land before the next assertion.
 * Navigation is split in two: the app's request to start an activity is only recorded, and
 * nextScreen() and follow() read that recorded intent, with follow() then building the activity
 * from it. The sign-in helpers chain these steps to reach GridActivity, and openTile() goes from
 * there to each feature.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * What the tests of the jobs share: the stand-in school server in-process with a freshly seeded
 * store for each test, and the host's part of running screens (creating the activities the app
 * starts, running the main looper, waiting for the app's background work).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Assigned anew in startServer and stopped in stopServer, so subclasses may read its store
     * only within a test.
     */
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(SchoolServer.PORT);
        // the app's AsyncTasks run where they are started, so a settled looper has their results
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps its roots in a static map, while each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access must be lifted before it is read; it is static, hence
        // get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        // JUnit runs this even after a failed test, so the port is freed for the next one.
        server.stop();
    }

    /** Creates, starts and resumes the activity, then lets it settle. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, postCreate, resume and visible in
        // that order.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // A plain explicit intent to the class, carrying no extras.
        return start(type, new Intent(app(), type));
    }

    /** The application under test. */
    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Takes the next screen the app asked to start, or null when it asked for none. */
    protected static Intent nextScreen() {
        // Each call removes the intent it returns from the shadow's queue, so repeated calls walk
        // the queue until it yields null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Drops the screens the app asked for so far. */
    protected static void drainStarted() {
        // The body is empty on purpose: the loop condition itself consumes one intent per pass and
        // stops once the queue is empty.
        while (nextScreen() != null) {
        }
    }

    /** Back opens the screen beneath with CLEAR_TOP, which returns to it and closes the screens above it. */
    protected static void assertBackReturnsTo(Activity screen, Class<? extends Activity> beneath) {
        // Drained first, so the intent read below is the one produced by pressing back and not a
        // leftover from earlier navigation.
        drainStarted();
        screen.onBackPressed();
        Intent back = nextScreen();
        assertEquals(beneath.getName(), back.getComponent().getClassName());
        // A bitwise test of the CLEAR_TOP bit only; other flags on the intent are allowed.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Starts the activity that the app asked for last, checking that it is of the given type. */
    protected static <T extends Activity> T follow(Class<T> type) {
        // Reading consumes the intent, so a second follow needs a second start request from the
        // app.
        Intent next = nextScreen();
        assertNotNull("no screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new activity receives the very intent the app built, so it gets the extras the app
        // put on it.
        return start(type, next);
    }

    /** Runs the main looper, giving threads of the app's own (timers, Volley, services) time to answer. */
    protected static void settle() {
        // Ten rounds of 100 ms looper time plus 20 ms real sleep: each call advances the looper
        // clock by about one second and takes at least 200 ms of wall time, whether or not
        // anything is pending.
        for (int i = 0; i < 10; i++) {
            // idleFor advances the paused looper's clock and runs the posted and delayed messages
            // that fall due within that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives other threads time to post their results to the main looper
            // before the next idle round.
            sleep(20);
        }
    }

    /** Settles until the condition holds, failing after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is in wall time, not looper time, and the condition is checked before each
        // round, so a condition that already holds returns at once without idling.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is what ends the loop once the deadline has
                // passed.
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /**
     * Setting the text runs the view's text watchers at once but does not settle, so any work they
     * post waits for the next settle.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the missing id in the message rather than with a NullPointerException at the
        // click.
        assertNotNull("no view " + id, view);
        // The listener runs synchronously inside performClick; settle then lets any requests it
        // started be answered.
        view.performClick();
        settle();
    }

    /** Signs in as the seeded admin through the role chooser and the admin login, ending on the dashboard. */
    protected static GridActivity signInAsAdmin() {
        // These credentials must match what the server accepts, otherwise every test that signs in
        // as admin stops at the login screen.
        return signIn(R.id.tvmainadminlog, "admin@greenvalley.test", "admin123");
    }

    /** Signs in as the seeded management user through the role chooser, ending on the dashboard. */
    protected static GridActivity signInAsManagement() {
        return signIn(R.id.management, "manager", "manage123");
    }

    /** Picks the role in LoginAs and signs in through the login screen it opens (MainActivity). */
    private static GridActivity signIn(int role, String username, String password) {
        // click settles, so LoginAs's request to open the login screen is queued before follow
        // reads it.
        click(start(LoginAs.class), role);
        MainActivity login = follow(MainActivity.class);
        type(login, R.id.login_username, username);
        type(login, R.id.login_pwd, password);
        // The server's reply to the login arrives during click's settle, and the dashboard start
        // it triggers is what follow picks up.
        click(login, R.id.login_sub);
        return follow(GridActivity.class);
    }

    /** Signs in as the seeded teacher Anita (T100) through the teacher login, ending on the dashboard. */
    protected static GridActivity signInAsTeacher() {
        return signInAsTeacher("T100", "teach123");
    }

    /** Signs in with the registration id and password through the teacher login, ending on the dashboard. */
    protected static GridActivity signInAsTeacher(String regId, String password) {
        click(start(LoginAs.class), R.id.tvmainteacherlog);
        LoginAsP login = follow(LoginAsP.class);
        // The school name is typed into the field as text; no autocomplete suggestion is chosen.
        type(login, R.id.autteacherSchoolName, "Green Valley School");
        type(login, R.id.etteacherUsername, regId);
        type(login, R.id.etteacherpwd, password);
        click(login, R.id.login_teachersub);
        return follow(GridActivity.class);
    }

    /** Clicks the dashboard tile at the position, settles, and follows to the screen it opens. */
    protected static <T extends Activity> T openTile(GridActivity grid, int position, Class<T> type) {
        // performItemClick passes the position as both position and row id, with a null clicked
        // view, straight to the grid's item listener.
        GridView tiles = grid.findViewById(R.id.gridview);
        tiles.performItemClick(null, position, position);
        settle();
        return follow(type);
    }

    /** Taps the View action (menu item view_button) of the screen's options menu. */
    protected static void viewButton(Activity activity) {
        // A new MenuBuilder is handed to onCreateOptionsMenu, so the menu is inflated without any
        // toolbar or action bar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // Requires view_button to carry an action view; the click reaches that view's own
        // listener, not onOptionsItemSelected.
        menu.findItem(R.id.view_button).getActionView().performClick();
        settle();
    }

    /** The activity's fragment of the given type, failing when it has none. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first match in this activity's own fragment manager; child fragments nested
        // inside other fragments are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of the activity's text view with that id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the text view with that id inside the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Selects the item in the spinner and settles, failing when the spinner does not offer it. */
    protected static void pick(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Matches with equals against the adapter's items, so a spinner whose items are not
        // Strings never matches and the helper fails.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                // settle lets the selection listener, and any request it starts, run before the
                // caller asserts anything.
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Sets the date picker shown last to the day (month 1 to 12), presses OK and settles. */
    protected static void pickDate(int year, int month, int day) {
        // The cast fails with a ClassCastException when the last dialog shown was not a date
        // picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so for example June (6) is passed as 5.
        picker.updateDate(year, month - 1, day);
        // The positive button is what hands the date to the app's OnDateSetListener; updateDate
        // alone only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Measures and lays out the list on a 1080x1920 screen, so that its rows exist. */
    protected static RecyclerView layOut(RecyclerView list) {
        // EXACTLY specs force the list to 1080 by 1920 pixels whatever its layout params say, so
        // the list binds as many rows as fit within that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The list's row at the adapter position, after a layout pass that shows it. */
    protected static View row(RecyclerView list, int position) {
        // Only positions that fit within the 1920-pixel pass get a view holder; for a position
        // below that, the holder is null and the call fails.
        return layOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with that id in the row at the adapter position of a list already laid out. */
    protected static String rowText(RecyclerView list, int row, int id) {
        // No layout pass is done here, so the helper reads the holders as they stood after the
        // last layOut or row call.
        return text(list.findViewHolderForAdapterPosition(row).itemView, id);
    }

    /** Picks the item from the row's more menu (image_more) of a list already laid out; returns the dialog shown last. */
    protected static Dialog rowMenu(RecyclerView list, int row, int itemId) {
        // The more icon is expected to show a PopupMenu, which ShadowPopupMenu then hands back.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calling the popup's listener directly with the item chooses it, as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        settle();
        // This may be an earlier dialog when the chosen item opened none.
        return ShadowDialog.getLatestDialog();
    }

    private static void sleep(long millis) {
        // The interrupt flag is restored rather than dropped, so callers further up can still see
        // that the thread was interrupted.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
