/*
 * Drives the lesson-plan screens end to end under Robolectric and checks both what each screen
 * shows and what ends up in server.store. Each test signs in and reaches a screen the way a user
 * would. The create screen's "View" menu item opens the list, a row tap opens one plan, and a row
 * menu opens the edit screen. Attachments are never sent by the screen itself: it starts the
 * upload service, runUploadService builds and starts that service, and waitFor then polls the
 * stored row until it names the file. Most checks pick 15 June 2026 through juneList, so the list
 * shows the same stored plans on every run.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Lesson plans (JOBS.md E1-E4): create, the list by date, one plan's view, edit. */
public class LessonPlansTest extends AppHarness {
    /**
     * Creates a plan for today with a file attached, then confirms the stored row, the uploaded
     * bytes and the new row in today's list.
     */
    @Test
    public void teacherCreatesPlanWithAttachmentAndFindsItInTheListOfItsDate() throws Exception {
        signInAsTeacher();
        CreateLessonPlanActivity create = start(CreateLessonPlanActivity.class);
        pick(create, R.id.sp_class, "6-A");
        pick(create, R.id.sp_subject, "Mathematics");
        pick(create, R.id.sp_chapter, "Fractions");
        pick(create, R.id.sp_topic, "Comparing fractions");
        // Choosing a topic fills the objective field by itself, so this is checked before anything
        // is typed.
        assertEquals("Compare two fractions", text(create, R.id.obj));
        // The trailing space is deliberate: the stored outcome checked below has no trailing
        // space, so the screen trims the text before sending it.
        type(create, R.id.exp_output, "Orders fractions ");
        type(create, R.id.assessment, "Exit ticket");
        // pickFile writes a real temporary file named plan.txt and returns it as the chooser's
        // result, so the field then shows that file name.
        pickFile(create, R.id.attachment, "plan.txt", "fractions plan");
        assertEquals("plan.txt", text(create, R.id.attachment));
        click(create, R.id.submit);

        // The row is looked up by the objective that the topic filled in, which also proves that
        // the auto-filled text was submitted.
        JSONObject plan = server.store.first("lessonplans", "objective", "Compare two fractions");
        assertEquals("502", plan.getString("topic_id"));
        assertEquals("Orders fractions", plan.getString("outcome"));
        // The create screen stamps the plan with today's date, formatted here as yyyy-MM-dd for
        // comparison.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), plan.getString("date"));
        // The plan row is saved before its file; upload_file stays empty until the upload service
        // actually runs, which is why the wait follows.
        runUploadService();
        waitFor("the attachment", () -> !plan.optString("upload_file").isEmpty());
        // The uploaded file sits under the store's uploads folder in "1/", with the name the row
        // records, and must hold the picked text unchanged.
        assertEquals("fractions plan", new String(Files.readAllBytes(
                new File(server.store.uploads, "1/" + plan.getString("upload_file")).toPath()), StandardCharsets.UTF_8));
        assertEquals("LessonPlan Created Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(GridActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // openList picks no date, so this list is today's, and its only row is the plan just
        // created.
        RecyclerView rows = rows(openList());
        assertEquals(1, rows.getAdapter().getItemCount());
        // The chapter cell joins the chapter and topic names with " - ".
        assertEquals("Fractions - Comparing fractions", rowText(rows, 0, R.id.tv_chapter));
        assertEquals("STATUS : Pending", rowText(rows, 0, R.id.tv_status));
    }

    /**
     * Submits with fields missing, one at a time, to check the order of the checks and that a
     * refused submit saves nothing.
     */
    @Test
    public void createAsksForEachMissingChoiceAndSavesAPlanWithoutAttachment() throws Exception {
        signInAsTeacher();
        CreateLessonPlanActivity create = start(CreateLessonPlanActivity.class);
        // With nothing picked, the first check to fail is the class.
        click(create, R.id.submit);
        assertEquals("Please Select class", ShadowToast.getTextOfLatestToast());
        // a new class, then a new subject, empties the choices below, and their spinners show it
        pick(create, R.id.sp_class, "6-A");
        pickDownToTopic(create, "Mathematics", "Fractions", "Comparing fractions");
        pick(create, R.id.sp_class, "6-B");
        // Picking a new class after a full selection puts the chapter spinner back on its prompt.
        assertEquals("Select Chapter", ((Spinner) create.findViewById(R.id.sp_chapter)).getSelectedItem());
        pickDownToTopic(create, "Mathematics", "Fractions", "Comparing fractions");
        pick(create, R.id.sp_subject, "Science");
        assertEquals("Select Topic", ((Spinner) create.findViewById(R.id.sp_topic)).getSelectedItem());
        // Subject is set but chapter is not, so the refusal now names the chapter.
        click(create, R.id.submit);
        assertEquals("Please Select Chapter", ShadowToast.getTextOfLatestToast());
        pick(create, R.id.sp_chapter, "Plants");
        pick(create, R.id.sp_topic, "Parts of a plant");
        // The objective was filled by the topic; it is cleared here so that the last check fails.
        // That check sets an error on the field instead of showing a toast.
        type(create, R.id.obj, "");
        click(create, R.id.submit);
        assertEquals("Objective Shouldn't be Empty", ((EditText) create.findViewById(R.id.obj)).getError().toString());
        // The store already held three plans; this count proves that none of the refused submits
        // reached the server.
        assertEquals(3, server.store.rows("lessonplans").size());

        type(create, R.id.obj, "Label a plant");
        click(create, R.id.submit);
        JSONObject plan = server.store.first("lessonplans", "objective", "Label a plant");
        // No file was picked, so upload_file is empty and no upload service is needed.
        assertEquals("", plan.optString("upload_file"));
        assertEquals("LessonPlan Created Successfully", ShadowToast.getTextOfLatestToast());
        follow(GridActivity.class);
    }

    /**
     * Checks the teacher's list for one date: only the plans of her classes appear.
     */
    @Test
    public void teacherSeesThePlansOfHerClassesForThePickedDate() throws Exception {
        signInAsTeacher();
        LessonPlanActivity list = openList();
        // The view with id data is visible while no date with plans has been picked, and it is
        // hidden once rows appear.
        assertEquals(View.VISIBLE, list.findViewById(R.id.data).getVisibility());
        pickDate(list, 2026, 6, 15);
        RecyclerView rows = rows(list);
        assertEquals(View.GONE, list.findViewById(R.id.data).getVisibility());
        // The admin sees three plans for this date (see the next test); the teacher sees two.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("6-B - Science", rowText(rows, 1, R.id.tv_clas_sub));
        assertEquals("STATUS : Approved", rowText(rows, 1, R.id.tv_status));
    }

    /**
     * Approves one plan after a refused attempt, then deletes another, checking the store and the
     * reloaded list after each step.
     */
    @Test
    public void adminApprovesAPendingPlanAndDeletesAnother() throws Exception {
        signInAsAdmin();
        RecyclerView rows = juneList(openList());
        assertEquals(3, rows.getAdapter().getItemCount());
        // approved elsewhere in the meantime: refused, and the list stays as it was
        server.store.first("lessonplans", "id", "1").put("status", "4");
        rowMenu(rows, 0, R.id.approve);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Lesson plan is not Approved , Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getAdapter().getItemCount());
        // The status is put back so that the second approval is accepted.
        server.store.first("lessonplans", "id", "1").put("status", "1");
        rowMenu(rows, 0, R.id.approve);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Lesson Plan Approved Successfully", ShadowToast.getTextOfLatestToast());
        // Approval writes "4" to the plan's status.
        assertEquals("4", server.store.first("lessonplans", "id", "1").getString("status"));

        // After success the app starts the list again; the new list shows its default date, so
        // June is picked once more.
        rows = juneList(follow(LessonPlanActivity.class));
        assertEquals("7-A - Science", rowText(rows, 2, R.id.tv_clas_sub));
        // The third row is the 7-A plan, whose id is 3 as the next check confirms.
        rowMenu(rows, 2, R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Lesson Plan Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.first("lessonplans", "id", "3"));
        assertEquals(2, juneList(follow(LessonPlanActivity.class)).getAdapter().getItemCount());
    }

