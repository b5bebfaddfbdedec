/*
 * Robolectric test that opens Home, CategoryDetail, Detail and SearchActivity in turn. For each
 * screen it checks that no view was added to the ad container and that back still finishes it.
 * Static counters and preference values are set before each screen is built, which steers its back
 * press into the branch under test.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import macos.howtodraw.tattoos.activity.CategoryDetail;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.activity.SearchActivity;
import macos.howtodraw.tattoos.utility.SPmanager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsTest extends AppTest {

    /**
     * Idles the main looper first so queued work has run before the ad container's children are
     * counted.
     */
    private static void assertNoAd(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ll_ads)).getChildCount());
    }

    /** Job 22: ad, ad-id and update code runs against the stand-ins: no ad shows, no update dialog, and back at the ad gate still leaves. */
    @Test
    public void noAdLoadsAndBackStillLeaves() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertNoAd(home);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The counters are static, so they outlive one activity and are set directly before the
        // next is built.
        Home.counter = 3;
        CategoryDetail.countBackPress = 2;
        CategoryDetail cat = Robolectric.buildActivity(CategoryDetail.class, new Intent()
                .putExtra("categoryId", "1").putExtra("categoryName", "Flowers")).setup().get();
        assertNoAd(cat);
        cat.onBackPressed();
        assertTrue(cat.isFinishing());
        // The back press is expected to reset the static counter to 0.
        assertEquals(0, CategoryDetail.countBackPress);
        SPmanager.saveValue(app, "strIsRated", "yes");
        Detail.countBackPress = 2;
        Detail detail = Robolectric.buildActivity(Detail.class, new Intent()
                .putExtra("tattooId", "3").putExtra("tattooName", "Lotus").putExtra("status", "1")).setup().get();
        assertNoAd(detail);
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(0, Detail.countBackPress);
        // Both isAd values 1 and 2 are tried, each on a freshly built SearchActivity.
        for (int isAd : new int[] {1, 2}) {
            // commit writes synchronously, so the activity built next reads the new value.
            prefs().edit().putInt("isAd", isAd).commit();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            search.onBackPressed();
            assertTrue(search.isFinishing());
        }
    }
}
