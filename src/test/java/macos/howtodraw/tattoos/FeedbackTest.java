/*
 * Robolectric tests for the Feedback form. submit builds a fresh activity, fills the name, mail
 * and description fields and taps Submit; the tests then read the started intent, the toasts and
 * the field text. A valid form sends an ACTION_SEND to the Gmail package. Each invalid case must
 * start nothing and end on the FILL toast.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import macos.howtodraw.tattoos.activity.Feedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTest {

    /**
     * Last toast after every rejected submission, shown after any more specific message.
     */
    private static final String FILL = "Please fill the all field proper";

    /**
     * A new activity for each call keeps one submission's state out of the next.
     */
    private Feedback submit(String name, String mail, String text) {
        Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
        ((EditText) f.findViewById(R.id.et_userName)).setText(name);
        ((EditText) f.findViewById(R.id.et_mail)).setText(mail);
        ((EditText) f.findViewById(R.id.et_Description)).setText(text);
        f.findViewById(R.id.btn_Submit).performClick();
        return f;
    }

    /** Job 18: a filled form sends the mail app an ACTION_SEND, clears the fields and thanks; the emptied form sends nothing. */
    @Test
    public void validFormSendsMail() {
        // The address mixes case, dots and a digit in the domain, and must still be accepted.
        Feedback f = submit("Ann", "Ann.Lee@Mail2.example.COM", "Nice app");
        Intent i = nextStarted(f);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.google.android.gm", i.getPackage());
        assertArrayEquals(new String[] {f.getString(R.string.mail_id)}, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Ann", i.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the name, and the body is the description, a blank line, then the
        // address.
        assertEquals("Nice app\n\nAnn.Lee@Mail2.example.COM", i.getStringExtra(Intent.EXTRA_TEXT));
        for (int id : new int[] {R.id.et_userName, R.id.et_mail, R.id.et_Description}) {
            assertEquals("", ((EditText) f.findViewById(id)).getText().toString());
        }
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        // Submitting the form that was just cleared gives only FILL and starts nothing.
        f.findViewById(R.id.btn_Submit).performClick();
        assertEquals(FILL, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(f));
    }

    /** Job 18 rules: bad email, empty description, missing name send nothing; no mail app is reported. */
    @Test
    public void invalidFormsAndMissingMailAppAreReported() {
        // ann@mail has no top-level domain, so its own toast comes before FILL.
        Feedback f = submit("Ann", "ann@mail", "Nice app");
        assertTrue(ShadowToast.showedToast("Invalid email address"));
        assertEquals(FILL, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(f));
        f = submit("Ann", "ann@mail.com", "");
        assertTrue(ShadowToast.showedToast("enter description"));
        assertEquals(FILL, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(f));
        // With an empty name, only one toast, FILL, is shown, unlike the email and description
        // cases.
        int toasts = ShadowToast.shownToastCount();
        f = submit("", "ann@mail.com", "Nice app");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(FILL, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(f));
        // checkActivities(true) makes a start fail when no activity resolves the intent, which
        // stands for having no mail app.
        shadowOf(app).checkActivities(true);
        f = submit("Ann", "ann@mail.com", "Nice app");
        assertEquals("There is no email installed.", ShadowToast.getTextOfLatestToast());
        // When the start fails, the fields keep their text.
        assertFalse(((EditText) f.findViewById(R.id.et_userName)).getText().toString().isEmpty());
    }
}
