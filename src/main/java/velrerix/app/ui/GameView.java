package velrerix.app.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's view. It owns the frame loop: while resumed, a thread calls the state manager's
 * update about 30 times a second, and each frame shows the shared screen bitmap that update drew
 * into. It also records the touch that ViewRenderer reads.
 */
@SuppressLint("ViewConstructor")
public final class GameView extends View implements Runnable {
    private static final long FRAME_MILLIS = 33;

    private final BaseGameActivity activity;
    private final Bitmap bitmap;
    private final Rect screen = new Rect();
    private volatile Thread loop;
    volatile boolean touchDown;
    volatile int touchX;
    volatile int touchY;

    public GameView(BaseGameActivity activity, Bitmap bitmap) {
        super(activity);
        this.activity = activity;
        this.bitmap = bitmap;
        setFocusable(true);
    }

    public void resume() {
        if (loop == null) {
            loop = new Thread(this, "frame loop");
            loop.start();
        }
    }

    /**
     * Stops the loop and waits for the frame in progress to end.
     */
    public void pause() {
        Thread running = loop;
        loop = null;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        while (loop == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            activity.getStateManager().update();
            postInvalidate();
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        screen.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, screen, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches arrive in view pixels; the game works in screen bitmap pixels.
        float scaleX = getWidth() > 0 ? (float) bitmap.getWidth() / getWidth() : 1f;
        float scaleY = getHeight() > 0 ? (float) bitmap.getHeight() / getHeight() : 1f;
        touchX = (int) (event.getX() * scaleX);
        touchY = (int) (event.getY() * scaleY);
        int action = event.getActionMasked();
        touchDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return true;
    }
}
