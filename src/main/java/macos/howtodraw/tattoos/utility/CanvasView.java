package macos.howtodraw.tattoos.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent drawing surface over the step images. Each touch from down to up makes one stroke:
 * a free path (PEN), or a circle or rectangle from the touch-down point to the finger. The
 * ERASER clears along its path. Strokes form a history for undo, redo and clear.
 */
public class CanvasView extends View {
    public enum Mode {
        DRAW, ERASER
    }

    public enum Drawer {
        PEN, CIRCLE, RECTANGLE
    }

    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * Number of strokes shown; the strokes after it are the ones redo brings back.
     */
    private int historyPointer = 0;
    private Mode mode = Mode.DRAW;
    private Drawer drawer = Drawer.PEN;
    private int paintStrokeColor = Color.BLACK;
    private float paintStrokeWidth = 3F;
    private float startX, startY;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    public void setPaintStrokeColor(int color) {
        this.paintStrokeColor = color;
    }

    public void setPaintStrokeWidth(float width) {
        this.paintStrokeWidth = width;
    }

    public float getPaintStrokeWidth() {
        return paintStrokeWidth;
    }

    /**
     * Returns false when there is no stroke to take back.
     */
    public boolean undo() {
        if (historyPointer == 0) {
            return false;
        }
        historyPointer--;
        invalidate();
        return true;
    }

    /**
     * Returns false when no undone stroke is left to bring back.
     */
    public boolean redo() {
        if (historyPointer == paths.size()) {
            return false;
        }
        historyPointer++;
        invalidate();
        return true;
    }

    public void clear() {
        paths.clear();
        paints.clear();
        historyPointer = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < historyPointer; i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke drops the undone ones, so redo cannot bring them back any more.
                while (paths.size() > historyPointer) {
                    paths.remove(paths.size() - 1);
                    paints.remove(paints.size() - 1);
                }
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                paints.add(createPaint());
                historyPointer++;
                startX = x;
                startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                Path current = paths.get(historyPointer - 1);
                if (drawer == Drawer.PEN) {
                    current.lineTo(x, y);
                } else if (drawer == Drawer.CIRCLE) {
                    current.reset();
                    current.addCircle(startX, startY, (float) Math.hypot(x - startX, y - startY), Path.Direction.CW);
                } else {
                    current.reset();
                    current.addRect(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y), Path.Direction.CW);
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (mode == Mode.ERASER) {
            // Clears the view's own layer, so the step image below shows through again.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(paintStrokeColor);
        }
        return paint;
    }
}
