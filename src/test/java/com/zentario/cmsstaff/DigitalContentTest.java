/*
 * Exercises the digital content feature end to end: the add screen (DigitalContent), reached from
 * dashboard tile 9, and the list screen (DigitalContentActivity_new), reached from the add
 * screen's View action. Add tests pick class, section, subject and chapter with the helpers below,
 * fill the fields for one kind, upload, and then read the fourth digital_content row the server
 * store gained. Browse tests filter the seeded three items and tap a card's image, play or delete
 * icon, then check the intent started, the toast or the store. Because RecyclerView only makes
 * child views once laid out, titles lays the list out by hand before reading rows, and row finds a
 * card by its title through it.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fxn.pix.Pix;
import com.zentario.cmsstaff.showcase.Showcase_image_gallery;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Digital content (JOBS.md I1 add, I2 browse), mostly as the seeded teacher Anita (id 11). */
public class DigitalContentTest extends AppHarness {
    /**
     * Robolectric's application, used to grant permissions, read started activities and services,
     * and reach cache directories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A Vimeo upload is stored as category 3 with video_type 2, keeping only the video number from
     * the link.
     */
    @Test
    public void teacherAddsAVimeoVideoThatShowsInTheList() {
        DigitalContent screen = openAddScreen(signInAsTeacher());
        chooseAll(screen);
        choose(screen, R.id.sp_to, "Upload Video");
        choose(screen, R.id.video_type, "Upload Vimeo Video");
        type(screen, R.id.etvidtitle, "Fractions on a number line");
        type(screen, R.id.etvidlnk, "https://vimeo.com/123456");
        click(screen, R.id.upload);
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
        follow(GridActivity.class);
        // The classes value is stored with a trailing comma, so 101, is one field here: category
        // 3, files 123456, video_type 2, classes 101,, subject 201, chapter 401, updated_by 11.
        assertEquals("3 123456 2 101, 201 401 11", fields(added(), "category", "files", "video_type", "classes",
                "master_class_subject_id", "chapter_id", "updated_by"));
        // The new item must show up in the browse list for Class 6.
        assertTrue(titles(list(browse(screen))).contains("Fractions on a number line"));
    }

    @Test
    public void teacherAddsPhotosKeptAsFilesAndOpenedInTheGallery() throws Exception {
        DigitalContent screen = openAddScreen(signInAsTeacher());
        chooseAll(screen);
        // The camera button starts the Pix picker for a result; the test then answers with two
        // JPEG paths as Pix would.
        click(screen, R.id.imgcamera);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Pix.class.getName(), picker.intent.getComponent().getClassName());
        // jpeg writes real JPEG files in the cache, so the screen can decode them into bitmaps.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(jpeg("a.jpg"), jpeg("b.jpg")));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
        // the first row's view, recycled for the second picture, removes the second
        ViewGroup picked = screen.findViewById(R.id.users_list);
        Bitmap first = screen.selectedBitmaps.get(0);
        // Asks for position 1's view passing position 0's view as convertView, which is how a list
        // reuses a row.
        View recycled = screen.bitmapAdapter.getView(1, screen.bitmapAdapter.getView(0, null, picked), picked);
        recycled.findViewById(R.id.remove).performClick();
        // Only the first bitmap remains, so the remove button acts on the position it was last
        // bound to.
        assertEquals(Arrays.asList(first), screen.selectedBitmaps);
        // A second pick appends to the list instead of replacing it, leaving two photos again.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, new ArrayList<>(Arrays.asList(jpeg("b.jpg")))));
        type(screen, R.id.etabtitle, "Fraction strips");
        click(screen, R.id.upload);
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
        follow(GridActivity.class);
        JSONObject row = added();
        String[] files = row.optString("files").split(",");
        // Photos go in as category 1, one file name per photo, separated by commas.
        assertEquals("1 2", row.optString("category") + " " + files.length);
        byte[] kept = Files.readAllBytes(new File(server.store.uploads, "1/" + files[0]).toPath());
        // Reads the first two bytes as a big-endian number; a JPEG starts with FF D8.
        assertEquals(0xFFD8, (kept[0] & 0xFF) << 8 | kept[1] & 0xFF); // a JPEG, decoded from the Base64 sent

