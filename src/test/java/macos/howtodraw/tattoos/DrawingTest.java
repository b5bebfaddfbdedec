/*
 * Robolectric tests for the tattoo editor in Detail and its CanvasView. They open edit mode, feed
 * synthetic touch strokes, then draw the view onto an off-screen bitmap and read back the recorded
 * paths and paints through the legacy canvas shadow. The helpers edit, stroke, pickSize, drawn and
 * bounds are shared by the tests. drawn only sees what the view draws at the moment it is called,
 * so it must follow the strokes it checks. The save and share tests check the files written to
 * external storage or the cache directory and the intents that follow.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.android.colorpicker.ColorPanelView;

import java.io.File;

import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.utility.CanvasView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

public class DrawingTest extends AppTest {

    /**
     * Starts Detail with the tattooId, tattooName and status extras, then taps the edit image. The
     * main looper is idled so that tasks queued by the click have run before the caller looks for
     * the canvas.
     */
    private Detail edit() {
        Intent i = new Intent(app, Detail.class).putExtra("tattooId", "4").putExtra("tattooName", "T").putExtra("status", "0");
        Detail d = Robolectric.buildActivity(Detail.class, i).setup().get();
        d.findViewById(R.id.img_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * Sends a down, a move and an up event. The move keeps y0, and only the up event reaches (x1,
     * y1), so a pencil path runs through (x1, y0) while the shape checks match the down and up
     * points. Event times 0, 1 and 2 keep the events in order.
     */
    private static void stroke(View c, float x0, float y0, float x1, float y1) {
        c.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x1, y0, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Opens the size dialog, which must show 1-30 at 3, turns it to the size and taps the button. */
    private static void pickSize(Detail d, int size, int button) {
        click(d, R.id.ib_size);
        // The size dialog is found by its fragment tag, and its NumberPicker is the first one in
        // the dialog's decor view.
        Dialog dialog = ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag("time picker")).getDialog();
        NumberPicker picker = findAll(dialog.getWindow().getDecorView(), NumberPicker.class).get(0);
        assertEquals(1, picker.getMinValue());
        assertEquals(30, picker.getMaxValue());
        assertEquals(3, picker.getValue());
        picker.setValue(size);
        // button is android.R.id.button1 (positive) or button2 (negative); the tests expect
        // button2 to leave the stroke width unchanged.
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call draws onto a fresh 400x400 canvas, so the shadow history holds only what the view
     * draws now, with nothing left from earlier calls.
     */
    private static ShadowLegacyCanvas drawn(View c) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        c.draw(canvas);
        return Shadow.extract(canvas);
    }

    /**
     * Paths are compared by their bounding box rather than point by point.
     */
    private static RectF bounds(Path p) {
        RectF r = new RectF();
        p.computeBounds(r, true);
        return r;
    }

    /** Job 14: edit mode shows the canvas; tools, colour, size (Cancel keeps it), undo/redo and clear act on it. */
    @Test
    public void drawingToolsActOnCanvas() {
        Detail d = edit();
        CanvasView c = d.findViewById(R.id.canvas);
        assertTrue(c.isShown());
        // With an empty history, undo and redo only report no_undo and no_redo.
        click(d, R.id.ib_undo);
        waitFor(() -> shows(d, R.string.no_undo));
        click(d, R.id.ib_redo);
        waitFor(() -> shows(d, R.string.no_redo));
        // The circle goes down at (100,100) and up at (130,140), a distance of sqrt(30² + 40²) =
        // 50. The check below expects this as bounds (50,50,150,150).
        click(d, R.id.ib_circle);
        stroke(c, 100, 100, 130, 140);
        click(d, R.id.ib_rect);
        stroke(c, 10, 10, 50, 60);
        // Eraser stroke; later only this path's paint may carry a Xfermode.
        click(d, R.id.ib_erase);
        stroke(c, 10, 10, 50, 60);
        // Cancel with 25 must keep the default width of 3.
        pickSize(d, 25, android.R.id.button2);
        assertEquals(3f, c.getPaintStrokeWidth(), 0);
        // Confirming 12 applies to later strokes; the pencil paint checked at the end has width
        // 12.
        pickSize(d, 12, android.R.id.button1);
        click(d, R.id.ib_color);
        Dialog color = ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag("color-picker-dialog")).getDialog();
        // Swatch index 1 is used, and the assertNotEquals makes sure picking it changes the colour
        // away from black.
        ColorPanelView swatch = findAll(color.getWindow().getDecorView(), ColorPanelView.class).get(1);
        int picked = swatch.getColor();
        assertNotEquals(Color.BLACK, picked);
        swatch.performClick();
        ok(color);
        click(d, R.id.ib_pencil);
        stroke(c, 10, 10, 50, 60);
        ShadowLegacyCanvas s = drawn(c);
        // Four paths in drawing order: circle, rectangle, eraser, pencil.
        assertEquals(4, s.getPathPaintHistoryCount());
        assertEquals(new RectF(50, 50, 150, 150), bounds(s.getDrawnPath(0)));
        // Paths 1 to 3 come from identical strokes, so they share bounds. Only index 1 is a
        // rectangle, and only index 2, the eraser, has a transfer mode.
        for (int i = 1; i < 4; i++) {
            assertEquals(new RectF(10, 10, 50, 60), bounds(s.getDrawnPath(i)));
            assertEquals(i == 1, s.getDrawnPath(i).isRect(null));
            assertEquals(i == 2, s.getDrawnPathPaint(i).getXfermode() != null);
        }
        assertEquals(12f, s.getDrawnPathPaint(3).getStrokeWidth(), 0);
        assertEquals(picked, s.getDrawnPathPaint(3).getColor());
        // Delete asks for confirmation. After OK the canvas draws nothing and has nothing to undo.
        click(d, R.id.ib_delete);
        ok(ShadowDialog.getLatestDialog());
        assertEquals(0, drawn(c).getPathPaintHistoryCount());
        assertFalse(c.undo());
    }

    /** Rule: CanvasView history - undo/redo results, a new stroke drops the redo branch, clear empties it. */
    @Test
    public void canvasHistoryUndoRedoClear() {
        // The view is built without an activity, so only its own history logic is tested.
        CanvasView c = new CanvasView(app, null);
        assertFalse(c.undo());
        assertFalse(c.redo());
        // Three strokes, ending at (10,10), (20,20) and (30,30).
        for (int i = 1; i <= 3; i++) {
            stroke(c, 0, 0, 10 * i, 10 * i);
        }
        // Two undos leave one path, and a redo brings the second one back.
        assertTrue(c.undo());
        assertTrue(c.undo());
        assertEquals(1, drawn(c).getPathPaintHistoryCount());
        assertTrue(c.redo());
        assertEquals(2, drawn(c).getPathPaintHistoryCount());
        // A new stroke after an undo drops the redo branch, so the history becomes stroke 1,
        // stroke 2 and the stroke ending at 40.
        stroke(c, 0, 0, 40, 40);
        assertFalse(c.redo());
        for (int i = 0; i < 3; i++) {
            assertTrue(c.undo());
        }
        assertFalse(c.undo());
        assertEquals(0, drawn(c).getPathPaintHistoryCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(c.redo());
        }
        assertFalse(c.redo());
        ShadowLegacyCanvas s = drawn(c);
        assertEquals(3, s.getPathPaintHistoryCount());
        // Index 2 ends at x = 40, which shows that the dropped third stroke did not come back.
        assertEquals(40f, bounds(s.getDrawnPath(2)).right, 0);
        // clear empties both undo and redo.
        c.clear();
        assertFalse(c.undo());
        assertFalse(c.redo());
        assertEquals(0, drawn(c).getPathPaintHistoryCount());
    }

    /** Job 15: save asks for storage permission, then after confirm writes a PNG, scans it and toasts; a failed write says so. */
    @Test
    public void saveAsksPermissionThenWritesPng() throws Exception {
        Detail d = edit();
        ViewPager vp = d.findViewById(R.id.vp_images);
        // The save is only tried once the image pager has an adapter.
        waitFor(() -> vp.getAdapter() != null);
        click(d, R.id.ib_save);
        // The first tap, before the permission is granted, only requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file is created where the app_name folder belongs, so the save cannot use it as
        // a folder and reports save_failed.
        File folder = new File(Environment.getExternalStorageDirectory(), d.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        click(d, R.id.ib_save);
        ok(ShadowDialog.getLatestDialog());
        waitFor(() -> d.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Removing the blocking file lets the next save create the folder and write exactly one
        // Editor*.png.
        folder.delete();
        click(d, R.id.ib_save);
        ok(ShadowDialog.getLatestDialog());
        waitFor(() -> d.getString(R.string.saved_success).equals(ShadowToast.getTextOfLatestToast()));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Editor.*\\.png") && files[0].length() > 0);
        // The newest broadcast must be a media scanner request for the saved file's URI.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    /** Job 16: share writes cache/images/image.png and starts a chooser with a FileProvider URI. */
    @Test
    public void shareWritesPngAndStartsChooser() {
        Detail d = edit();
        click(d, R.id.ib_share);
        // The cache file is checked straight after the click.
        assertTrue(new File(d.getCacheDir(), "images/image.png").length() > 0);
        Intent chooser = nextStarted(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI whose authority is the app's authority string.
        assertEquals("content", uri.getScheme());
        assertEquals(d.getString(R.string.authority), uri.getAuthority());
    }
}
