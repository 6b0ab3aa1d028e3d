/*
 * Robolectric tests for support tickets: raising one on SupportModule with field checks and
 * gallery or picker attachments, listing the signed-in user's tickets in ViewSupportModule,
 * completing or deleting one through a row-menu dialog, and reading one ticket's pictures and
 * comments in ViewRaisedTickets. Every test signs in as the teacher first and then checks the
 * result against server.store's support_queries and support_comments rows, or against files the
 * server serves. DevicePictures is registered under the MediaStore authority so that the in-app
 * gallery lists exactly one file chosen by the test. openMyTickets and openTicket reach screens
 * the way a user does, through the menu item and row taps.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fxn.pix.Pix;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Support tickets (JOBS.md L1-L3): raise one, my tickets (delete, complete), one ticket's details and comments. */
public class SupportTest extends AppHarness {
    /** The device's pictures as the gallery reads them: one, at the path set by the test. */
    public static class DevicePictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; pickFromGallery sets
         * this path before it registers the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores uri, selection and order and always answers one row with only the DATA column,
         * which holds the file path the gallery reads.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes do nothing and return null or 0, so the provider only serves reads.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void teacherRaisesATicketWithAPictureFromTheGalleryAndFindsItInHerTickets() throws Exception {
        signInAsTeacher();
        SupportModule form = start(SupportModule.class);
        type(form, R.id.et_title, "Timetable is blank");
        pick(form, R.id.login_type, "Faculty");
        pick(form, R.id.platform, "Android");
        type(form, R.id.et_desc, "Nothing shows for Monday");
        pickFromGallery(form);
        // Once a picture is picked, the picture strip appears and the no-file label is hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.images_list).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tv_file).getVisibility());
        // with access granted the picker opens: a second picture, and a file that cannot be read
        click(form, R.id.imageupload);
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Pix.class.getName(), picker.intent.getComponent().getClassName());
        // The picker returns two paths: a real 20x20 jpg and a sibling gone.jpg that is never
        // written. After that the strip holds two entries.
        File second = new File(Files.createTempDirectory("pix").toFile(), "second.jpg");
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", second);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(second.getPath(), second.getParent() + "/gone.jpg"));
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
        settle();
        // the first row's view, recycled for the second picture, removes the second
        AdapterView<?> strip = form.findViewById(R.id.images_list);
        assertEquals(2, strip.getAdapter().getCount());
        // Row 0's view is passed as the recycled view for row 1, so its remove button has to act
        // on position 1. The kept screenshot being 40 wide shows that the 40x30 gallery picture
        // survived and the 20x20 one was removed.
        strip.getAdapter().getView(1, strip.getAdapter().getView(0, null, strip), strip).findViewById(R.id.remove).performClick();
        click(form, R.id.submit);

        JSONObject ticket = server.store.first("support_queries", "issue_title", "Timetable is blank");
        // The form's choices are sent in lowercase: Faculty becomes "teacher" and Android becomes
        // "android". User id 11 is the signed-in teacher.
        assertEquals("11", ticket.getString("user_id"));
        assertEquals("teacher", ticket.getString("login_type"));
        assertEquals("android", ticket.getString("device_type"));
        assertEquals("Nothing shows for Monday", ticket.getString("description"));
        // screenshot holds a file name, and served fetches that name from the server under
        // Image_url for school 1.
        BufferedImage kept = ImageIO.read(new java.io.ByteArrayInputStream(served(ticket.getString("screenshot"))));
        assertEquals(40, kept.getWidth());
        assertEquals("Ticket Created Successfully", ShadowToast.getTextOfLatestToast());
        follow(GridActivity.class);

