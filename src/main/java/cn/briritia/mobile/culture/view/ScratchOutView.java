/*
 * The overlay bitmap is shared by two threads. The UI thread resizes, resets and scratches it; a
 * drawing thread copies it onto the surface. lock guards the bitmap and its canvas, and the
 * volatile dirty flag tells the thread a copy is due. The scratch stroke uses CLEAR, so scratched
 * pixels turn fully transparent and the views beneath show through the surface.
 */
package cn.briritia.mobile.culture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Scratch card: a transparent SurfaceView on top of the views beneath it, covered by an overlay of
 * one color. The finger clears the overlay along its path (setPathPaintWidth wide); with
 * setAutoScratchOut(true) the rest is cleared once more than half is scratched. The overlay lives
 * in a bitmap; a drawing thread, started when the surface exists, copies it to the surface when it
 * changes, and stops when the surface goes or destroySurfaceThread() is called.
 */
public class ScratchOutView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Guards overlay and overlayCanvas, which the UI thread replaces and draws on while the
     * drawing thread reads overlay.
     */
    private final Object lock = new Object();
    private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int overlayColor = Color.GRAY;
    private boolean autoScratchOut;
    private Bitmap overlay;
    private Canvas overlayCanvas;
    private float lastX, lastY;
    private Thread drawThread;
    private volatile boolean running;
    /**
     * Set by every change and cleared by the drawing thread before it copies, so a change made
     * during a copy is drawn on the next pass. It starts true so the first frame is drawn.
     */
    private volatile boolean dirty = true;

    public ScratchOutView(Context context) {
        this(context, null);
    }

    public ScratchOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Putting the surface on top with a transparent pixel format lets the cleared parts show
        // the views below.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(40);
        // CLEAR mode makes the stroke erase the overlay to transparent instead of painting on it.
        // The width stays 40 px until setPathPaintWidth changes it.
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setPathPaintWidth(int width) {
        pathPaint.setStrokeWidth(width);
    }

    public void setAutoScratchOut(boolean autoScratchOut) {
        this.autoScratchOut = autoScratchOut;
    }

    public void setOverlayColor(int color) {
        // The new color takes effect the next time the overlay is created or reset; the current
        // overlay keeps its old color.
        overlayColor = color;
    }

    /** Covers the whole card with the overlay again. */
    public void resetView() {
        synchronized (lock) {
            if (overlay != null) {
                overlay.eraseColor(overlayColor);
            }
        }
        dirty = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-size view gets no bitmap, because createBitmap rejects a zero width or height.
        // overlay then stays null and touches are ignored.
        if (w <= 0 || h <= 0) {
            return;
        }
        synchronized (lock) {
            // A new size replaces the overlay with a fresh full cover, so any scratching done so
            // far is lost.
            overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            overlay.eraseColor(overlayColor);
            overlayCanvas = new Canvas(overlay);
        }
        dirty = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        synchronized (lock) {
            if (overlay == null) {
                // The gesture is still consumed while there is no overlay yet.
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a parent, such as a scrolling container, from taking over the gesture
                    // while the user scratches.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    overlayCanvas.drawPoint(x, y, pathPaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Joins the previous touch point to this one, so fast moves still clear an
                    // unbroken line.
                    overlayCanvas.drawLine(lastX, lastY, x, y, pathPaint);
                    break;
                case MotionEvent.ACTION_UP:
                    // The coverage check runs only when the finger lifts, since it reads hundreds
                    // of pixels.
                    if (autoScratchOut && isMostlyScratched()) {
                        overlay.eraseColor(Color.TRANSPARENT);
                    }
                    break;
            }
        }
        lastX = x;
        lastY = y;
        dirty = true;
        return true;
    }

    /** Samples a grid of about 20 x 20 points of the overlay: true when over half are cleared. */
    private boolean isMostlyScratched() {
        // For a 600 x 300 overlay, step is 300 / 20 = 15. Sampling starts at 7, giving 40 x 20 =
        // 800 points, and more than 400 cleared ones count as mostly scratched.
        int step = Math.max(1, Math.min(overlay.getWidth(), overlay.getHeight()) / 20);
        int all = 0;
        int cleared = 0;
        for (int x = step / 2; x < overlay.getWidth(); x += step) {
            for (int y = step / 2; y < overlay.getHeight(); y += step) {
                all++;
                // A sample counts as cleared only when its alpha is exactly 0, which is what the
                // CLEAR stroke leaves.
                if (Color.alpha(overlay.getPixel(x, y)) == 0) {
                    cleared++;
                }
            }
        }
        return cleared * 2 > all;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        dirty = true;
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // When nothing has changed, the thread sleeps about 16 ms between checks;
                // otherwise it copies at once.
                while (running) {
                    if (dirty) {
                        dirty = false;
                        drawOverlay();
                    } else {
                        try {
                            Thread.sleep(16);
                        } catch (InterruptedException e) {
                            // An interrupt from destroySurfaceThread ends the thread at once
                            // instead of after the sleep.
                            return;
                        }
                    }
                }
            }
        }, "ScratchOutView");
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        dirty = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroySurfaceThread();
    }

    /** Stops the drawing thread and waits for it, so nothing draws on the surface afterwards. */
    public void destroySurfaceThread() {
        // Clearing running ends the loop after any copy in progress; the interrupt wakes a
        // sleeping thread.
        running = false;
        Thread thread = drawThread;
        drawThread = null;
        if (thread != null) {
            thread.interrupt();
            try {
                // The caller waits at most 500 ms for the thread to end.
                thread.join(500);
            } catch (InterruptedException e) {
                // Restores the caller's interrupt status, which catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void drawOverlay() {
        Canvas canvas = getHolder().lockCanvas();
        // lockCanvas gives null when the surface is not available; that frame is then skipped.
        if (canvas == null) {
            return;
        }
        try {
            // The surface is cleared first, so transparent overlay pixels show through instead of
            // the previous frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            synchronized (lock) {
                if (overlay != null) {
                    canvas.drawBitmap(overlay, 0, 0, null);
                }
            }
        } finally {
            // Posting in finally releases the locked canvas even if drawing throws.
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
