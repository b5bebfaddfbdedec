/*
 * Checks that every screen which loads data from the service reports "no internet" and leaves its
 * lists empty, both when the device is offline and when the service answers HTTP 500.
 * assertNoInternet is the shared check: it waits for an alert dialog newer than the one it last
 * accepted, then compares the message and requires the progress bar to be hidden. It then stores
 * that dialog in last, so each call needs a fresh dialog, and the calls must follow the order in
 * which the screens raise them. The second test sends requests through a local failing server and
 * restores the proxy port afterwards.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.Draw;
import macos.howtodraw.tattoos.activity.CategoryDetail;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.activity.SearchActivity;
import macos.howtodraw.tattoos.activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OfflineTest extends AppTest {
    /**
     * The dialog accepted by the previous assertNoInternet call, or null before the first one.
     */
    private AlertDialog last;

    private void assertNoInternet(Activity a) {
        // Waiting for a dialog other than last, rather than for any dialog, stops a dialog that
        // was already checked from passing a second check.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.noInternet), shadowOf(d).getMessage().toString());
        assertFalse(a.findViewById(R.id.progressBar).isShown());
        // Remembered so that the next call insists on a newer dialog.
        last = d;
    }

    /** Job 21: offline, Home, a drawer fragment, CategoryDetail, Detail and SearchActivity show "no internet" and fill no list. */
    @Test
    public void everyFetchingScreenShowsNoInternet() {
        goOffline();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertNoInternet(home);
        // Taken now, while Home still shows its own list, and checked for a null adapter at the
        // end.
        RecyclerView homeList = home.findViewById(R.id.rv_data);
        // Opening the category row shows the "Category" fragment, which must raise its own second
        // dialog.
        home.findViewById(R.id.ll_category).performClick();
        assertNoInternet(home);
        // The fragment is found by its tag "Category"; if it is missing, the chained calls throw.
        RecyclerView categories = home.getSupportFragmentManager().findFragmentByTag("Category").getView()
                .findViewById(R.id.rv_data);
        CategoryDetail cat = Robolectric.buildActivity(CategoryDetail.class, new Intent()
                .putExtra("categoryId", "1").putExtra("categoryName", "Flowers")).setup().get();
        assertNoInternet(cat);
        Detail detail = Robolectric.buildActivity(Detail.class, new Intent()
                .putExtra("tattooId", "1").putExtra("tattooName", "Rose").putExtra("status", "0")).setup().get();
        assertNoInternet(detail);
        // Granted so that the save in Detail is not held up by the storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.img_edit);
        click(detail, R.id.ib_save);
        ok(ShadowDialog.getLatestDialog());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNoInternet(search);
        EditText box = findAll(search.findViewById(R.id.search_view), EditText.class).get(0);
        box.setText("rose");
        // An IME action arrives with no key event, and the search view submits on that.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNoInternet(search);
        // A null adapter on each grid shows that no results were ever bound to it.
        for (RecyclerView rv : new RecyclerView[] {homeList, categories,
                cat.findViewById(R.id.rv_categoryDetail), search.findViewById(R.id.my_recycler_view)}) {
            assertNull(rv.getAdapter());
        }
        assertNull(((ViewPager) detail.findViewById(R.id.vp_images)).getAdapter());
        // The suggestion ListView always has an adapter, so this list is checked for zero items
        // instead of a null adapter.
        assertEquals(0, findAll(search.findViewById(R.id.search_view), ListView.class).get(0).getAdapter().getCount());
    }

    /** Job 21: when the service answers with an error, each screen says "no internet" instead of spinning on. */
    @Test
    public void failedRequestsShowNoInternet() throws Exception {
        // Port 0 lets the system choose a free loopback port, and backlog 0 uses the default.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            // Length -1 sends the 500 status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        // Saved so that the finally block can put the original value back for later tests.
        String port = System.getProperty("http.proxyPort");
        // Requests routed through the HTTP proxy now reach the failing server and get 500.
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            assertNoInternet(Robolectric.buildActivity(Splash.class).setup().get());
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            assertNoInternet(home);
            // A stored bookmark with tattoo id 3 gives the bookmark screen an entry to look up
            // instead of an empty list.
            Draw bookmark = new Draw();
            bookmark.setTattooId(3);
            AppDatabase.getAppDatabase(app).drawDao().insertItem(bookmark);
            // Each drawer row is opened in turn, and each one must bring a new dialog, because
            // last advances after every check.
            for (int row : new int[] {R.id.ll_category, R.id.ll_trending, R.id.ll_popular, R.id.ll_bookmark, R.id.ll_language}) {
                home.findViewById(row).performClick();
                assertNoInternet(home);
            }
            // Only the ids are passed here, since the request fails before any name would be
            // shown.
            assertNoInternet(Robolectric.buildActivity(CategoryDetail.class, new Intent().putExtra("categoryId", "1")).setup().get());
            assertNoInternet(Robolectric.buildActivity(Detail.class, new Intent().putExtra("tattooId", "1")).setup().get());
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.stop(0);
        }
    }
}
