/*
 * Drives the notifications area under Robolectric: the three-tab screen reached from the dashboard
 * tile, the inbox and sent lists, a single message, the compose page and push handling. The tabs
 * are fragments of NotifTabsActivity. page finds a fragment by its type, and list lays out its
 * rv_notf RecyclerView so that rows can be read by child index. Compose tests choose a recipient
 * kind by its position in spinnercomp, tick names through the multi-select dialog, and let write
 * fill in and submit. sentTo then reads back the sendto value and the number of receivers.
 * Downloads, uploads and push handling finish asynchronously, so opened, push, shownFor and the
 * upload test poll with waitFor.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.firebase.MyFirebaseMessagingService;
import com.zentario.cmsstaff.showcase.ShowCase_updated;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** Notifications (JOBS.md C1–C6): the tabs, the inbox, reading a message, the sent box, compose, push. */
public class NotificationsTest extends AppHarness {
    /**
     * The application the helpers use for permissions, started activities and services, the
     * content resolver and the notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDashboardTileOpensInboxSentAndComposeTabs() {
        NotifTabsActivity tabs = openNotifications(signInAsAdmin());
        // The tab order is fixed, and index 2 is compose; the helpers below depend on that.
        assertEquals(3, tabs.getSupportActionBar().getTabCount());
        assertEquals("COMPOSE", tabs.getSupportActionBar().getTabAt(2).getText());
        // The inbox and sent pages are read without selecting their tabs, because their fragments
        // already exist; page would throw otherwise.
        assertEquals("Fee receipt", text(list(tabs, NotificationsFragment.class), 0, R.id.tvMsgSub));
        assertEquals("Staff meeting", text(list(tabs, SentNotificationsFragment.class), 0, R.id.tvMsgSub));

        tabs.getSupportActionBar().getTabAt(2).select();
        settle();
        assertEquals(View.VISIBLE, page(tabs, ComposeNotificationFragment.class).findViewById(R.id.spinnercomp).getVisibility());
    }

    /**
     * A teacher's inbox marks unread rows in bold, and the search box filters the rows and
     * restores them when cleared.
     */
    @Test
    public void inboxShowsUnreadInBoldAndSearches() {
        NotifTabsActivity tabs = openNotifications(signInAsTeacher());
        RecyclerView inbox = list(tabs, NotificationsFragment.class);
        assertEquals(2, inbox.getAdapter().getItemCount());
        assertEquals("Green Valley School", text(inbox, 0, R.id.tv_studentName));
        // A student sender is shown as name, id and class, with two spaces before each bracket.
        assertEquals("Aarav  (1001)  (6-A)", text(inbox, 1, R.id.tv_studentName));
        assertEquals("02 Jun 09:15 AM", text(inbox, 1, R.id.tv_date));
        // bold checks only the bold bit of the typeface style, so a bold-italic face also counts
        // and a missing face counts as not bold.
        assertTrue(bold(inbox, 1));
        assertFalse(bold(inbox, 0));

        TextView search = page(tabs, NotificationsFragment.class).findViewById(R.id.search_box);
        // "absent" is not in the matching row's subject, so the search must match other text of
        // the message.
        search.setText("absent");
        assertEquals(1, list(tabs, NotificationsFragment.class).getAdapter().getItemCount());
        assertEquals("Leave request", text(inbox, 0, R.id.tvMsgSub));
        search.setText("");
        assertEquals(2, list(tabs, NotificationsFragment.class).getAdapter().getItemCount());
        // Once the search is cleared, row 0 is the school's read message again and is not bold, so
        // the bold style follows each message rather than the row position.
        assertFalse(bold(inbox, 0));
    }

