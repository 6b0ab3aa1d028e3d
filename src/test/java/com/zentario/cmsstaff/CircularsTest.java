/*
 * Covers circulars (tile 5) and showcase posts (tile 0): uploads from the fragments of the tab
 * screens, the lists that show, search and delete entries, and who may delete. The pickers never
 * run: pickImages and choosePdf write small files to the cache folder and hand their paths back
 * through receiveResult, as the picker would. Results are checked on screen and in the server's
 * store and uploads folder. The last two tests destroy the tab screens before the server's replies
 * arrive, and check that those late replies show no toast and start no screen.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fxn.pix.Pix;
import com.zentario.cmsstaff.showcase.CircularsViewAct;
import com.zentario.cmsstaff.showcase.Cirular_image_gallery;
import com.zentario.cmsstaff.showcase.ShowCase_updated;
import com.zentario.cmsstaff.showcase.Showcase_image_gallery;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Circulars and showcase (JOBS.md H1–H5). */
public class CircularsTest extends AppHarness {
    /**
     * The Robolectric application, taken once per test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adminSendsAnImageCircularToAClass() throws Exception {
        CircularsTabAct tabs = openTile(signInAsAdmin(), 5, CircularsTabAct.class);
        UploadPhotosFragment2 images = fragment(tabs, UploadPhotosFragment2.class);
        pickImages(tabs, images.getView());
        type(images.getView(), R.id.etabtitle, "Exam timetable");
        // The class spinner's own setSelection takes a list of class names, so no choice dialog is
        // shown.
        images.classSpinner.setSelection(Arrays.asList("6-B"));
        clickIn(images.getView(), R.id.upload);

        assertEquals("Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject row = server.store.first("circulars", "title", "Exam timetable");
        // Category, classes and updater are compared as one joined string; class 6-B is stored as
        // 102.
        assertEquals("1|102|1", row.getString("category") + "|" + row.getString("classes") + "|" + row.getString("updated_by"));
        String[] files = row.getString("files").split(",");
        assertEquals(2, files.length);
        for (String name : files) {
            // Each stored file must be served under Image_url followed by the school folder 1/,
            // and yield at least one byte.
            assertTrue(new java.net.URL(app.getString(R.string.Image_url) + "1/" + name).openStream().read() >= 0);
        }
        // A successful upload sends the app back to the dashboard.
        follow(GridActivity.class);
        // The new circular heads the list, above the two that were already there.
        assertEquals("Exam timetable|Sports day|Fee schedule", titles((RecyclerView) start(CircularsViewAct.class).findViewById(R.id.rv_notf)));
    }

    @Test
    public void adminSendsAPdfCircularToAllClassesThroughTheUploadService() throws Exception {
        CircularsTabAct tabs = openTile(signInAsAdmin(), 5, CircularsTabAct.class);
        UploadPdfFragment pdf = fragment(tabs, UploadPdfFragment.class);
        choosePdf(tabs, pdf.getView());
        type(pdf.getView(), R.id.et_title, "Holiday list");
        clickIn(pdf.getView(), R.id.select_all);
        clickIn(pdf.getView(), R.id.btnupPdf);

        assertEquals("Pdf Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        // The PDF goes out through UploadService, which is only recorded as a started service;
        // building it and starting its command by hand runs the upload.
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // The upload finishes on another thread, so the store is polled rather than checked after
        // a single settle.
        waitFor("the PDF to reach the server", () -> server.store.first("circulars", "title", "Holiday list") != null);
        JSONObject row = server.store.first("circulars", "title", "Holiday list");
        assertEquals("2|101,102,103", row.getString("category") + "|" + row.getString("classes"));
        // The bytes stored under uploads/1 are the ones choosePdf wrote.
        assertEquals("%PDF-1.4 holidays", new String(Files.readAllBytes(new File(server.store.uploads, "1/" + row.getString("files")).toPath())));
    }

    @Test
    public void circularUploadsRefuseAMissingTitleOrClassOrPdf() throws Exception {
        CircularsTabAct tabs = openTile(signInAsAdmin(), 5, CircularsTabAct.class);
        UploadPhotosFragment2 images = fragment(tabs, UploadPhotosFragment2.class);
        clickIn(images.getView(), R.id.upload);
        // The title is checked first, before images or class.
        assertEquals("Please Enter Title !", ShadowToast.getTextOfLatestToast());
        pickImages(tabs, images.getView());
        type(images.getView(), R.id.etabtitle, "No class chosen");
        clickIn(images.getView(), R.id.upload);
        // Images with a title but no class are refused, with a failure toast.
        assertEquals("Failed to Upload", ShadowToast.getTextOfLatestToast());

        UploadPdfFragment pdf = fragment(tabs, UploadPdfFragment.class);
        clickIn(pdf.getView(), R.id.btnupPdf);
        assertEquals("Please Select .pdf file", ShadowToast.getTextOfLatestToast());
        choosePdf(tabs, pdf.getView());
        type(pdf.getView(), R.id.et_title, "No class chosen");
        clickIn(pdf.getView(), R.id.btnupPdf);
        assertEquals("Please Select Class", ShadowToast.getTextOfLatestToast());
        // No service was started, so no PDF upload began.
        assertNull(shadowOf(app).getNextStartedService());
        // Only the two existing circulars remain.
        assertEquals(2, server.store.rows("circulars").size());
    }

    @Test
    public void circularsListSearchesOpensImagesAndDeletes() {
        viewButton(openTile(signInAsAdmin(), 5, CircularsTabAct.class));
        CircularsViewAct list = follow(CircularsViewAct.class);
        RecyclerView rows = list.findViewById(R.id.rv_notf);
        assertEquals("Sports day|Fee schedule", titles(rows));
        type(list, R.id.search_box, "nothing like this");
        assertEquals("", titles(rows));
        // The box is cleared between searches, so each filter runs over the full list; fee finds
        // Fee schedule despite the capital F.
        type(list, R.id.search_box, "");
        type(list, R.id.search_box, "fee");
        assertEquals("Fee schedule", titles(rows));
        type(list, R.id.search_box, "");

        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(rows, 0).findViewById(R.id.showcase_image).performClick();
        Cirular_image_gallery gallery = follow(Cirular_image_gallery.class);
        // The first circular holds two images, one gallery page each.
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.view_pager)).getAdapter().getCount());

        row(rows, 1).findViewById(R.id.showcase_image).performClick();
        // A PDF circular is handed to another app through ACTION_VIEW with the file's URL, rather
        // than opened in a screen of this app.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + app.getString(R.string.Image_url) + "1/fee_schedule.pdf", open.getAction() + " " + open.getData());

        row(rows, 1).findViewById(R.id.delete).performClick();
        // confirm presses the delete dialog's positive button; the list screen then starts again
        // without the deleted row.
        confirm();
        assertEquals("Circular Deleted !", ShadowToast.getTextOfLatestToast());
        assertEquals("Sports day", titles((RecyclerView) follow(CircularsViewAct.class).findViewById(R.id.rv_notf)));
    }

    @Test
    public void aTeacherMayDeleteOnlyTheirOwnCircularsAndPosts() throws Exception {
        signInAsTeacher();
        RecyclerView rows = start(CircularsViewAct.class).findViewById(R.id.rv_notf);
        ListView posts = start(ShowCase_updated.class).findViewById(R.id.showcase_list);
        // None of the four rows belongs to the teacher, so each hides its delete button.
        for (View row : new View[] {row(rows, 0), row(rows, 1), item(posts, 0), item(posts, 1)}) {
            assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
        }
        // The stored rows are edited in place so that circular 2 and post 1 belong to user 11, and
        // lists built afterwards show a delete button on those rows.
        server.store.first("circulars", "id", "2").put("updated_by", "11");
        server.store.first("showcase", "id", "1").put("updated_by", "11");
        RecyclerView again = start(CircularsViewAct.class).findViewById(R.id.rv_notf);
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.delete).getVisibility());
        ListView postsAgain = start(ShowCase_updated.class).findViewById(R.id.showcase_list);
        assertEquals(View.VISIBLE, item(postsAgain, 1).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void adminPostsTitledPhotosToTheShowcase() throws Exception {
        MyTabActivity tabs = openTile(signInAsAdmin(), 0, MyTabActivity.class);
        UploadPhotosFragment photos = fragment(tabs, UploadPhotosFragment.class);
        // with them a file that cannot be read, which is left out
        pickImages(tabs, photos.getView(), new File(app.getCacheDir(), "gone.png").getPath());
        type(photos.getView(), R.id.etabtitle, "Art week");
        clickIn(photos.getView(), R.id.select_all);
        clickIn(photos.getView(), R.id.upload);

        assertEquals("Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject row = server.store.first("showcase", "title", "Art week");
        // select_all stores all three classes, as 101,102,103.
        assertEquals("2|101,102,103|1", row.getString("category") + "|" + row.getString("classes") + "|" + row.getString("updated_by"));
        for (String name : row.getString("images").split(",")) {
            assertTrue(new File(server.store.uploads, "1/" + name).length() > 0);
        }
        // Two names despite three paths, because the unreadable file was left out.
        assertEquals(2, row.getString("images").split(",").length);
        follow(GridActivity.class);
        assertEquals("Art week|Annual day|Science fair", titles((ListView) start(ShowCase_updated.class).findViewById(R.id.showcase_list)));
    }

    @Test
    public void adminSharesAVideoLinkNeedingATitleAndALink() throws Exception {
        MyTabActivity tabs = openTile(signInAsAdmin(), 0, MyTabActivity.class);
        UploadVideosFragment videos = fragment(tabs, UploadVideosFragment.class);
        type(videos.getView(), R.id.etvidtitle, "Choir");
        clickIn(videos.getView(), R.id.btnupvideos);
        // A title without a link is refused with a toast.
        assertEquals("Title and link Should not be empty", ShadowToast.getTextOfLatestToast());

        type(videos.getView(), R.id.etvidlnk, "https://www.youtube.com/watch?v=Qz7Choir01");
        videos.classSpinner.setSelection(Arrays.asList("7-A"));
        clickIn(videos.getView(), R.id.btnupvideos);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        JSONObject row = server.store.first("showcase", "title", "Choir");
        // Only the video id taken from the watch link is stored in video_link.
        assertEquals("3|Qz7Choir01|103|1", row.getString("category") + "|" + row.getString("video_link") + "|"
                + row.getString("classes") + "|" + row.getString("updated_by"));
        follow(GridActivity.class);
    }

    @Test
    public void showcaseListOpensImagesAndVideoAndDeletes() {
        MyTabActivity tabs = openTile(signInAsAdmin(), 0, MyTabActivity.class);
        // The list icon on the photos page opens the showcase list.
        clickIn(fragment(tabs, UploadPhotosFragment.class).getView(), R.id.uploadpicsviewbtn);
        ListView list = follow(ShowCase_updated.class).findViewById(R.id.showcase_list);
        assertEquals("Annual day|Science fair", titles(list));

        item(list, 1).findViewById(R.id.showcase_image).performClick();
        Showcase_image_gallery gallery = follow(Showcase_image_gallery.class);
        // The Science fair post holds two images, one gallery page each.
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("Showcase", gallery.getSupportActionBar().getTitle());

        View video = item(list, 0);
        // Row 0 is the video post, marked by its visible play button.
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_button).getVisibility());
        video.findViewById(R.id.showcase_image).performClick();
        Video_player player = follow(Video_player.class);
        // The player loads the embed form of the stored video id.
        assertEquals("https://www.youtube.com/embed/aBcDeF12345", shadowOf(player.webView).getLastLoadedUrl());

        item(list, 0).findViewById(R.id.delete).performClick();
        confirm();
        assertEquals("Showcase Deleted !", ShadowToast.getTextOfLatestToast());
        assertEquals("Science fair", titles((ListView) follow(ShowCase_updated.class).findViewById(R.id.showcase_list)));
    }

    @Test
    public void showcasePageShowsTheStoredLoginAndItsMenuOpensTheList() {
        signInAsAdmin();
        Showcase_admin page = start(Showcase_admin.class);
        // The page URL carries the stored login as query parameters, URL-encoded, so the @ in the
        // user name becomes %40.
        assertEquals("http://showcase.example/android-showcase.php?username=admin%40greenvalley.test&password=admin123"
                + "&user_type=1&school_id=1", shadowOf(page.webView).getLastLoadedUrl());
        viewButton(page);
        ListView list = follow(ShowCase_updated.class).findViewById(R.id.showcase_list);
        // The page's View action opens the same two-post list.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theImagesTabsListIconOpensTheCirculars() {
        CircularsTabAct tabs = openTile(signInAsAdmin(), 5, CircularsTabAct.class);
        clickIn(fragment(tabs, UploadPhotosFragment2.class).getView(), R.id.uploadpicsviewbtn);
        assertEquals("Sports day|Fee schedule", titles((RecyclerView) follow(CircularsViewAct.class).findViewById(R.id.rv_notf)));
    }

    @Test
    public void classListsThatFailAfterTheTabsAreLeftShowNothing() {
        signInAsAdmin();
        // Stopped, so every class-list request the tab screens send fails.
        server.stop();
        List<Runnable> requests = new ArrayList<>();
        // Requests are collected instead of being run, so they can be released only after the
        // screens are destroyed.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        for (Class<? extends Activity> type : Arrays.asList(MyTabActivity.class, CircularsTabAct.class)) {
            ActivityController<? extends Activity> tabs = Robolectric.buildActivity(type).setup();
            settle();
            // Each screen is destroyed before its requests run, so their failures arrive at a
            // destroyed screen.
            tabs.pause().stop().destroy();
        }
        // Toasts from earlier steps are cleared, so only toasts caused by the late failures would
        // be counted.
        ShadowToast.reset();
        requests.forEach(Runnable::run);
        settle();
        // Four requests, two from each tab screen.
        assertEquals(4, requests.size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void uploadsThatFailAfterTheTabsAreLeftShowNothing() throws Exception {
        signInAsAdmin();
        // One screen per upload, each kept alive until its button is tapped.
        ActivityController<MyTabActivity> showcase = Robolectric.buildActivity(MyTabActivity.class).setup();
        ActivityController<MyTabActivity> photoTabs = Robolectric.buildActivity(MyTabActivity.class).setup();
        ActivityController<CircularsTabAct> circulars = Robolectric.buildActivity(CircularsTabAct.class).setup();
        ActivityController<CircularsTabAct> pdfTabs = Robolectric.buildActivity(CircularsTabAct.class).setup();
        settle();
        UploadVideosFragment videos = fragment(showcase.get(), UploadVideosFragment.class);
        type(videos.getView(), R.id.etvidtitle, "Choir");
        type(videos.getView(), R.id.etvidlnk, "https://www.youtube.com/watch?v=Qz7Choir01");
        UploadPhotosFragment photos = fragment(photoTabs.get(), UploadPhotosFragment.class);
        pickImages(photoTabs.get(), photos.getView());
        type(photos.getView(), R.id.etabtitle, "Art week");
        clickIn(photos.getView(), R.id.select_all);
        UploadPhotosFragment2 images = fragment(circulars.get(), UploadPhotosFragment2.class);
        pickImages(circulars.get(), images.getView());
        type(images.getView(), R.id.etabtitle, "Exam timetable");
        UploadPdfFragment pdf = fragment(pdfTabs.get(), UploadPdfFragment.class);
        choosePdf(pdfTabs.get(), pdf.getView());
        type(pdf.getView(), R.id.et_title, "Holiday list");
        clickIn(pdf.getView(), R.id.select_all);
        // Every form is filled while the server is up; stopping it now makes every upload fail.
        server.stop();

        tapAndLeave(showcase, videos.getView(), R.id.btnupvideos);
        tapAndLeave(photoTabs, photos.getView(), R.id.upload);
        tapAndLeave(circulars, images.getView(), R.id.upload);
        // the PDF's task starts the upload service, then answers
        tapAndLeave(pdfTabs, pdf.getView(), R.id.btnupPdf);
        // The PDF task started the upload service before its failure came back.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    // --- helpers ---

    /** Opens the Pix picker from the camera icon and hands back two pictures and the paths given, as the picker does. */
    private void pickImages(Activity activity, View page, String... more) {
        // The camera icon asks to start Pix; the test answers that request with file paths instead
        // of running the picker.
        clickIn(page, R.id.imgcamera);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(Pix.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // An 8 by 8 PNG gives each picked file real image bytes.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            paths.add(file.getPath());
        }
        paths.addAll(Arrays.asList(more));
        // Pix returns its picks as a string list under IMAGE_RESULTS.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
        settle();
    }

