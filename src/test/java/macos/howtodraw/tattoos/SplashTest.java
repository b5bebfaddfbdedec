/*
 * Covers the three ways Splash can start, with the state passed through the "lang" and "isFirst"
 * preferences. On the first run, a dialog lists the languages, and picking one stores it and opens
 * Home. On a later run, Splash waits 1.2 s before opening Home. When offline on the first run,
 * Splash shows the "no internet" dialog and starts nothing.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class SplashTest extends AppTest {

    /** Job 1: the first run lists the service's languages; a pick stores it and opens Home. */
    @Test
    public void firstRunPickStoresLanguageAndOpensHome() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("Select") != null);
        DialogFragment select = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("Select");
        ListView list = ((AlertDialog) select.getDialog()).getListView();
        // Stays -1 if "Español" is not listed; the assertions that follow then fail.
        int spanish = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Español".equals(list.getAdapter().getItem(i))) {
                spanish = i;
            }
        }
        list.performItemClick(null, spanish, spanish);

        // The choice is stored as the code "es", and isFirst is cleared so that the language
        // dialog is not shown on the next start.
        assertEquals("es", prefs().getString("lang", null));
        assertFalse(prefs().getBoolean("isFirst", true));
        assertEquals(Home.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A fresh Home must read the stored language and apply it to its locale.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("es", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Job 2: a later run shows the splash image, then opens Home after 1.2 s and closes Splash. */
    @Test
    public void laterRunShowsSplashThenHome() {
        // commit writes at once, so Splash already sees isFirst as false when it is created.
        prefs().edit().putBoolean("isFirst", false).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertTrue(splash.findViewById(R.id.splash).isShown());
        // After 1100 ms nothing has started yet; 100 ms more makes 1200 ms, and Home must have
        // started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Home.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Job 2: offline on the first run, Splash shows the "no internet" dialog. */
    @Test
    public void offlineFirstRunShowsNoInternetDialog() {
        goOffline();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The dialog is read without waiting, so Splash must already be showing it once setup
        // returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.noInternet), shadowOf(dialog).getMessage().toString());
        assertNull(nextStarted(splash));
    }
}
