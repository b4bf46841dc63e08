/*
 * Robolectric tests that drive the app's screens end to end against a local Python server, started
 * from stubs/server.py on a temporary SQLite file, so requests really go out and their replies
 * come back asynchronously. Helpers sign in on MainActivity, follow the started intent to build
 * the next activity, and read the texts and backgrounds of the RecyclerView rows. waitFor polls
 * until the Volley replies have been delivered on the main looper. The tests cover what sign-in
 * stores, the What's New list and its dialogs, and listing, playing and blocking videos.
 */
package com.belrivo.mamdgeclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.mamdgeclasses.PDF.PDFListPage;
import com.belrivo.mamdgeclasses.WhatsNew.WhatsNewActivity;
import com.belrivo.mamdgeclasses.Youtube.YouTubePage;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * These are spinner positions: 0 gives the unfiltered lists, and 1 is the entry stored as
     * "Class 10".
     */
    private static final int ALL = 0, CLASS_10 = 1;
    private Process server;
    private File db;

    // each test gets the backend stand-in on a fresh database
    @Before
    public void startServer() throws Exception {
        db = File.createTempFile("backend", ".db");
        // Only the unique path is kept; the file is deleted so each test starts with no database
        // file at that path.
        db.delete();
        server = new ProcessBuilder("python3", "stubs/server.py", db.getPath())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // The port comes from the app's own SelectLink string, so the server has to listen where
        // the app sends its requests.
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.SelectLink)).getPort();
        // It tries to connect up to 101 times, 50 ms apart, which is about five seconds. The first
        // accepted connection means the server is listening, and the last failure is rethrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (i == 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        // Waiting for the process to exit keeps the next test's server from starting while this
        // one still holds the port.
        server.waitFor();
    }

    /**
     * Both steps matter: the real sleep gives Volley's network threads time to answer, and idling
     * the main looper runs the callbacks they posted. It stops after 200 rounds of 20 ms, about
     * four seconds of real time, and then asserts the condition one last time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static MainActivity signIn(String user, int classPosition) {
        // setup runs create, start and resume, so the views exist before the fields are filled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.userid)).setText(user);
        ((Spinner) main.findViewById(R.id.stdClass)).setSelection(classPosition);
        return main;
    }

    // clicks a button of `from` and returns the controller of the page that it starts
    private static <T extends Activity> ActivityController<T> open(Activity from, View button, Class<T> page) {
        button.performClick();
        // getNextStartedActivity also removes the intent it returns, so each click is checked
        // against its own started page.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page is built from the real intent, so it gets the extras exactly as the app passed
        // them.
        return Robolectric.buildActivity(page, intent).setup();
    }

    private static <T extends Activity> ActivityController<T> open(MainActivity main, int button, Class<T> page) {
        return open(main, main.findViewById(button), page);
    }

    /**
     * This counts only the rows currently laid out as children, not every item in the adapter.
     */
    private static List<String> rows(Activity page, int textId) {
        RecyclerView list = page.findViewById(R.id.my_recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(Activity page, int position, int id) {
        return ((RecyclerView) page.findViewById(R.id.my_recycler_view)).getChildAt(position).findViewById(id);
    }

    /**
     * It returns the drawable resource the row background was created from; the tests expect grad1
     * for a playable video and grad2 for a blocked one.
     */
    private static int background(Activity page, int position) {
        return shadowOf(row(page, position, R.id.relativelayout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void signInSavesTheUserAndOpensEachPage() {
        // A blank id exercises the trim check: the click starts nothing and leaves a toast.
        MainActivity main = signIn(" ", CLASS_10);
        main.findViewById(R.id.whatsnew).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Enter your user id", ShadowToast.getTextOfLatestToast());

        main = signIn("ravi", CLASS_10);
        open(main, R.id.whatsnew, WhatsNewActivity.class);
        open(main, R.id.videos, VideoListActivity.class);
        open(main, R.id.pdf, PDFListPage.class);
        // After three successful clicks msc still has one row, holding the last values written.
        Cursor c = SQLiteDatabase.openDatabase(main.getDatabasePath("myDb").getPath(), null, 0).rawQuery("SELECT * FROM msc", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("ravi", c.getString(0));
        assertEquals("Class 10", c.getString(1));
    }

    @Test
    public void whatsNewListsTheClassRowsAndSearchNarrowsThem() throws Exception {
        WhatsNewActivity all = open(signIn("ravi", ALL), R.id.whatsnew, WhatsNewActivity.class).get();
        // The unfiltered choice gets all three entries, and Class 10 then gets only its two.
        waitFor(() -> rows(all, R.id.title).size() == 3);

        WhatsNewActivity page = open(signIn("ravi", CLASS_10), R.id.whatsnew, WhatsNewActivity.class).get();
        waitFor(() -> rows(page, R.id.title).equals(Arrays.asList("Holiday notice", "Algebra test on Monday")));
        assertEquals(Arrays.asList("No lectures on Friday", "Chapters 1 and 2, bring a calculator"), rows(page, R.id.description));
        ((EditText) page.findViewById(R.id.search)).setText("ALGEBRA");
        waitFor(() -> rows(page, R.id.title).equals(Arrays.asList("Algebra test on Monday")));

        // pull to refresh after a search shows the new rows, still searched
        SQLiteDatabase.openDatabase(db.getPath(), null, 0).execSQL("INSERT INTO whatsnew(name, subject) VALUES('Algebra marks', 'Class 10')");
        page.onRefresh();
        waitFor(() -> rows(page, R.id.title).equals(Arrays.asList("Algebra marks", "Algebra test on Monday")));
    }

    @Test
    public void whatsNewDialogsAndBackReturnToMain() throws Exception {
        WhatsNewActivity page = open(signIn("ravi", CLASS_10), R.id.whatsnew, WhatsNewActivity.class).get();
        waitFor(() -> rows(page, R.id.title).size() == 2);
        // The first row's imageButton1 opens a dialog with that row's title and description.
        row(page, 0, R.id.imageButton1).performClick();
        assertDialog("Holiday notice", "No lectures on Friday");

        page.findViewById(R.id.about).performClick();
        assertDialog("Disclaimer & Details", page.getString(R.string.disclaimer));

        open(page, page.findViewById(R.id.back), MainActivity.class);
    }

    private static void assertDialog(String title, String message) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button has to close the dialog, and waitFor lets the dismissal run on the
        // looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void classUserSeesTheClassVideosWithoutBlockButton() throws Exception {
        VideoListActivity page = open(signIn("ravi", CLASS_10), R.id.videos, VideoListActivity.class).get();
        waitFor(() -> rows(page, R.id.pdf_title).equals(Arrays.asList("Triangles", "Linear equations")));
        // The static user is set as soon as the list's onCreate reads msc.
        assertEquals("ravi", VideoListActivity.Global_user);
        // For a user with a specific class, the block button of a row is hidden.
        assertEquals(View.GONE, row(page, 0, R.id.imageButton2).getVisibility());
        ((EditText) page.findViewById(R.id.search)).setText("lin");
        waitFor(() -> rows(page, R.id.pdf_title).equals(Arrays.asList("Linear equations")));
    }

    @Test
    public void playOpensAnAvailableVideoAndRefusesOthers() throws Exception {
        VideoListActivity page = open(signIn("ravi", ALL), R.id.videos, VideoListActivity.class).get();
        waitFor(() -> rows(page, R.id.pdf_title).equals(Arrays.asList("Optics", "Triangles", "Linear equations")));
        // With the unfiltered choice the block button shows, and the background gives each video's
        // status: Optics is playable (grad1) and Triangles is blocked (grad2).
        assertEquals(R.drawable.grad1, background(page, 0));
        assertEquals(R.drawable.grad2, background(page, 1));
        assertEquals(View.VISIBLE, row(page, 0, R.id.imageButton2).getVisibility());

        row(page, 1, R.id.imageButton1).performClick();
        // Playing a blocked video shows a toast instead of starting the player.
        waitFor(() -> "This video is not available".equals(ShadowToast.getTextOfLatestToast()));

        YouTubePage player = play(page, 0);
        assertEquals("Optics", ((TextView) player.findViewById(R.id.title)).getText().toString());
        // The player loads the stored link unchanged.
        assertEquals("http://127.0.0.1/videos/optics", shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());

        // With the server stopped, the play click ends in the error toast, so playing waits on a
        // server reply.
        server.destroy();
        server.waitFor();
        row(page, 0, R.id.imageButton1).performClick();
        waitFor(() -> "Something Went Wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static YouTubePage play(Activity page, int position) throws InterruptedException {
        row(page, position, R.id.imageButton1).performClick();
        // The player starts only after a server reply, so the test polls with peek, which leaves
        // the intent in place, before taking it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(YouTubePage.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(YouTubePage.class, intent).setup().get();
    }

    @Test
    public void blockSwitchesTheVideoStatus() throws Exception {
        ActivityController<VideoListActivity> list = open(signIn("ravi", ALL), R.id.videos, VideoListActivity.class);
        VideoListActivity page = list.get();
        // Blocking the first video and then blocking it again makes it playable once more: each
        // call flips the status once, checked by the toast text and then by the background.
        block(list, "Video blocked", R.drawable.grad2);
        row(page, 0, R.id.imageButton1).performClick();
        waitFor(() -> "This video is not available".equals(ShadowToast.getTextOfLatestToast()));
        block(list, "Video unblocked", R.drawable.grad1);
        play(page, 0);
    }

    // blocks the first video of the list, comes back to the list and waits for its new colour
    private static void block(ActivityController<VideoListActivity> list, String answer, int status) throws Exception {
        VideoListActivity page = list.get();
        waitFor(() -> rows(page, R.id.pdf_title).size() == 3);
        BlockVideosActivity block = open(page, row(page, 0, R.id.imageButton2), BlockVideosActivity.class).get();
        // BlockVideosActivity finishes in both of its listeners, so isFinishing shows that the
        // answer has arrived.
        waitFor(block::isFinishing);
        assertEquals(answer, ShadowToast.getTextOfLatestToast());
        // Pausing and then resuming runs onResume again, which reloads the list from the server,
        // as happens when the block page closes.
        list.pause().resume();
        waitFor(() -> background(page, 0) == status);
    }

    @Test
    public void pdfPageOpens() {
        // This only checks that the PDF page starts and its window is shown.
        assertTrue(open(signIn("ravi", ALL), R.id.pdf, PDFListPage.class).get().getWindow().getDecorView().isShown());
    }
}
