/*
 * Robolectric tests for choosing the app language, which is stored as "lang" in prefs(). The
 * confirm test installs a SecurityManager whose checkExit throws. The app's exit after restarting
 * Home then shows up as a SecurityException instead of stopping the test JVM, and the old manager
 * is put back in finally. The second test checks that each activity takes the stored language, not
 * the device locale.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.security.Permission;

import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class LanguageTest extends AppTest {

    /**
     * The first locale of the resources configuration, which is the one attached when the activity
     * was created.
     */
    private static String locale(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * Clicks the row as the list would, then presses the given button of the "Confirm" dialog
     * fragment. The looper is idled before, so the dialog exists, and after, so its effects have
     * run.
     */
    private static void answer(Home home, ListView list, View row, int button) {
        int position = list.indexOfChild(row);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Confirm");
        ((AlertDialog) confirm.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 9: the saved language is checked; cancel changes nothing; confirm stores it, sets the locale, restarts Home. */
    @Test
    public void languageConfirmStoresAndRestarts() {
        // Spanish is stored before Home is built, so Spanish is the checked row and English is
        // not.
        prefs().edit().putString("lang", "es").commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.ll_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.lv_language);
        waitFor(() -> list.getChildCount() == 2);
        View english = null;
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // English is found by its label prefix. Its check must be gone, and the other row's
            // check visible.
            boolean isEnglish = ((TextView) row.findViewById(R.id.tv_language)).getText().toString().startsWith("English (en)");
            english = isEnglish ? row : english;
            assertEquals(isEnglish ? View.GONE : View.VISIBLE, row.findViewById(R.id.iv_check).getVisibility());
        }

        SecurityManager old = System.getSecurityManager();
        // Both checkPermission overloads allow everything, so only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // Cancel leaves "es" stored and starts nothing.
            answer(home, list, english, DialogInterface.BUTTON_NEGATIVE);
            assertEquals("es", prefs().getString("lang", null));
            assertNull(nextStarted(home));
            try {
                // Confirm must end in an exit call; if it returns normally, the test fails.
                answer(home, list, english, DialogInterface.BUTTON_POSITIVE);
                fail("no exit");
            } catch (SecurityException expected) {
            }
        } finally {
            System.setSecurityManager(old);
        }
        // After the blocked exit, "en" is stored, the locale has changed, and Home is restarted
        // with NEW_TASK and CLEAR_TASK set.
        assertEquals("en", prefs().getString("lang", null));
        assertEquals("en", locale(home));
        Intent restart = nextStarted(home);
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
    }

    /** Rule: an activity attaches the locale of the stored "lang", and "en" when none is stored. */
    @Test
    @Config(qualifiers = "fr")
    public void attachedLocaleFollowsStoredLang() {
        // The device qualifier is fr, so each result comes from the stored lang or the "en"
        // default, never from the device.
        prefs().edit().putBoolean("isFirst", false).putString("lang", "es").commit();
        assertEquals("es", locale(Robolectric.buildActivity(Splash.class).setup().get()));
        prefs().edit().remove("lang").commit();
        assertEquals("en", locale(Robolectric.buildActivity(Splash.class).setup().get()));
    }
}