        // Opening the gallery needs storage write permission; without it, no intent is started
        // here.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list(browse(screen)), "Fraction strips").findViewById(R.id.ivDigitalContentImage).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        // The gallery receives the same comma-separated file list the server stored.
        assertEquals(row.optString("files"), gallery.getStringExtra("images"));
        start(Showcase_image_gallery.class, gallery);
    }

    @Test
    public void teacherAddsAPdfThroughTheUploadServiceAndOpensIt() throws Exception {
        DigitalContent screen = openAddScreen(signInAsTeacher());
        chooseAll(screen);
        choose(screen, R.id.sp_to, "Upload PDF");
        // Without read permission the file chooser is not started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen, R.id.choosePdf);
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The PDF picker is started with request code 5, and the result is delivered under it.
        assertEquals(5, chooser.requestCode);
        // Drops the chooser from the queue, so the next started service or activity seen is the
        // one the upload makes.
        shadowOf(app).clearNextStartedActivities();
        File pdf = new File(app.getExternalCacheDir(), "worksheet.pdf");
        // A minimal one-page PDF whose MediaBox is 200 by 300, enough for the renderer to read the
        // first page's size.
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 200 300] >> endobj\n%%EOF\n".getBytes());
        // A FileProvider content Uri, as a document picker returns, from which the screen reads
        // the display name.
        Uri picked = FileProvider.getUriForFile(app, app.getPackageName() + ".GenericFileProvider", pdf);
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("worksheet.pdf", ((TextView) screen.findViewById(R.id.pdf_name)).getText().toString());
        type(screen, R.id.et_title, "Fractions worksheet");
        click(screen, R.id.upload);
        // The upload goes through UploadService, which the test starts by hand with the intent the
        // screen queued, so the request actually runs.
        Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The upload runs off the main thread, so the test polls the store until the fourth row
        // appears.
        waitFor("the PDF on the server", () -> server.store.rows("digital_content").size() == 4);
        assertEquals("Digital Content Added Successfully", ShadowToast.getTextOfLatestToast());
        follow(GridActivity.class);
        JSONObject row = added();
        // PDFs are category 2; the title comes from et_title rather than from the file name.
        assertEquals("2 101, 401 Fractions worksheet", fields(row, "category", "classes", "chapter_id", "title"));

        row(list(browse(screen)), "Fractions worksheet").findViewById(R.id.ivDigitalContentImage).performClick();
        // Tapping the card first downloads the file, then starts a viewer; the poll waits for the
        // download to finish.
        waitFor("the PDF opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(app).getNextStartedActivity().getType());
        // The download is kept under SchoolApp/DigitalContent in the external cache, named as the
        // server stored it.
        assertTrue(new File(app.getExternalCacheDir(), "SchoolApp/DigitalContent/" + row.optString("files")).isFile());

        // once downloaded, the row shows the PDF's first page
        ImageView preview = (ImageView) row(list(browse(screen)), "Fractions worksheet").findViewById(R.id.ivDigitalContentImage);
        // The preview is the first page drawn at the page's size; the MediaBox above is 300 high.
        assertEquals(300, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void teacherAddsALink() {
        DigitalContent screen = openAddScreen(signInAsTeacher());
        chooseAll(screen);
        choose(screen, R.id.sp_to, "Add Link");
        type(screen, R.id.ettitle, "Fraction games");
        type(screen, R.id.etlnk, "https://example.org/fractions");
        click(screen, R.id.upload);
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
        // A link is category 4 and keeps the whole address as its file.
        assertEquals("4 https://example.org/fractions", fields(added(), "category", "files"));
    }

    @Test
    public void uploadAsksForEachChoiceInTurnAndSendsNothingUntilComplete() {
        DigitalContent screen = openAddScreen(signInAsTeacher());
        choose(screen, R.id.sp_to, "Add Link");
        // Each click should complain about the first choice still missing, so every pass supplies
        // one more choice before the next click.
        String[] asked = {"Please Select class", "Please Select Subject", "Please Select Section", "Please Select Chapter", "Please enter Title"};
        for (int step = 0; step < asked.length; step++) {
            if (step == 1) choose(screen, R.id.sp_class, "Class 6");
            if (step == 2) choose(screen, R.id.sp_subject, "Mathematics");
            // Ticking only the placeholder entry does not count as a section, so step 2 still asks
            // for one.
            if (step == 2) pickSections(screen, "Select Section");
            // Two real sections satisfy the check, and the chapter becomes the missing choice.
            if (step == 3) pickSections(screen, "6-A", "6-B");
            if (step == 4) choose(screen, R.id.sp_chapter, "Decimals");
            click(screen, R.id.upload);
            assertEquals(asked[step], ShadowToast.getTextOfLatestToast());
        }
        // No failed attempt reached the server: the three seeded rows are unchanged and no screen
        // was started.
        assertEquals(3, server.store.rows("digital_content").size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a PDF with a title but no file picked
        choose(screen, R.id.sp_to, "Upload PDF");
        type(screen, R.id.et_title, "No file");
        click(screen, R.id.upload);
        // A PDF with a title but no chosen file is stopped on the device with this message.
        assertEquals("Please move your PDF file to internal storage & try again.", ShadowToast.getTextOfLatestToast());
        // No upload service is started for it.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aVideoLinkTheServerCannotReadIsNotKept() {
        DigitalContent screen = openAddScreen(signInAsTeacher());
        chooseAll(screen);
        choose(screen, R.id.sp_to, "Upload Video");
        type(screen, R.id.etvidtitle, "Broken");
        type(screen, R.id.etvidlnk, "https://example.org/not-a-video");
        click(screen, R.id.upload);
        // The server rejects a link it cannot read a video from, and the screen reports that as
        // not created.
        assertEquals("Not Created, Please Try Again", ShadowToast.getTextOfLatestToast());
        // The store still holds only the three seeded items.
        assertEquals(3, server.store.rows("digital_content").size());
    }

    @Test
    public void teacherFiltersBySubjectThenChapterAndOpensEachKind() {
        DigitalContentActivity_new browser = browse(openAddScreen(signInAsTeacher()));
        RecyclerView list = list(browser);
        // The seed holds three items for Class 6 across two subjects; the filters below narrow by
        // subject, then by chapter.
        assertEquals(Arrays.asList("Fractions explained", "How plants grow", "Decimals practice"), titles(list));
        choose(browser, R.id.spSubjects, "Mathematics");
        assertEquals(Arrays.asList("Fractions explained", "Decimals practice"), titles(list));
        choose(browser, R.id.spChapters, "Fractions");
        assertEquals(Arrays.asList("Fractions explained"), titles(list));

        row(list, "Fractions explained").findViewById(R.id.ivDigitalContentImage).performClick();
        Intent youtube = shadowOf(app).getNextStartedActivity();
        // A YouTube card starts the player with the video code as the code extra.
        assertEquals("dQw4w9WgXcQ", youtube.getStringExtra("code"));
        start(Video_player.class, youtube);

        choose(browser, R.id.spSubjects, "Select Subjects");
        // Going back to the subject placeholder clears the filter and lists all three again.
        assertEquals(3, titles(list).size());
        row(list, "How plants grow").findViewById(R.id.ivPlayBtn).performClick();
        Intent vimeo = shadowOf(app).getNextStartedActivity();
        // A Vimeo card's play icon passes the Vimeo number as video_id, not code.
        assertEquals("76979871", vimeo.getStringExtra("video_id"));
        start(VimeoVideoActivity.class, vimeo);
        // the Vimeo card bound again to the YouTube video, then to the link
        RecyclerView.ViewHolder card = list.getChildViewHolder(row(list, "How plants grow"));
        // Rebinding the Vimeo card's holder to position 0 turns it into the YouTube card, so what
        // the Vimeo binding set must not linger.
        list.getAdapter().bindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.ivDigitalContentImage).getVisibility());
        shadowOf(app).clearNextStartedActivities();
        card.itemView.findViewById(R.id.ivPlayBtn).performClick();
        // After rebinding, the play icon starts nothing, so the Vimeo click handler did not
        // survive the rebind.
        assertNull(shadowOf(app).getNextStartedActivity());
        list.getAdapter().bindViewHolder(card, 1);
        list.getAdapter().bindViewHolder(card, 2);
        // Bound to the link item last, the card shows its image again.
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.ivDigitalContentImage).getVisibility());
        row(list, "Decimals practice").findViewById(R.id.ivDigitalContentImage).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        // A link opens with ACTION_VIEW on the stored address.
        assertEquals(Intent.ACTION_VIEW + " https://example.org/decimals", link.getAction() + " " + link.getDataString());
    }

    @Test
    public void aFailedDownloadOrALinkNoAppOpensSaysSoAndAnArchiveOpensAsOne() throws Exception {
        // Item 603's link loses its scheme, so no app will resolve it once activity checks are on.
        server.store.first("digital_content", "id", "603").put("files", "example.org/decimals");
        // The archive exists in the uploads folder, while missing.pdf is given a row but no file,
        // so its download fails.
        Files.write(new File(server.store.uploads, "1/reading.zip").toPath(), "PK reading".getBytes());
        // Both rows are category 2 files for class 101, subject 201 and chapter 401, so they list
        // alongside the seeded items.
        for (String file : new String[] {"reading.zip", "missing.pdf"}) {
            server.store.insert("digital_content", new JSONObject().put("school_id", "1").put("master_class_id", "1")
                    .put("classes", "101,").put("master_class_subject_id", "201").put("chapter_id", "401").put("category", "2")
                    .put("title", file).put("files", file).put("video_type", "").put("updated_by", "11"));
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = list(browse(openAddScreen(signInAsTeacher())));
        row(list, "missing.pdf").findViewById(R.id.ivDigitalContentImage).performClick();
        waitFor("the download to fail", () -> "Unable to download, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown during the download is closed when it fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        row(list, "reading.zip").findViewById(R.id.ivDigitalContentImage).performClick();
        waitFor("the archive opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        // A .zip download is opened with the archive MIME type rather than as a PDF.
        assertEquals("application/zip", shadowOf(app).getNextStartedActivity().getType());

        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which the screen turns into a toast.
        shadowOf(app).checkActivities(true);
        row(list, "Decimals practice").findViewById(R.id.ivDigitalContentImage).performClick();
        assertEquals("No application found which can open the link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherDeletesOnlyWhatTheyAdded() {
        RecyclerView list = list(browse(openAddScreen(signInAsTeacher())));
        // The teacher (id 11) sees no delete icon on another teacher's item.
        assertEquals(View.GONE, row(list, "How plants grow").findViewById(R.id.delete).getVisibility());
        // Deleting item 601 removes the row and then opens a fresh list screen.
        confirmDelete(list, "Fractions explained", null);
        assertEquals("Item Deleted Successfully !", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.first("digital_content", "id", "601"));
        // The fresh list starts unfiltered, so Class 6 is picked again before reading titles.
        DigitalContentActivity_new again = follow(DigitalContentActivity_new.class);
        choose(again, R.id.sp_class, "Class 6");
        assertEquals(Arrays.asList("How plants grow", "Decimals practice"), titles(list(again)));

        // gone from the server while the dialog is up: the server refuses, and the screen says so
        confirmDelete(list(again), "Decimals practice",
                () -> server.store.rows("digital_content").remove(server.store.first("digital_content", "id", "603")));
        // The row vanished between the icon tap and the confirmation, so the server's delete fails
        // and the screen shows its failure message.
        assertEquals("Unable to delete, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminMayDeleteWhatAnyTeacherAdded() {
        // The admin sees delete on every card, including one another teacher added.
        confirmDelete(list(browse(openAddScreen(signInAsAdmin()))), "How plants grow", null);
        assertEquals("Item Deleted Successfully !", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.first("digital_content", "id", "602"));
    }

    // --- helpers ---

    /** The dashboard's tile 9 (DIGITAL CONTENT). */
    private static DigitalContent openAddScreen(GridActivity grid) {
        // Tile 9 on the dashboard grid starts the add screen.
        return openTile(grid, 9, DigitalContent.class);
    }

    /** The list screen, reached by the add screen's "View" action (menu view_button), with Class 6 picked. */
    private static DigitalContentActivity_new browse(DigitalContent screen) {
        ArrayList<View> found = new ArrayList<>();
        // The menu item's view is found by its label; exactly one match guards against tapping the
        // wrong view.
        screen.getWindow().getDecorView().findViewsWithText(found, "View", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        ((View) found.get(0).getParent()).performClick();
        DigitalContentActivity_new browser = follow(DigitalContentActivity_new.class);
        // The list shows items only once a class is chosen.
        choose(browser, R.id.sp_class, "Class 6");
        return browser;
    }

    private static RecyclerView list(DigitalContentActivity_new browser) {
        return browser.findViewById(R.id.rvDigitalContent);
    }

    /**
     * Fills every choice the upload checks except the kind and title, in the order the screen
     * needs: the class before its sections and subjects, the subject before its chapters.
     */
    private static void chooseAll(DigitalContent screen) {
        choose(screen, R.id.sp_class, "Class 6");
        pickSections(screen, "6-A");
        choose(screen, R.id.sp_subject, "Mathematics");
        choose(screen, R.id.sp_chapter, "Fractions");
    }

    /**
     * Selects the spinner entry whose text matches, then settles, so the screen's selection
     * listener and any load it starts have run before the next step.
     */
    private static void choose(Activity activity, int id, String text) {
        Spinner spinner = activity.findViewById(id);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(String.valueOf(adapter.getItem(i)))) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        // A missing entry fails the test at once rather than leaving an earlier choice in place.
        throw new AssertionError(text + " not offered");
    }

    /** Opens the sections dialog and ticks the named ones, as a user taps them. */
    private static void pickSections(DigitalContent screen, String... names) {
        // The sections view opens a multi-choice dialog instead of a dropdown.
        screen.findViewById(R.id.sp_class_sec).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (Arrays.asList(names).contains(String.valueOf(items.getAdapter().getItem(i)))) {
                // performItemClick with the row's view toggles the tick through the dialog's own
                // listener, as a tap would.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        // The positive button passes the ticked sections back to the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps the card's delete icon, does meanwhile what is given, then confirms. */
    private static void confirmDelete(RecyclerView list, String title, Runnable meanwhile) {
        // The delete icon only asks for confirmation; nothing reaches the server until the
        // positive button.
        row(list, title).findViewById(R.id.delete).performClick();
        // Whatever runs here happens between the question and the answer, so the store can change
        // before the delete is sent.
        if (meanwhile != null) {
            meanwhile.run();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static List<String> titles(RecyclerView list) {
        // Measuring and laying out at 1080 by 20000 pixels makes the RecyclerView create a child
        // for every item, so child order matches item order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvDigitalContentTitle)).getText().toString());
        }
        return titles;
    }

    private static View row(RecyclerView list, String title) {
        // Lays the list out again through titles, so the returned child matches the current
        // binding.
        int at = titles(list).indexOf(title);
        // Fails with the title when the card is not listed, instead of a less clear error from
        // getChildAt.
        assertTrue(title + " not listed", at >= 0);
        return list.getChildAt(at);
    }

    /** The one item an upload added to the three seeded. */
    private JSONObject added() {
        List<JSONObject> rows = server.store.rows("digital_content");
        // Three items are seeded, so exactly one upload must have added exactly one row.
        assertEquals(4, rows.size());
        // The new row is appended last.
        return rows.get(3);
    }

    private static String fields(JSONObject row, String... names) {
        // optString gives an empty string for an absent key, so a missing field shows as a gap in
        // the joined text rather than an error.
        return Arrays.stream(names).map(row::optString).collect(Collectors.joining(" "));
    }

    private String jpeg(String name) throws Exception {
        // Puts the file under the cache's pix/images folder, as a path Pix would return.
        File file = new File(app.getCacheDir(), "pix/images/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        // JPEG at quality 90 from a 40 by 30 bitmap filled with one colour; the try closes the
        // stream before the path is used.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