    /**
     * Completing a plan opens a dialog that needs a comment; an empty comment is refused and the
     * status is left alone.
     */
    @Test
    public void completingAPlanTakesAComment() throws Exception {
        signInAsAdmin();
        RecyclerView rows = juneList(openList());
        rowMenu(rows, 1, R.id.cmpltd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText comments = dialog.findViewById(R.id.comments);
        // The dialog's comments field opens pre-filled with this text.
        assertEquals("Observe a potted plant", comments.getText().toString());
        comments.setText("");
        dialog.findViewById(R.id.complete).performClick();
        settle();
        assertEquals("Please add Comments", comments.getError().toString());
        // After the refused attempt, the status is still the approved "4".
        assertEquals("4", server.store.first("lessonplans", "id", "2").getString("status"));

        comments.setText("Covered in full");
        dialog.findViewById(R.id.complete).performClick();
        settle();
        assertEquals("Lesson Plan Completed Successfully", ShadowToast.getTextOfLatestToast());
        // Completion writes "2" and adds a lessonplan_comments row with the admin as its author.
        assertEquals("2", server.store.first("lessonplans", "id", "2").getString("status"));
        JSONObject comment = server.store.first("lessonplan_comments", "lessonplan_id", "2");
        assertEquals("Covered in full", comment.optString("comments"));
        assertEquals("admin", comment.optString("commented_by"));
        assertEquals("STATUS : Completed", rowText(juneList(follow(LessonPlanActivity.class)), 1, R.id.tv_status));
    }

    /**
     * The view screen shows the plan's fields and comments and adds a new comment when one is
     * typed.
     */
    @Test
    public void viewShowsThePlanWithItsCommentsAndTakesANewOne() throws Exception {
        signInAsTeacher();
        ViewLessonPlanAct view = openPlan(0);
        assertEquals("6-A - Mathematics", text(view, R.id.class_name));
        assertEquals("Adding fractions", text(view, R.id.topic));
        assertEquals("Five-question quiz", text(view, R.id.assessment));
        // The comments list is laid out so that its rows exist and can be read.
        RecyclerView comments = layOut(view.findViewById(R.id.recyclerView));
        assertEquals("Bring fraction strips", rowText(comments, 0, R.id.tv_comment));
        assertEquals("admin", rowText(comments, 0, R.id.tv_commented_by));

        click(view, R.id.SUBMIT);
        // Unlike the objective on the create screen, an empty comment is refused with a toast.
        assertEquals("Comments not added, Please try again", ShadowToast.getTextOfLatestToast());
        type(view, R.id.et_comments, "Add a quiz at the end");
        click(view, R.id.SUBMIT);
        assertEquals("Lesson Plan Comments Added Successfully", ShadowToast.getTextOfLatestToast());
        // The plan already had the admin's comment at index 0, so the new comment is the second
        // row for this plan.
        JSONObject added = server.store.where("lessonplan_comments", "lessonplan_id", "1").get(1);
        assertEquals("Add a quiz at the end", added.optString("comments"));
        // The teacher's comment is stored under her name, while the admin's is stored as "admin".
        assertEquals("Anita", added.optString("commented_by"));
        follow(LessonPlanActivity.class);
    }

    /**
     * Replaces the attachment from the view screen, then updates again without a file, downloads
     * the attachment and removes it.
     */
    @Test
    public void viewUpdatesThePlanWithANewAttachmentThenDownloadsAndRemovesIt() throws Exception {
        signInAsTeacher();
        ViewLessonPlanAct view = openPlan(0);
        // attach_text is hidden while the plan has no attachment.
        assertEquals(View.GONE, view.findViewById(R.id.attach_text).getVisibility());
        // an archive, from a provider that answers no query
        Uri strips = Uri.parse("content://com.example.files/strips.zip");
        // The shadow content resolver serves these bytes for the uri, but the provider gives no
        // file name. The stored name still ends with strips.zip, as the wait below expects.
        shadowOf(app().getContentResolver()).registerInputStream(strips,
                new java.io.ByteArrayInputStream("cut the strips".getBytes(StandardCharsets.UTF_8)));
        pickFile(view, R.id.new_attachment, strips);
        type(view, R.id.OC, "Adds any two halves");
        click(view, R.id.update_btn);
        // The test keeps reading plan without fetching it again, so the store must update this
        // same object, which is what the waits rely on.
        JSONObject plan = server.store.first("lessonplans", "id", "1");
        assertEquals("Adds any two halves", plan.getString("outcome"));
        runUploadService();
        waitFor("the attachment", () -> plan.optString("upload_file").endsWith("strips.zip"));
        assertEquals("LessonPlan Updated Successfully", ShadowToast.getTextOfLatestToast());
        LessonPlanActivity list = follow(LessonPlanActivity.class);
        shadowOf(app()).clearNextStartedActivities(); // the update opens the list a second time

        // The reopened view shows the stored file name in attach_text.
        view = openPlan(list, 0);
        assertEquals(plan.getString("upload_file"), text(view, R.id.attach_text));
        // an update that picks no new file keeps the attachment and uploads nothing
        click(view, R.id.update_btn);
        assertEquals("LessonPlan Updated Successfully", ShadowToast.getTextOfLatestToast());
        // No service was started, which shows that nothing was uploaded.
        assertNull(shadowOf(app()).getNextStartedService());
        // Activities started by this update are cleared so that the peek below sees only the
        // viewer the download opens.
        shadowOf(app()).clearNextStartedActivities();
        // Write permission is granted first so that the tap goes straight to the download dialog
        // rather than a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(view, R.id.attach_text);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The download finishes asynchronously; the test waits until some activity has been
        // started.
        waitFor("the download to open", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The viewer's MIME type follows from the .zip extension of the stored name.
        assertEquals("application/zip", open.getType());
        assertEquals("cut the strips", downloaded(plan.getString("upload_file")));

        click(view, R.id.attach_text);
        // The negative button removes the attachment, and the row's upload_file becomes empty.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("attachment Removed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", plan.getString("upload_file"));
    }

    /**
     * Edits the first June plan: the topic validation, the subject-change reset, and that only
     * edited fields change.
     */
    @Test
    public void editChangesThePlanAndTheListShowsTheChange() throws Exception {
        signInAsTeacher();
        rowMenu(juneList(openList()), 0, R.id.edit);
        Edit_lessonPlanAct edit = follow(Edit_lessonPlanAct.class);
        // The edit screen shows the plan's date as dd/MM/yyyy and preselects its class.
        assertEquals("15/06/2026", text(edit, R.id.tv_date));
        assertEquals("6-A", ((Spinner) edit.findViewById(R.id.sp_class)).getSelectedItem());
        // Picking the subject again leaves no topic chosen, so the submit below asks for one.
        pick(edit, R.id.sp_subject, "Mathematics");
        pick(edit, R.id.sp_chapter, "Fractions");
        click(edit, R.id.submit);
        assertEquals("Please Select Topic", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.sp_topic, "Comparing fractions");
        // Changing the subject after a full pick clears the topic again.
        pick(edit, R.id.sp_subject, "Science");
        assertEquals("Select Topic", ((Spinner) edit.findViewById(R.id.sp_topic)).getSelectedItem());
        pickDownToTopic(edit, "Mathematics", "Fractions", "Comparing fractions");
        type(edit, R.id.obj, "Compare fractions on a number line");
        click(edit, R.id.submit);
        assertEquals("LessonPlan Updated Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject plan = server.store.first("lessonplans", "id", "1");
        assertEquals("502", plan.optString("topic_id"));
        // The date and outcome keep the plan's earlier values, because only the topic and the
        // objective were edited.
        assertEquals("2026-06-15", plan.optString("date"));
        assertEquals("Adds halves and quarters", plan.optString("outcome"));

        RecyclerView rows = juneList(follow(LessonPlanActivity.class));
        assertEquals("Fractions - Comparing fractions", rowText(rows, 0, R.id.tv_chapter));
        assertEquals("Compare fractions on a number line", rowText(rows, 0, R.id.tv_objective));
    }

    /**
     * Picks in this order because each spinner's choices depend on the one above it, as the resets
     * in the tests show.
     */
    private static void pickDownToTopic(Activity screen, String subject, String chapter, String topic) {
        pick(screen, R.id.sp_subject, subject);
        pick(screen, R.id.sp_chapter, chapter);
        pick(screen, R.id.sp_topic, topic);
    }

    /** The list as the user reaches it: the create screen's menu item. */
    private static LessonPlanActivity openList() {
        // The list is reached only through the create screen's menu, just as a user reaches it.
        CreateLessonPlanActivity create = start(CreateLessonPlanActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // Finds the menu item by its visible text "View" anywhere in the window.
        create.getWindow().getDecorView().findViewsWithText(found, "View", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no View menu item", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        return follow(LessonPlanActivity.class);
    }

    /** Opens the plan in the given row of the list (opened from the create screen) of 15 June 2026. */
    private static ViewLessonPlanAct openPlan(int row) {
        return openPlan(openList(), row);
    }

    private static ViewLessonPlanAct openPlan(LessonPlanActivity list, int row) {
        // findViewHolderForAdapterPosition needs laid-out rows, which juneList provides through
        // rows and layOut.
        juneList(list).findViewHolderForAdapterPosition(row).itemView.performClick();
        return follow(ViewLessonPlanAct.class);
    }

    private static RecyclerView juneList(LessonPlanActivity list) {
        return rows(pickDate(list, 2026, 6, 15));
    }

    private static void answer(int button) {
        // Presses a button on the newest alert dialog, then settles so that the work the button
        // starts finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    /**
     * Opens the date picker from tv_date, answers it, and returns the same activity so that calls
     * can chain, as in rows(pickDate(...)).
     */
    private static <T extends Activity> T pickDate(T activity, int year, int month, int day) {
        click(activity, R.id.tv_date);
        // The month is given as 6 for June, matching the 15/06/2026 that the edit screen shows.
        pickDate(year, month, day);
        return activity;
    }

    /** Taps the view, then answers the file chooser it opens with a file of that name and text. */
    private static void pickFile(Activity activity, int viewId, String name, String content) throws Exception {
        // A new temporary folder per call keeps files with the same name from clashing.
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        pickFile(activity, viewId, Uri.fromFile(file));
    }

    private static void pickFile(Activity activity, int viewId, Uri picked) {
        // Read permission is granted before the tap so that the screen opens the chooser instead
        // of asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity, viewId);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answering with the same intent the tap started routes the picked uri back to the screen
        // as that request's result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
    }

    /** Runs the upload the app handed to the upload service, as Android would start that service. */
    private static void runUploadService() {
        Intent upload = shadowOf(app()).getNextStartedService();
        assertNotNull("no upload started", upload);
        // startCommand(0, 1) runs the service with no flags and start id 1, as the system would
        // when the app starts it.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
    }

    private static RecyclerView rows(LessonPlanActivity list) {
        return layOut(list.findViewById(R.id.rv_lessonPlans));
    }

    /** The text of the file of that name that the download saved in the app's downloads folder. */
    private static String downloaded(String name) throws Exception {
        // Downloads are read back from SchoolApp/downloads in the app's external cache folder.
        return new String(Files.readAllBytes(new File(app().getExternalCacheDir(), "SchoolApp/downloads/" + name).toPath()),
                StandardCharsets.UTF_8);
    }
}