    @Test
    public void emptyBoxesHideTheSearchAndSayNoMails() {
        // Clearing every receiver row leaves the teacher with no messages at all.
        server.store.rows("notification_receivers").clear();
        NotifTabsActivity tabs = openNotifications(signInAsTeacher());
        assertEquals(View.GONE, page(tabs, NotificationsFragment.class).findViewById(R.id.search_box).getVisibility());
        assertEquals("No Mails", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A message with a file shows a download icon; the first tap asks for write permission, and
     * after that the file downloads and opens from the inbox and from the message screen.
     */
    @Test
    public void anAttachmentDownloadsAndOpensFromTheInboxAndFromTheMessage() throws Exception {
        attached("homework.pdf");
        NotifTabsActivity tabs = openNotifications(signInAsTeacher());
        // The message added by attached is the top row, and only that row shows the icon.
        View icon = list(tabs, NotificationsFragment.class).getChildAt(0).findViewById(R.id.download);
        assertEquals(View.GONE, list(tabs, NotificationsFragment.class).getChildAt(1).findViewById(R.id.download).getVisibility());

        icon.performClick();
        // Without permission, the first tap requests WRITE_EXTERNAL_STORAGE instead of
        // downloading.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        icon.performClick();
        // The viewer type comes from the .pdf extension.
        assertEquals("application/pdf", opened().getType());

        list(tabs, NotificationsFragment.class).getChildAt(0).performClick();
        ViewNotifications message = follow(ViewNotifications.class);
        assertEquals(View.VISIBLE, message.findViewById(R.id.download_file).getVisibility());
        click(message, R.id.download_file);
        assertEquals("application/pdf", opened().getType());
    }

    @Test
    public void anArchiveOpensAsAnArchiveAndARecycledRowDropsTheIcon() throws Exception {
        attached("notes.zip");
        // Permission is granted before any tap, so the first tap downloads at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NotifTabsActivity tabs = openNotifications(signInAsTeacher());
        RecyclerView inbox = list(tabs, NotificationsFragment.class);
        inbox.getChildAt(0).findViewById(R.id.download).performClick();
        assertEquals("application/zip", opened().getType());
        inbox.getChildAt(0).performClick();
        click(follow(ViewNotifications.class), R.id.download_file);
        assertEquals("application/zip", opened().getType());

        // the row that shows the icon, bound again to a message without an attachment
        RecyclerView.ViewHolder row = inbox.findViewHolderForAdapterPosition(0);
        // Rebinding the row that showed the icon to a message without a file checks that binding
        // hides the icon instead of leaving it visible.
        inbox.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.download).getVisibility());
    }

