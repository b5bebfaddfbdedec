/*
 * Robolectric tests for the category, trending, popular and bookmark lists reached from the Home
 * drawer, and for CategoryDetail. names waits for a filled RecyclerView and reads one text view
 * per child. drawer taps a drawer row, waits until a new fragment with the given tag has a view,
 * and returns its rv_data list. Bookmarks are seeded through AppDatabase's drawDao before the list
 * is opened again.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.Draw;
import macos.howtodraw.tattoos.activity.CategoryDetail;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class ListsTest extends AppTest {

    /**
     * Only attached children are read, so the result covers the laid-out items, not the whole
     * adapter; callers use subList when they only check the first few.
     */
    static List<String> names(RecyclerView rv, int textId) {
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    /**
     * Comparing with the old fragment under the same tag means the wait passes only once a
     * replacement is attached, even for a screen shown before.
     */
    private RecyclerView drawer(Home home, int row, String tag) {
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment old = fm.findFragmentByTag(tag);
        home.findViewById(row).performClick();
        waitFor(() -> fm.findFragmentByTag(tag) != old && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView().findViewById(R.id.rv_data);
    }

    /**
     * Builds CategoryDetail from categoryId and categoryName extras; the tests pass a known id and
     * one that matches nothing.
     */
    private CategoryDetail category(String id, String name) {
        return Robolectric.buildActivity(CategoryDetail.class, new Intent(app, CategoryDetail.class)
                .putExtra("categoryId", id).putExtra("categoryName", name)).setup().get();
    }

    /** Job 5: drawer Category lists the four categories; a tap opens CategoryDetail with id and name. */
    @Test
    public void categoryGridOpensCategoryDetail() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView rv = drawer(home, R.id.ll_category, "Category");
        // The grid lists the categories in the same order as the Home rows.
        assertEquals(List.of("Flowers", "Animals", "Symbols", "Lettering"), names(rv, R.id.tv_categoryName));
        rv.getChildAt(1).performClick();
        assertStarted(home, CategoryDetail.class, "categoryId", "2", "categoryName", "Animals");
    }

    /** Job 6: CategoryDetail titles itself, grids the category's tattoos in two columns, opens Detail, and up leaves. */
    @Test
    public void categoryDetailListsItsTattoos() {
        CategoryDetail a = category("2", "Animals");
        assertEquals("Animals", a.getSupportActionBar().getTitle());
        RecyclerView rv = a.findViewById(R.id.rv_categoryDetail);
        // Animals holds four tattoos, one more than its Home row shows before the "more" tile.
        assertEquals(List.of("Dragon", "Wolf", "Butterfly", "Dragonfly"), names(rv, R.id.tv_item));
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        rv.getChildAt(0).performClick();
        assertStarted(a, Detail.class, "tattooId", "6", "tattooName", "Dragon", "status", "1");
        // The up item, android.R.id.home, finishes the activity.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    /** Job 6: an unknown category id shows the "no data" snackbar and no grid. */
    @Test
    public void unknownCategoryShowsNoData() {
        // Id 99 matches no category.
        CategoryDetail a = category("99", "Nothing");
        waitFor(() -> shows(a, R.string.no_data));
        // With no data, no adapter is ever set.
        assertEquals(null, ((RecyclerView) a.findViewById(R.id.rv_categoryDetail)).getAdapter());
    }

    /** Job 7: Trending and Popular list most liked / most viewed first in the saved language; a tap opens Detail. */
    @Test
    public void trendingAndPopularInSavedLanguage() {
        prefs().edit().putString("lang", "es").commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView trending = drawer(home, R.id.ll_trending, "Trending");
        // Names are in Spanish because lang is es. Trending is ordered by likes and Popular by
        // views, so the lists differ from the third place on.
        assertEquals(List.of("Dragón", "Calavera", "Mariposa"), names(trending, R.id.tv_item).subList(0, 3));
        trending.getChildAt(2).performClick();
        assertStarted(home, Detail.class, "tattooId", "8", "tattooName", "Mariposa", "status", "0");
        RecyclerView popular = drawer(home, R.id.ll_popular, "Popular");
        assertEquals(List.of("Dragón", "Calavera", "Rosa"), names(popular, R.id.tv_item).subList(0, 3));
        popular.getChildAt(1).performClick();
        assertStarted(home, Detail.class, "tattooId", "11", "tattooName", "Calavera", "status", "1");
    }

    /** Job 8: with no bookmark tv_noData shows; stored ids come back as a grid that opens Detail, reloaded on resume. */
    @Test
    public void bookmarksListStoredIds() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        RecyclerView rv = drawer(home, R.id.ll_bookmark, "Bookmark");
        // Before any bookmark, tv_noData is visible and the list has no adapter.
        View noData = home.findViewById(R.id.tv_noData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(null, rv.getAdapter());
        // Ids 12 and 3 are inserted in that order and come back as Heart, then Lotus.
        for (int id : new int[] {12, 3}) {
            Draw d = new Draw();
            d.setTattooId(id);
            AppDatabase.getAppDatabase(app).drawDao().insertItem(d);
        }
        // Going to Home and back builds a new Bookmark fragment, which reads the new rows.
        home.findViewById(R.id.ll_home).performClick();
        rv = drawer(home, R.id.ll_bookmark, "Bookmark");
        assertEquals(List.of("Heart", "Lotus"), names(rv, R.id.tv_item));
        assertEquals(View.GONE, home.findViewById(R.id.tv_noData).getVisibility());
        rv.getChildAt(1).performClick();
        assertStarted(home, Detail.class, "tattooId", "3", "tattooName", "Lotus", "status", "1");
        RecyclerView grid = rv;
        RecyclerView.Adapter<?> shown = grid.getAdapter();
        // Pause then resume reloads the list, which shows as a new adapter instance. The
        // decoration count stays at one, so a reload adds no second decoration.
        controller.pause().resume();
        waitFor(() -> grid.getAdapter() != shown);
        assertEquals(1, grid.getItemDecorationCount());
    }
}