        RecyclerView rows = rows(openMyTickets());
        // The list now has three rows, the two existing live tickets plus the new one. The new one
        // comes first with status Pending.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Timetable is blank", rowText(rows, 0, R.id.tv_issue_title));
        assertEquals("STATUS : Pending", rowText(rows, 0, R.id.tv_status));
    }

    @Test
    public void raiseAsksForEachFieldInTurnAndSendsATicketWithoutPictures() throws Exception {
        signInAsTeacher();
        SupportModule form = start(SupportModule.class);
        // Each submit stops at the first missing field. Title and description show an error on
        // their EditText, while login type and platform show a toast.
        click(form, R.id.submit);
        assertEquals("Please Enter Title", ((EditText) form.findViewById(R.id.et_title)).getError().toString());
        type(form, R.id.et_title, "Fees screen slow");
        click(form, R.id.submit);
        assertEquals("Please Select Login Type", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.login_type, "Admin");
        click(form, R.id.submit);
        assertEquals("Please Select Platform", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.platform, "Web");
        click(form, R.id.submit);
        assertEquals("Please Enter Description", ((EditText) form.findViewById(R.id.et_desc)).getError().toString());
        // The store still holds its four existing rows, so no failed submit sent a ticket.
        assertEquals(4, server.store.rows("support_queries").size());

        type(form, R.id.et_desc, "Takes a minute to open");
        click(form, R.id.submit);
        JSONObject ticket = server.store.first("support_queries", "issue_title", "Fees screen slow");
        assertEquals("admin", ticket.getString("login_type"));
        assertEquals("web", ticket.getString("device_type"));
        // Without attachments, screenshot is sent as an empty string.
        assertEquals("", ticket.getString("screenshot"));
        follow(GridActivity.class);
    }

    @Test
    public void raiseWithTheServerDownAsksToTryAgainAndKeepsTheForm() {
        signInAsTeacher();
        SupportModule form = start(SupportModule.class);
        type(form, R.id.et_title, "Bell times wrong");
        pick(form, R.id.login_type, "Faculty");
        pick(form, R.id.platform, "iOS");
        type(form, R.id.et_desc, "Shows last year's times");
        // The server is stopped before submitting. The failure toast appears, the form stays open
        // and no screen starts, so the typed fields are kept.
        server.stop();
        click(form, R.id.submit);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void myTicketsShowsOnlyMyLiveTicketsAndCompletesAPendingOne() throws Exception {
        signInAsTeacher();
        RecyclerView rows = rows(openMyTickets());
        // Two of the four stored tickets show. The first row's date comes out in day/month/year
        // form.
        assertEquals(2, rows.getAdapter().getItemCount()); // not the deleted one, nor Vikram's
        assertEquals("Attendance list freezes", rowText(rows, 0, R.id.tv_issue_title));
        assertEquals("12/06/2026", rowText(rows, 0, R.id.tv_date));
        assertEquals("STATUS : Completed", rowText(rows, 1, R.id.tv_status));
        // Completed rows hide their more menu, so only pending tickets can be acted on.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.image_more).getVisibility());

        // rowMenu opens row 0's menu and picks cmpltd. The dialog's feedback field arrives already
        // holding text.
        Dialog dialog = rowMenu(rows, 0, R.id.cmpltd);
        EditText comments = dialog.findViewById(R.id.feedback);
        assertEquals("The list stops scrolling after the first class", comments.getText().toString());
        comments.setText("Fixed after the update");
        dialog.findViewById(R.id.complete).performClick();
        waitFor("the completion", () -> "Done Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Completing sets the ticket's status to "2" and stores the comment with the query id and
        // the commenter's name.
        assertEquals("2", server.store.first("support_queries", "id", "1").getString("status"));
        JSONObject comment = server.store.first("support_comments", "comments", "Fixed after the update");
        assertEquals("1", comment.getString("support_query_id"));
        assertEquals("Anita", comment.getString("commented_by"));
        // After the action the app returns to the support form, so My tickets is reopened from
        // there to see the new status.
        follow(SupportModule.class);
        assertEquals("STATUS : Completed", rowText(rows(openMyTickets()), 0, R.id.tv_status));
    }

    @Test
    public void deleteNeedsACommentAndTakesTheTicketOffMyTickets() throws Exception {
        signInAsTeacher();
        Dialog dialog = rowMenu(rows(openMyTickets()), 0, R.id.delete);
        // Delete uses the same dialog; only the label of the complete button changes.
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.complete)).getText().toString());
        EditText comments = dialog.findViewById(R.id.feedback);
        comments.setText("");
        dialog.findViewById(R.id.complete).performClick();
        settle();
        // An empty comment only sets an error. support_comments stays at its single existing row.
        assertEquals("Please add Comments", comments.getError().toString());
        assertEquals(1, server.store.rows("support_comments").size());

        comments.setText("Raised by mistake");
        dialog.findViewById(R.id.complete).performClick();
        waitFor("the delete", () -> "Done Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting sets status "4", and that ticket drops out of the list, leaving one row.
        assertEquals("4", server.store.first("support_queries", "id", "1").getString("status"));
        follow(SupportModule.class);
        RecyclerView rows = rows(openMyTickets());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Homework upload fails", rowText(rows, 0, R.id.tv_issue_title));
    }

    @Test
    public void ticketShowsItsPicturesAndCommentsAndTakesANewComment() throws Exception {
        signInAsTeacher();
        ViewRaisedTickets ticket = openTicket(0);
        assertEquals("Attendance list freezes", text(ticket, R.id.tv_tit));
        // The labels keep their leading spaces and the double space after the colon.
        assertEquals(" Login Type :  teacher", text(ticket, R.id.login_type));
        assertEquals(" Device Type :  android", text(ticket, R.id.device_type));
        RecyclerView pictures = layOut(ticket.findViewById(R.id.rv_images));
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Fetching freeze_2.png first checks that the server really serves the second picture
        // before its thumbnail is tapped.
        served("freeze_2.png");
        row(pictures, 1).findViewById(R.id.ImageView).performClick();
        // Tapping a thumbnail starts a screen carrying that file name in the "images" extra.
        assertEquals("freeze_2.png", shadowOf(app()).getNextStartedActivity().getStringExtra("images"));
        RecyclerView comments = layOut(ticket.findViewById(R.id.recyclerView));
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("Which class were you opening?", rowText(comments, 0, R.id.tv_comment));

        click(ticket, R.id.SUBMIT);
        // An empty comment is refused with an error on et_comments before anything is sent.
        assertEquals("Please add Comments", ((EditText) ticket.findViewById(R.id.et_comments)).getError().toString());
        type(ticket, R.id.et_comments, "Class 6-A, first period");
        click(ticket, R.id.SUBMIT);
        waitFor("the comment", () -> "Done Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Adding a comment leaves the status at "1"; after reopening, the new comment appears as
        // the second row.
        assertEquals("1", server.store.first("support_queries", "id", "1").getString("status"));
        follow(ViewSupportModule.class);
        comments = layOut(openTicket(0).findViewById(R.id.recyclerView));
        assertEquals("Class 6-A, first period", rowText(comments, 1, R.id.tv_comment));
    }

    @Test
    public void aTicketWithoutPicturesHidesTheAttachments() {
        signInAsTeacher();
        ViewRaisedTickets ticket = openTicket(1);
        // With no pictures, the whole attachment block is hidden.
        assertEquals(View.GONE, ticket.findViewById(R.id.attachment).getVisibility());
        assertEquals("null", text(ticket, R.id.desc));
    }

    /** Taps the picture icon without storage access, grants it, and checks the one picture in the gallery. */
    private void pickFromGallery(SupportModule form) throws Exception {
        // Writes a real 40x30 jpg to a temporary folder and sets its path before the provider is
        // registered, so the first query already sees it.
        File picture = new File(Files.createTempDirectory("camera").toFile(), "screen.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        DevicePictures.path = picture.getPath();
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);

        // refused first: no gallery opens
        click(form, R.id.imageupload);
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // A denied answer opens no gallery; the only recorded start is the permission request
        // intent.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        click(form, R.id.imageupload);
        asked = shadowOf(form).getLastRequestedPermission();
        // The permission is granted on the shadow application before the result is delivered, so
        // the form's own permission check also passes.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CustomPhotoGalleryActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The gallery is built from the exact intent the form started, so its result can be handed
        // back against that intent.
        CustomPhotoGalleryActivity gallery = Robolectric.buildActivity(CustomPhotoGalleryActivity.class, opened.intent).setup().get();
        ListView list = gallery.findViewById(R.id.gallery_list);
        // Tapping row 0 selects the only picture, and Done sets the gallery's result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        gallery.findViewById(R.id.gallery_done).performClick();
        // The gallery's result code and intent are passed to the form as the system would pass
        // them, and settle lets the form update its strip.
        shadowOf(form).receiveResult(opened.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        settle();
    }

    /** My tickets as the user reaches them: the View item of the support form's menu. */
    private static ViewSupportModule openMyTickets() {
        // The menu item is found by its "View" text, and the click goes to that text view's
        // parent, the clickable item.
        SupportModule form = start(SupportModule.class);
        ArrayList<View> found = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(found, "View", View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no View menu item", found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        return follow(ViewSupportModule.class);
    }

    private static ViewRaisedTickets openTicket(int row) {
        // row is a position in My tickets' list order, with newest first.
        row(rows(openMyTickets()), row).performClick();
        return follow(ViewRaisedTickets.class);
    }

    /** The file the server serves under Image_url for school 1. */
    private byte[] served(String name) throws Exception {
        // Builds the address from the Image_url string, the school folder "1/" and the name.
        // Reading it opens a real connection to the test server, so the call fails if the file is
        // not served.
        String url = app().getString(R.string.Image_url) + "1/" + name;
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static RecyclerView rows(ViewSupportModule list) {
        // layOut gives the RecyclerView a layout pass, so its rows exist before rowText or row
        // read them.
        return layOut(list.findViewById(R.id.rv_tickets));
    }
}
