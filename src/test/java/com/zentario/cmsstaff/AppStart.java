/*
 * The loop ends when a screen starts no other screen, because settle then returns null. Each next
 * activity is built from the intent the previous one issued. The server is stopped in a finally
 * block, so a run that throws still frees its port.
 */
package com.zentario.cmsstaff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import schoolserver.SchoolServer;

/**
 * Starts the stand-in school server and the app from its launcher, SplashActivity, under
 * Robolectric, doing the host's part only: it creates each activity the app starts, runs the main
 * looper, and prints every screen it reaches with its visible texts. Run it with the README's
 * start command (it is not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start(SchoolServer.PORT);
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            while (activity != null) {
                Intent next = settle(activity);
                print(activity);
                // The class is loaded by the component's name and built with the intent itself, so
                // the next screen receives the extras the app set.
                activity = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper, giving the app's background threads real time, until it starts a screen or goes quiet. */
    static Intent settle(Activity activity) throws InterruptedException {
        // Forty rounds of 250 ms looper time and 100 ms real sleep: the wait gives up after 10 s
        // of looper clock and about 4 s of wall time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            // Intents without a component are consumed here and dropped, since the caller needs a
            // class name to build the next screen.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        texts(activity.getWindow().getDecorView(), "   ");
        // The latest dialog may belong to an earlier screen; it is printed only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   [dialog]");
            texts(dialog.getWindow().getDecorView(), "     ");
        }
        // ShadowToast keeps the last toast until it is reset, so the same toast may be printed
        // again under later screens.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void texts(View view, String indent) {
        // A view that is not visible hides its whole subtree, so nothing beneath it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Children are visited depth-first in child order, so texts print in view-tree order under
        // one flat indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
