/*
 * Robolectric tests of the Detail screen with the web service running: paging through steps,
 * liking, bookmarking and the rate dialog on back. Each test opens Detail with a tattoo id, a name
 * and a status extra. The status, together with the rated value in the "ShopApp" preferences,
 * decides what back does. Service counts are read before an action and polled after it, because
 * the tests wait for them to change.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.Draw;
import macos.howtodraw.tattoos.DatabaseHandler.DrawDao;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.Feedback;
import macos.howtodraw.tattoos.activity.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebService;

public class DetailTest extends AppTest {

    private Detail open(String id, String status) {
        Intent i = new Intent(app, Detail.class).putExtra("tattooId", id).putExtra("tattooName", "T").putExtra("status", status);
        // setup creates, starts and resumes the activity before the test touches it.
        return Robolectric.buildActivity(Detail.class, i).setup().get();
    }

    private static int icon(ImageButton b) {
        // Returns the drawable resource id the button's image was made from, so icons can be
        // compared by id.
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    private static void back(Detail d) {
        // Sends both key events so the activity sees a full back press, down then up.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void rated(String value) {
        // commit makes the value visible before the next Detail opens; a null value removes the
        // key.
        app.getSharedPreferences("ShopApp", 0).edit().putString("strIsRated", value).commit();
    }

    private static Dialog rateDialog(float stars) {
        // Takes the most recent dialog and fails unless it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        return dialog;
    }

    /** Job 11: steps pager, "i/N" counter, prev/next at the ends, last page counts a view. */
    @Test
    public void stepsPageThroughAndLastPageCountsView() {
        Detail d = open("4", "0");
        ViewPager vp = d.findViewById(R.id.vp_images);
        waitFor(() -> vp.getAdapter() != null);
        TextView steps = d.findViewById(R.id.tv_steps);
        View prev = d.findViewById(R.id.iv_prev), next = d.findViewById(R.id.iv_next);
        // The test expects three pages for tattoo 4, so the counter runs 1/3 to 3/3.
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals("1/3", steps.getText().toString());
        assertEquals(View.GONE, prev.getVisibility());
        // Read before paging so the later wait can look for exactly one more view.
        int views = WebService.views("4");
        next.performClick();
        assertEquals("2/3", steps.getText().toString());
        assertEquals(View.VISIBLE, prev.getVisibility());
        next.performClick();
        assertEquals("3/3", steps.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        // Reaching the last page is expected to add one view on the service, so the count is
        // polled.
        waitFor(() -> WebService.views("4") == views + 1);
        prev.performClick();
        assertEquals("2/3", steps.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    /** Job 12: like counts on the service, shows fav, disables the button, thanks snackbar. */
    @Test
    public void likeCountsAndDisablesButton() {
        Detail d = open("7", "0");
        ImageButton like = d.findViewById(R.id.ib_like);
        int likes = WebService.likes("7");
        like.performClick();
        // The button turning disabled marks the end of the like request, and only then is the
        // count checked.
        waitFor(() -> !like.isEnabled());
        assertEquals(likes + 1, WebService.likes("7"));
        assertEquals(R.drawable.fav, icon(like));
        waitFor(() -> shows(d, R.string.thanks_like));
    }

    /** Job 13: bookmark toggles the DB row, icon and snackbar; the state is read on open. */
    @Test
    public void bookmarkTogglesRowAndIsReadOnOpen() {
        DrawDao dao = AppDatabase.getAppDatabase(app).drawDao();
        Detail d = open("8", "0");
        ImageButton b = d.findViewById(R.id.ib_Bookmark);
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, icon(b));
        b.performClick();
        // The click writes the row at once, so the count is checked without waiting.
        assertEquals(1, dao.getBookMarked("8"));
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(b));
        waitFor(() -> shows(d, R.string.add_bookmark));
        b.performClick();
        assertEquals(0, dao.getBookMarked("8"));
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, icon(b));
        waitFor(() -> shows(d, R.string.remove_bookmark));
        // A row inserted straight into the table, with no name set, is enough for a new Detail to
        // show the filled icon.
        Draw row = new Draw();
        row.setTattooId(9);
        dao.insertItem(row);
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(open("9", "0").findViewById(R.id.ib_Bookmark)));
    }

    /** Job 17: back with status "1" and no answer rates: up to 3 stars -> Feedback, 4+ -> store. */
    @Test
    public void rateDialogSendsLowRatingToFeedbackAndHighToStore() {
        Detail d = open("6", "1");
        // With status "1" and no rated value, back is expected to open the rate dialog instead of
        // leaving.
        back(d);
        // Three stars sits in the low range, so the expected result is Feedback with val 1.
        rateDialog(3).findViewById(R.id.tx_yes2).performClick();
        Intent feedback = nextStarted(d);
        assertEquals(Feedback.class.getName(), feedback.getComponent().getClassName());
        assertEquals(1, feedback.getIntExtra("val", 0));
        assertEquals("yes", app.getSharedPreferences("ShopApp", 0).getString("strIsRated", null));
        // Resets the value so the second Detail asks again.
        rated("no");
        Detail e = open("6", "1");
        back(e);
        rateDialog(4).findViewById(R.id.tx_yes2).performClick();
        Intent store = nextStarted(e);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the tail of the store link is checked, the details id of this package.
        assertTrue(store.getDataString().endsWith("details?id=" + app.getPackageName()));
        assertEquals("yes", app.getSharedPreferences("ShopApp", 0).getString("strIsRated", null));
        // Neither screen is expected to finish after rating.
        assertFalse(d.isFinishing() || e.isFinishing());
    }

    /** Job 17 rules: "no" stores "yes" and goes on; then the ad gate or a plain back, with a status or none; status "0" leaves. */
    @Test
    public void backBranchesAfterRating() {
        // Counter 1 here and 100 below are expected to leave countBackPress at 0 and 1.
        Home.counter = 1;
        Detail d = open("6", "1");
        back(d);
        rateDialog(5).findViewById(R.id.tx_no2).performClick();
        assertEquals("yes", app.getSharedPreferences("ShopApp", 0).getString("strIsRated", null));
        // Answering no starts nothing but still finishes the screen.
        assertNull(nextStarted(d));
        assertTrue(d.isFinishing());
        assertEquals(0, Detail.countBackPress);
        Home.counter = 100;
        Detail e = open("6", "1");
        back(e);
        assertTrue(e.isFinishing());
        assertEquals(1, Detail.countBackPress);
        // A null status extra is expected to finish on back as well.
        Detail noStatus = open("6", null);
        back(noStatus);
        assertTrue(noStatus.isFinishing());
        // With no rated value and status "0", back leaves without a new dialog; the latest dialog
        // stays the same object.
        rated(null);
        Dialog before = ShadowDialog.getLatestDialog();
        Detail f = open("6", "0");
        back(f);
        assertTrue(f.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
