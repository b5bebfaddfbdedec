package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import macos.howtodraw.tattoos.activity.CategoryDetail;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OfflineTest extends AppTest {
    private AlertDialog last;

    private void assertNoInternet(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(last, d);
        assertEquals(a.getString(R.string.noInternet), shadowOf(d).getMessage().toString());
        last = d;
    }

    /** Job 21: offline, Home, a drawer fragment, CategoryDetail, Detail and SearchActivity show "no internet" and fill no list. */
    @Test
    public void everyFetchingScreenShowsNoInternet() {
        goOffline();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertNoInternet(home);
        RecyclerView homeList = home.findViewById(R.id.rv_data);
        home.findViewById(R.id.ll_category).performClick();
        assertNoInternet(home);
        RecyclerView categories = home.getSupportFragmentManager().findFragmentByTag("Category").getView()
                .findViewById(R.id.rv_data);
        CategoryDetail cat = Robolectric.buildActivity(CategoryDetail.class, new Intent()
                .putExtra("categoryId", "1").putExtra("categoryName", "Flowers")).setup().get();
        assertNoInternet(cat);
        Detail detail = Robolectric.buildActivity(Detail.class, new Intent()
                .putExtra("tattooId", "1").putExtra("tattooName", "Rose").putExtra("status", "0")).setup().get();
        assertNoInternet(detail);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNoInternet(search);
        EditText box = findAll(search.findViewById(R.id.search_view), EditText.class).get(0);
        box.setText("rose");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNoInternet(search);
        for (RecyclerView rv : new RecyclerView[] {homeList, categories,
                cat.findViewById(R.id.rv_categoryDetail), search.findViewById(R.id.my_recycler_view)}) {
            assertNull(rv.getAdapter());
        }
        assertNull(((ViewPager) detail.findViewById(R.id.vp_images)).getAdapter());
        assertEquals(0, findAll(search.findViewById(R.id.search_view), ListView.class).get(0).getAdapter().getCount());
    }
}
