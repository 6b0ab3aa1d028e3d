package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(SchoolServer.PORT);
        // the app's AsyncTasks run where they are started, so a settled looper has their results
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps its roots in a static map, while each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Creates, starts and resumes the activity, then lets it settle. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the app asked for last, checking that it is of the given type. */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Runs the main looper, giving threads of the app's own (timers, Volley, services) time to answer. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /** Settles until the condition holds, failing after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    /** Signs in as the seeded admin through the role chooser and the admin login, ending on the dashboard. */
    protected static GridActivity signInAsAdmin() {
        click(start(LoginAs.class), R.id.tvmainadminlog);
        MainActivity login = follow(MainActivity.class);
        type(login, R.id.login_username, "admin@greenvalley.test");
        type(login, R.id.login_pwd, "admin123");
        click(login, R.id.login_sub);
        return follow(GridActivity.class);
    }

    /** Signs in as the seeded teacher Anita (T100) through the teacher login, ending on the dashboard. */
    protected static GridActivity signInAsTeacher() {
        click(start(LoginAs.class), R.id.tvmainteacherlog);
        LoginAsP login = follow(LoginAsP.class);
        type(login, R.id.autteacherSchoolName, "Green Valley School");
        type(login, R.id.etteacherUsername, "T100");
        type(login, R.id.etteacherpwd, "teach123");
        click(login, R.id.login_teachersub);
        return follow(GridActivity.class);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