    /**
     * Opening the unread student message marks it read, and a reply goes back to that student.
     */
    @Test
    public void openingAMessageMarksItReadAndAReplyGoesToItsSender() {
        NotifTabsActivity tabs = openNotifications(signInAsTeacher());
        list(tabs, NotificationsFragment.class).getChildAt(1).performClick();
        ViewNotifications message = follow(ViewNotifications.class);
        assertEquals("From : Aarav", text(message, R.id.tvViewfrom));
        assertEquals("Subject : Leave request", text(message, R.id.tvViewforsub));
        // Opening the message writes "0" to its receiver row's status.
        assertEquals("0", server.store.first("notification_receivers", "id", "1").optString("status"));

        click(message, R.id.btnReply);
        type(message, R.id.reply_msg, "Noted, thank you.");
        click(message, R.id.btnsubmitView);
        assertEquals("Reply Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(message.isFinishing());
        JSONObject reply = server.store.first("notifications", "message_body", "Noted, thank you.");
        // The reply carries the teacher's id 11 as sender, with sender type 2, and keeps the
        // original subject.
        assertEquals("11|2|Leave request", reply.optString("sender_id") + "|" + reply.optString("sender_type") + "|" + reply.optString("subject"));
        // The reply's receiver is the student Aarav, id 1001, with receiver type 3.
        assertNotNull(server.store.first("notification_receivers", "notification_id", reply.optString("id"), "receiver_id", "1001", "receiver_type", "3"));
    }

    @Test
    public void aMessageGoneFromTheServerAndAnEmptyReplyAreRefused() {
        signInAsTeacher();
        // Starts the message screen directly with the extras it reads; id 99 has no message in the
        // store.
        start(ViewNotifications.class, new Intent(app, ViewNotifications.class).putExtra("fromAct", "inbox").putExtra("notification_id", "99"));
        assertEquals("Notification Deleted from Server", ShadowToast.getTextOfLatestToast());

        ViewNotifications message = start(ViewNotifications.class, new Intent(app, ViewNotifications.class)
                .putExtra("fromAct", "inbox").putExtra("notification_id", "2"));
        click(message, R.id.btnReply);
        click(message, R.id.btnsubmitView);
        assertEquals("Cannot be Empty", ((TextView) message.findViewById(R.id.reply_msg)).getError().toString());
        // The store held four notifications before this test, so this count shows the empty reply
        // was not sent.
        assertEquals(4, server.store.rows("notifications").size());
    }

    /**
     * The admin's sent box lists what was sent, filters it with the search box and opens a message
     * without a reply button.
     */
    @Test
    public void sentBoxListsSearchesAndOpensWhatWasSent() {
        NotifTabsActivity tabs = openNotifications(signInAsAdmin());
        RecyclerView sent = list(tabs, SentNotificationsFragment.class);
        assertEquals(2, sent.getAdapter().getItemCount());
        assertEquals("All Faculty", text(sent, 0, R.id.tv_studentName));
        assertEquals("Aarav", text(sent, 1, R.id.tv_studentName));

        TextView search = page(tabs, SentNotificationsFragment.class).findViewById(R.id.search_box);
        search.setText("monday");
        assertEquals(1, sent.getAdapter().getItemCount());
        search.setText("");
        assertEquals(2, list(tabs, SentNotificationsFragment.class).getAdapter().getItemCount());

        list(tabs, SentNotificationsFragment.class).getChildAt(0).performClick();
        ViewNotifications message = follow(ViewNotifications.class);
        // Sent messages show "To :" with the recipient, and replying is hidden.
        assertEquals("To : All Faculty", text(message, R.id.tvViewfrom));
        assertEquals(View.GONE, message.findViewById(R.id.btnReply).getVisibility());
    }

    /**
     * A message to all faculty is stored once with one receiver row per teacher, and it appears
     * unread at the top of a teacher's inbox.
     */
    @Test
    public void aMessageToAllFacultyReachesTheSentBoxAndEveryTeachersInbox() {
        View compose = compose(openNotifications(signInAsAdmin()));
        // Position 3 of spinnercomp is the all-faculty choice.
        choose(compose, R.id.spinnercomp, 3);
        write(compose, "Exam timetable", "Exams start on the 20th.");
        assertEquals("Notification sent successfully!", ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.store.first("notifications", "subject", "Exam timetable");
        // sendto, sender id and sender type are joined so that all three are checked in one
        // assertion.
        assertEquals("2-2|1|1", sent.optString("sendto") + "|" + sent.optString("sender_id") + "|" + sent.optString("sender_type"));
        // Two receiver rows are created, one for each teacher.
        assertEquals(2, server.store.where("notification_receivers", "notification_id", sent.optString("id")).size());

        NotifTabsActivity tabs = openNotifications(follow(GridActivity.class));
        assertEquals("Exam timetable", text(list(tabs, SentNotificationsFragment.class), 0, R.id.tvMsgSub));
        ((ToggleButton) start(Settings.class).findViewById(R.id.togbtn3)).setChecked(true);
        tabs = openNotifications(signInAsTeacher());
        // After a fresh sign-in as the teacher, the new message is the first row and is still
        // unread.
        assertEquals("Exam timetable", text(list(tabs, NotificationsFragment.class), 0, R.id.tvMsgSub));
        assertTrue(bold(list(tabs, NotificationsFragment.class), 0));
    }

    /**
     * Each recipient kind (classes, students, parents, faculty) stores its own sendto value and
     * one receiver row per person reached.
     */
    @Test
    public void chosenClassesStudentsParentsAndFacultyGetTheirOwnMessage() {
        View compose = compose(openNotifications(signInAsAdmin()));
        choose(compose, R.id.spinnercomp, 4);
        // Two classes give two class ids in sendto and five receivers in total.
        pick(compose, "6-A", "7-A");
        write(compose, "Classes", "To two classes");
        assertEquals("3-101,3-103|5", sentTo("Classes"));

        choose(compose, R.id.spinnercomp, 5);
        pick(compose, "Aarav", "Diya");
        // Switching to another class keeps the students already added, so the To field lists all
        // three names.
        choose(compose, R.id.spinnerclasses, 1);
        pick(compose, "Meera");
        assertEquals("Aarav, Diya, Meera", text(compose, R.id.tvtocompforto));
        write(compose, "Students", "To three students");
        // The expected sendto is kept exactly as the app builds it, including its separators.
        assertEquals("10-1001,1002, 1004|3", sentTo("Students"));

        choose(compose, R.id.spinnercomp, 6);
        choose(compose, R.id.spinnerclasses, 1);
        pick(compose, "Rohan");
        write(compose, "Parents", "To a parent");
        assertEquals("4-1005|1", sentTo("Parents"));
        // A message to a parent is addressed in to_address as "Parent of" and the student's name.
        assertEquals("Parent of Rohan", server.store.first("notifications", "subject", "Parents").optString("to_address"));

        choose(compose, R.id.spinnercomp, 7);
        pick(compose, "Vikram");
        write(compose, "Faculty", "To a teacher");
        assertEquals("5-12|1", sentTo("Faculty"));
    }

    /**
     * The faculty picker offers each teacher exactly once, in this order.
     */
    @Test
    public void theFacultyPickerOffersEachTeacherOnce() {
        View compose = compose(openNotifications(signInAsAdmin()));
        choose(compose, R.id.spinnercomp, 7);
        compose.findViewById(R.id.multiselectSpinner).performClick();
        ListView names = ShadowAlertDialog.getLatestAlertDialog().getListView();
        StringBuilder offered = new StringBuilder();
        // Joins every offered name with ";" so that the whole list is compared in one assertion.
        for (int i = 0; i < names.getCount(); i++) {
            offered.append(i == 0 ? "" : ";").append(names.getItemAtPosition(i));
        }
        assertEquals("Vikram;Anita", offered.toString());
    }

    /**
     * An empty subject is refused before sending, and a class with no students shows a dialog
     * whose OK returns to the tabs.
     */
    @Test
    public void composeRefusesEmptyFieldsAndSaysWhenAClassHasNoStudents() throws Exception {
        // Adds a class with no students, which the class spinner then offers at position 3.
        server.store.insert("classes", new JSONObject().put("class_id", "104").put("class_name", "8-A").put("school_id", "1"));
        View compose = compose(openNotifications(signInAsAdmin()));
        choose(compose, R.id.spinnercomp, 1);
        write(compose, "", "No subject");
        assertEquals("Fields Should not be empty", ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so the refused message never reached the store.
        assertEquals(4, server.store.rows("notifications").size());

        choose(compose, R.id.spinnercomp, 5);
        choose(compose, R.id.spinnerclasses, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Students not available", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Pressing OK on that dialog starts NotifTabsActivity again.
        assertEquals(NotifTabsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A message with a file is sent only through the upload service; the message row, its
     * receivers and the file appear only after that service runs.
     */
    @Test
    public void aMessageWithAFileGoesThroughTheUploadService() throws Exception {
        NotifTabsActivity tabs = timetableAttached();
        View compose = page(tabs, ComposeNotificationFragment.class);
        assertEquals("timetable.pdf", text(compose, R.id.attachment));

        write(compose, "Timetable", "The new timetable is attached.");
        assertEquals("Sent Notification Successfully", ShadowToast.getTextOfLatestToast());
        Intent upload = shadowOf(app).getNextStartedService();
        // Sending also starts other services, so the intents are skipped until the upload
        // service's intent is found.
        while (!UploadService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // The message row is created only by the upload request, so the test waits for it.
        waitFor("the upload", () -> server.store.first("notifications", "subject", "Timetable") != null);
        JSONObject sent = server.store.first("notifications", "subject", "Timetable");
        assertEquals("1-1", sent.optString("sendto"));
        // The message to all parents creates seven receiver rows of type 4.
        assertEquals(7, server.store.where("notification_receivers", "notification_id", sent.optString("id"), "receiver_type", "4").size());
        assertEquals("%PDF-1.4 timetable", new String(Files.readAllBytes(new File(server.store.uploads, "1/" + sent.optString("upload_file")).toPath())));
    }

    /**
     * A second file that cannot be read leaves the first file shown in the field, and sending then
     * fails without storing anything or leaving the compose page.
     */
    @Test
    public void aPickedFileThatCannotBeReadIsNotSentAndTheMessageStays() throws Exception {
        NotifTabsActivity tabs = timetableAttached();
        View compose = page(tabs, ComposeNotificationFragment.class);
        // then a file from a provider that answers no query and fails to read
        Uri unreadable = Uri.parse("content://com.example.files/7");
        // Every read throws, so copying or uploading this file fails.
        shadowOf(app.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        attach(tabs, compose, unreadable);
        // The field still names the earlier file, because the unreadable pick did not replace it.
        assertEquals("timetable.pdf", text(compose, R.id.attachment));

        write(compose, "Timetable", "The new timetable is attached.");
        assertEquals("Sorry,Unable Sent Notification.. please Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.first("notifications", "subject", "Timetable"));
        // Drains every started activity and checks that none is the dashboard, so the user stays
        // on the message.
        for (Intent next = nextScreen(); next != null; next = nextScreen()) {
            assertNotEquals(new ComponentName(app, GridActivity.class), next.getComponent());
        }
    }

    /**
     * A push aimed at the inbox shows a notification, saves the message id, and opens the tabs
     * when tapped.
     */
    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensTheInbox() throws Exception {
        signInAsTeacher();
        Notification shown = push(new JSONObject().put("message", "New message from the office").put("target", "notification").put("notification_id", "2"));
        assertEquals("New message from the office", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The message id is kept in the "notification" shared preferences under notification_id.
        assertEquals("2", app.getSharedPreferences("notification", 0).getString("notification_id", ""));
        // Sending the content intent starts the inbox tabs, as a tap would.
        shown.contentIntent.send();
        NotifTabsActivity tabs = follow(NotifTabsActivity.class);
        assertEquals(2, list(tabs, NotificationsFragment.class).getAdapter().getItemCount());
    }

    /**
     * A push with another target builds a tap intent for that target's screen and stores no
     * message id.
     */
    @Test
    public void aPushOfAnotherKindOpensItsOwnScreen() throws Exception {
        Notification shown = push(new JSONObject().put("message", "New photos").put("target", "showcase"));
        assertEquals(ShowCase_updated.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("", app.getSharedPreferences("notification", 0).getString("notification_id", ""));
    }

    /**
     * A push without a target, or one that arrives while togbtn1 in Settings is on, shows no
     * notification.
     */
    @Test
    public void noPushIsShownWhileNotificationsAreMutedOrWithoutATarget() throws Exception {
        signInAsTeacher();
        assertEquals(0, shownFor(new JSONObject().put("message", "No target")));
        ((ToggleButton) start(Settings.class).findViewById(R.id.togbtn1)).setChecked(true);
        assertEquals(0, shownFor(new JSONObject().put("message", "Muted").put("target", "notification")));
    }

    // --- helpers ---

    private static NotifTabsActivity openNotifications(GridActivity grid) {
        // The notifications screen is the dashboard's tile at index 2.
        return openTile(grid, 2, NotifTabsActivity.class);
    }

    private static View page(NotifTabsActivity tabs, Class<? extends Fragment> type) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The page's list, laid out so that its rows exist. */
    private static RecyclerView list(NotifTabsActivity tabs, Class<? extends Fragment> type) {
        // Settles first so that pending loading finishes before the list is laid out.
        settle();
        return layOut(page(tabs, type).findViewById(R.id.rv_notf));
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt counts only attached rows, so row numbers match adapter positions only while
        // every row is on screen and unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static boolean bold(RecyclerView list, int row) {
        Typeface face = ((TextView) list.getChildAt(row).findViewById(R.id.tvMsgSub)).getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    private static View compose(NotifTabsActivity tabs) {
        tabs.getSupportActionBar().getTabAt(2).select();
        settle();
        return page(tabs, ComposeNotificationFragment.class);
    }

    private static void choose(View compose, int spinner, int position) {
        ((Spinner) compose.findViewById(spinner)).setSelection(position);
        // Settles so that the work the selection triggers has finished before the next step.
        settle();
    }

    /** Ticks the names in the recipient picker's dialog, then presses Add. */
    private static void pick(View compose, String... names) {
        compose.findViewById(R.id.multiselectSpinner).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (String name : names) {
            // If a name appears more than once, the last match is the one ticked.
            int index = -1;
            for (int i = 0; i < dialog.getListView().getCount(); i++) {
                if (name.equals(dialog.getListView().getItemAtPosition(i))) {
                    index = i;
                }
            }
            assertTrue("no " + name, index >= 0);
            // performItemClick toggles that name's tick in the dialog's list.
            dialog.getListView().performItemClick(null, index, index);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // add_class moves the ticked names into the recipients, so picks made across several calls
        // add up.
        compose.findViewById(R.id.add_class).performClick();
        settle();
    }

    private static void write(View compose, String subject, String message) {
        ((TextView) compose.findViewById(R.id.tvtocompforsub)).setText(subject);
        ((TextView) compose.findViewById(R.id.etcompmes)).setText(message);
        compose.findViewById(R.id.submitcomp).performClick();
        // Settles after submitting so that the toast and the store can be checked straight away.
        settle();
    }

    /** The sendto of the message with that subject and how many it reached. */
    private String sentTo(String subject) {
        JSONObject n = server.store.first("notifications", "subject", subject);
        assertNotNull("not sent: " + subject, n);
        // Joins sendto and the receiver count with "|", for example "4-1005|1" for one parent.
        return n.optString("sendto") + "|" + server.store.where("notification_receivers", "notification_id", n.optString("id")).size();
    }

    /** Keeps the file on the server as a message to the teacher Anita (11) that has it attached. */
    private void attached(String file) throws Exception {
        // The file is placed in the store's uploads folder under "1/", where uploaded files are
        // kept.
        File kept = new File(server.store.uploads, "1/" + file);
        kept.getParentFile().mkdirs();
        // The content is the "%PDF-1.4 " prefix followed by the file name, whatever the extension.
        Files.write(kept.toPath(), ("%PDF-1.4 " + file).getBytes());
        // insert returns the stored row with its id, which the receiver row below links to.
        JSONObject n = server.store.insert("notifications", new JSONObject().put("school_id", "1").put("sender_id", "1")
                .put("sender_type", "1").put("sendto", "5-11").put("to_address", "Anita").put("subject", "Homework sheet")
                .put("message_body", "Sheet attached").put("upload_file", file).put("created_date", "2026-06-05 08:00:00"));
        // This receiver row makes teacher 11 a recipient of the message.
        server.store.insert("notification_receivers", new JSONObject().put("notification_id", n.getString("id"))
                .put("receiver_id", "11").put("receiver_type", "2").put("status", "1"));
    }

    /** Signs in as the admin and attaches timetable.pdf to a message to all parents; returns the tabs. */
    private NotifTabsActivity timetableAttached() throws Exception {
        File file = new File(app.getCacheDir(), "timetable.pdf");
        Files.write(file.toPath(), "%PDF-1.4 timetable".getBytes());
        // Read permission is granted before the attachment is picked, so the compose page can read
        // the file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NotifTabsActivity tabs = openNotifications(signInAsAdmin());
        // Position 2 of spinnercomp sends the message to all parents.
        choose(compose(tabs), R.id.spinnercomp, 2);
        attach(tabs, page(tabs, ComposeNotificationFragment.class), Uri.fromFile(file));
        return tabs;
    }

    /** Taps the attachment field and hands the file back as the picker's result. */
    private static void attach(NotifTabsActivity tabs, View compose, Uri file) {
        compose.findViewById(R.id.attachment).performClick();
        // The file picker intent is the one the tap started for a result, and answering it returns
        // the uri to the compose page.
        Intent picker = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
    }

    /** The file viewer the app started last, waiting for the download to finish. */
    private Intent opened() {
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] next = new Intent[1];
        // Keeps taking started activities until one is an ACTION_VIEW, discarding the others along
        // the way.
        waitFor("the file to open", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(next[0].getAction()));
        return next[0];
    }

    /** Delivers a push message as the push service does. */
    private MyFirebaseMessagingService deliver(JSONObject message) {
        // The push payload travels as a JSON string in the "message" extra.
        Intent intent = new Intent(app, MyFirebaseMessagingService.class).putExtra("message", message.toString());
        // get() returns the created service instance, so callers can watch it.
        return Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).get();
    }

    /** Delivers a push message and returns how many notifications show once it is handled. */
    private int shownFor(JSONObject message) {
        MyFirebaseMessagingService service = deliver(message);
        // Waits until the service stops itself, meaning the message was fully handled, before
        // counting what was shown.
        waitFor("the message to be handled", () -> shadowOf(service).isStoppedBySelf());
        settle();
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).size();
    }

    /** Delivers a push message and returns the notification shown. */
    private Notification push(JSONObject message) {
        deliver(message);
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        // Waits until exactly one notification is shown, then returns it.
        waitFor("the notification", () -> manager.size() == 1);
        List<Notification> all = manager.getAllNotifications();
        return all.get(0);
    }
}
