/*
 * Robolectric tests for the Home screen: the category row list, the navigation drawer, the
 * back-button dialogs, and the drawer links to the store and to share. Helpers open the drawer and
 * settle it by pumping its scroller until it reaches the wanted state. Another helper turns a list
 * row into text, and another checks the next started ACTION_VIEW intent.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import macos.howtodraw.tattoos.activity.CategoryDetail;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.fragment.Bookmark;
import macos.howtodraw.tattoos.fragment.Category;
import macos.howtodraw.tattoos.fragment.HomeFragment;
import macos.howtodraw.tattoos.fragment.Language;
import macos.howtodraw.tattoos.fragment.Popular;
import macos.howtodraw.tattoos.fragment.Trending;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    /**
     * Idling after setup lets work queued during creation finish before views are read.
     */
    private Home home() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static DrawerLayout openDrawer(Home home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer, true);
        return drawer;
    }

    /**
     * The drawer moves through its scroller, so each poll calls computeScroll to advance it until
     * isDrawerOpen matches open.
     */
    private static void settle(DrawerLayout drawer, boolean open) {
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    /**
     * Takes the next started intent and checks that it views url.
     */
    private static void assertView(Activity activity, String url) {
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Builds "Title:" followed by each item name and a comma, using "more" for an item whose name
     * is hidden; for example "Symbols:Anchor,Skull,Heart,more,".
     */
    private static String describe(View row) {
        StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.tv_category)).getText() + ":");
        RecyclerView items = row.findViewById(R.id.rv_item);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(R.id.tv_item);
            s.append(name.isShown() ? name.getText() : "more").append(',');
        }
        return s.toString();
    }

    /** Job 3: rows of category titles and tattoos; a tattoo opens Detail, a title or "more" CategoryDetail. */
    @Test
    @Config(qualifiers = "w600dp-h1200dp")
    public void homeListOpensDetailAndCategory() {
        // The tall screen qualifier lets the RecyclerView lay out all four rows as children, which
        // the wait below counts.
        Home home = home();
        RecyclerView rows = home.findViewById(R.id.rv_data);
        waitFor(() -> rows.getChildCount() == 4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(describe(rows.getChildAt(i)));
        }
        // Flowers and Lettering have no "more" tile; Animals and Symbols end with one after three
        // names.
        assertEquals(List.of("Flowers:Rose,Red Rose,Lotus,Sunflower,", "Animals:Dragon,Wolf,Butterfly,more,",
                "Symbols:Anchor,Skull,Heart,more,", "Lettering:Infinity,Love Script,"), shown);

        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rv_item)).getChildAt(2).performClick();
        // Lotus, the third Flowers item, opens Detail with id 3 and status 1.
        assertStarted(home, Detail.class, "tattooId", "3", "tattooName", "Lotus", "status", "1");
        ((RecyclerView) rows.getChildAt(1).findViewById(R.id.rv_item)).getChildAt(0).performClick();
        assertStarted(home, Detail.class, "tattooId", "6", "tattooName", "Dragon", "status", "1");
        rows.getChildAt(1).findViewById(R.id.tv_category).performClick();
        assertStarted(home, CategoryDetail.class, "categoryId", "2", "categoryName", "Animals");
        ((RecyclerView) rows.getChildAt(2).findViewById(R.id.rv_item)).getChildAt(3).performClick();
        // The fourth child of the Symbols row is its "more" tile, so it opens the category, not a
        // tattoo.
        assertStarted(home, CategoryDetail.class, "categoryId", "3", "categoryName", "Symbols");
    }

    /** Job 4: drawer rows swap the screen and title, hide search only on Language, and close the drawer. */
    @Test
    public void drawerRowsSwapScreens() {
        Home home = home();
        MenuItem search = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Language comes between each of the other screens, so every step changes the fragment and
        // the search item switches each time.
        Object[][] steps = {
            {R.id.ll_language, Language.class, R.string.nav_language}, {R.id.ll_category, Category.class, R.string.category},
            {R.id.ll_language, Language.class, R.string.nav_language}, {R.id.ll_trending, Trending.class, R.string.trending},
            {R.id.ll_language, Language.class, R.string.nav_language}, {R.id.ll_popular, Popular.class, R.string.popular},
            {R.id.ll_language, Language.class, R.string.nav_language}, {R.id.ll_bookmark, Bookmark.class, R.string.bookmark},
            {R.id.ll_language, Language.class, R.string.nav_language}, {R.id.ll_home, HomeFragment.class, R.string.home}};
        for (Object[] step : steps) {
            DrawerLayout drawer = openDrawer(home);
            click(home, (int) step[0]);
            settle(drawer, false);
            assertEquals(step[1], home.getSupportFragmentManager().findFragmentById(R.id.frames).getClass());
            assertEquals(home.getString((int) step[2]), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
            // Search is visible on every screen except Language.
            assertEquals(step[1] != Language.class, search.isVisible());
        }
    }

    /** Job 19: back closes an open drawer, then asks to rate (yes: store page, stored), then asks to exit. */
    @Test
    public void backClosesDrawerThenRateThenExit() {
        Home home = home();
        DrawerLayout drawer = openDrawer(home);
        // With the drawer open, back only closes it and shows no dialog.
        home.onBackPressed();
        settle(drawer, false);
        assertNull(ShadowDialog.getLatestDialog());

        // The next back shows the rate dialog. Yes opens the store page and stores "yes" under
        // strIsRated in ShopApp without finishing.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_yesrate).performClick();
        assertView(home, "http://play.google.com/store/apps/details?id=" + app.getPackageName());
        assertEquals("yes", app.getSharedPreferences("ShopApp", 0).getString("strIsRated", null));
        assertFalse(home.isFinishing());

        // Once rated, back shows the exit dialog instead, and yes finishes Home.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_yes).performClick();
        assertTrue(home.isFinishing());
    }

    /** Job 19: declining the rate dialog closes the app and stores the answer. */
    @Test
    public void backRateNoClosesApp() {
        Home home = home();
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // No finishes at once and opens nothing, but still stores strIsRated as "yes".
        rate.findViewById(R.id.tx_norate).performClick();
        assertTrue(home.isFinishing());
        assertNull(nextStarted(home));
        assertEquals("yes", app.getSharedPreferences("ShopApp", 0).getString("strIsRated", null));
    }

    /** Job 20: drawer Rate, Share, More apps and Pro version open the store pages and the share chooser. */
    @Test
    public void drawerActionsOpenStoreAndShare() {
        Home home = home();
        String store = home.getString(R.string.playStore_address);
        click(home, R.id.ll_rate);
        // Drawer Rate uses an AlertDialog. Its positive button opens playStore_address plus the
        // package name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertView(home, store + app.getPackageName());

        click(home, R.id.ll_share);
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text contains the store link to this app.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store + app.getPackageName()));

        click(home, R.id.ll_moreapp);
        Intent more = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().contains("/store/apps/developer?id="));

        // Pro version opens the store page for pro_package_name.
        click(home, R.id.ll_buyProVersion);
        assertView(home, store + home.getString(R.string.pro_package_name));
    }
}