    /** Taps Choose PDF and hands back a small PDF file, as the picker does. */
    private void choosePdf(Activity activity, View page) throws Exception {
        // Drained first, so the next started activity read below is the file chooser opened by the
        // tap.
        drainStarted();
        clickIn(page, R.id.choosePdf);
        File file = new File(app.getCacheDir(), "holidays.pdf");
        Files.write(file.toPath(), "%PDF-1.4 holidays".getBytes());
        // The file's Uri comes back as the result's data, where the picker would put it.
        shadowOf(activity).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the button and leaves the tab screen before the request is answered, then lets the answer come: it shows and opens nothing. */
    private static void tapAndLeave(ActivityController<?> tabs, View page, int id) {
        drainStarted();
        // No settle after the click, so the request is still pending when the screen is destroyed.
        page.findViewById(id).performClick();
        tabs.pause().stop().destroy();
        // Reset after the screen is destroyed, so only toasts from the late reply would be
        // counted.
        ShadowToast.reset();
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(nextScreen());
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void clickIn(View page, int id) {
        View view = page.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String titles(RecyclerView rows) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            all.append(i == 0 ? "" : "|").append(((TextView) row(rows, i).findViewById(R.id.showcase_title)).getText());
        }
        return all.toString();
    }

    private static View item(ListView list, int position) {
        // getView with no view to reuse builds a new row on every call, without any layout pass on
        // the ListView.
        return list.getAdapter().getView(position, null, list);
    }

    private static String titles(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are read through item(), so each title comes from a freshly built row.
            all.append(i == 0 ? "" : "|").append(((TextView) item(list, i).findViewById(R.id.showcase_title)).getText());
        }
        return all.toString();
    }
}
