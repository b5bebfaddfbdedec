/*
 * Exercises the search flow: Home's toolbar item opens SearchActivity, the suggestion list loads,
 * typed queries and tapped suggestions fill the result grid, and a query with no match shows a
 * toast. openSearch builds the activity and takes the EditText and ListView from inside its search
 * view. It then waits for the suggestions, so each test begins with them loaded. grid() looks up
 * the RecyclerView on every call, because a new search can replace its adapter.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {
    private SearchActivity search;
    private EditText box;
    private ListView list;

    private void openSearch() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        box = findAll(search.findViewById(R.id.search_view), EditText.class).get(0);
        list = findAll(search.findViewById(R.id.search_view), ListView.class).get(0);
        // Returns only once at least one suggestion has arrived, so the counts and positions read
        // later are filled in.
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    private RecyclerView grid() {
        return search.findViewById(R.id.my_recycler_view);
    }

    /** Job 10: Home's search item opens SearchActivity; suggestions are the most liked; a typed query grids matches that open Detail. */
    @Test
    public void searchFromHomeFindsAndOpensDetail() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Toolbar bar = home.findViewById(R.id.toolbar);
        // The search item exists only once the toolbar menu has been created, so the test waits
        // for it before clicking.
        waitFor(() -> bar.getMenu().findItem(R.id.action_search) != null);
        bar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertStarted(home, SearchActivity.class);
        openSearch();
        List<String> suggestions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) suggestions.add((String) list.getAdapter().getItem(i));
        // Ten suggestions are expected, led by the most liked entries, Dragon and then Skull.
        assertEquals(10, suggestions.size());
        assertEquals(List.of("Dragon", "Skull"), suggestions.subList(0, 2));
        box.setText("rose");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("Rose", "Red Rose"), ListsTest.names(grid(), R.id.tv_item));
        // Child 1 is "Red Rose", so Detail must receive tattooId "2", its name and status "0".
        grid().getChildAt(1).performClick();
        assertStarted(search, Detail.class, "tattooId", "2", "tattooName", "Red Rose", "status", "0");
    }

    /** Job 10: a tapped suggestion runs its search, again with the same spacing; a query with no match toasts "no item found". */
    @Test
    public void suggestionSearchesAndNoMatchToasts() {
        openSearch();
        // Position 1 is "Skull". A null row view works because the click reads the item from the
        // adapter.
        list.performItemClick(null, 1, 1);
        assertEquals(List.of("Skull"), ListsTest.names(grid(), R.id.tv_item));
        // Kept so that the next search can be detected when it replaces the adapter.
        RecyclerView.Adapter<?> first = grid().getAdapter();
        list.performItemClick(null, 0, 0);
        waitFor(() -> grid().getAdapter() != first);
        // After two searches there is still exactly one item decoration, which shows the spacing
        // was not added a second time.
        assertEquals(1, grid().getItemDecorationCount());
        box.setText("zebra");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String none = search.getString(R.string.no_item_found);
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        // The no-match search must leave one item in the grid rather than emptying it.
        assertEquals(1, grid().getAdapter().getItemCount());
    }
}
