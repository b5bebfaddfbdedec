/*
 * Base class for the Robolectric tests. Before each test it starts the web service and drops the
 * cached database instance; after each test it tears Glide down. The helpers drive the main
 * looper, click views, press a dialog's positive button, pop started intents and search the window
 * for shown text.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebService;

/**
 * Runs each test on a fresh app under Robolectric with the web-service stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        // Started first, ahead of any activity a test builds.
        WebService.start();
        app = RuntimeEnvironment.getApplication();
        // The database instance is process-wide; each test starts on an empty one.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        // The field is private, so reflection must open it before it can be read or cleared.
        instance.setAccessible(true);
        // Closing the old instance before clearing the reference releases it. The next
        // getAppDatabase call then builds a new one.
        if (instance.get(null) != null) {
            ((AppDatabase) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    @After
    public void tearDownGlide() {
        // Glide keeps a process-wide instance; tearing it down keeps one test's image loading out
        // of the next.
        Glide.tearDown();
    }

    protected SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file name is the package name, the same file LocaleHelper
        // uses.
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    protected void goOffline() {
        // With no active network info, any code that checks connectivity sees the device as
        // offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each pass advances the looper clock by 10 ms and also sleeps 10 ms of real time, so work
        // on other threads can post its results back.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test only once the deadline has passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes and returns the next recorded start, or null when none is left, so two calls
        // read two different starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so any work the click posts runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void ok(Dialog dialog) {
        // button1 is the framework id of an AlertDialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts the next activity started is of the type, with the extras given as name, value pairs. */
    protected static void assertStarted(Activity activity, Class<?> type, String... extras) {
        Intent intent = nextStarted(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Extras come as name then value, so i steps by two; for example ("a", "1", "b", "2")
        // checks a = "1" and b = "2".
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    /**
     * Depth-first walk that collects the root and every descendant of the type, in child order.
     */
    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Whether a shown TextView of the activity's window says the text of the string resource. */
    protected static boolean shows(Activity activity, int stringId) {
        String text = activity.getString(stringId);
        for (TextView view : findAll(activity.getWindow().getDecorView(), TextView.class)) {
            // isShown needs the view and all its ancestors to be visible; contentEquals compares
            // the text whatever CharSequence type holds it.
            if (view.isShown() && text.contentEquals(view.getText())) {
                return true;
            }
        }
        return false;
    }
}
