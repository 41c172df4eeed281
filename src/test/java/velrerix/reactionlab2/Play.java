/*
 * Plays one scripted session of the game under Robolectric with native graphics, then writes a PNG
 * snapshot after the splash, after tapping past it and after dragging a stroke across the board.
 * Real time passes between steps so the activity's own frame loop can advance. touch and save both
 * act on the content view's first child, so every coordinate is in that view's pixels on a
 * 360x640dp xhdpi screen, which is 720x1280.
 */
package velrerix.reactionlab2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the game: launches the launcher activity with its frame loop running, taps through the
 * splash, paints a stroke, and writes what the screen shows to target/screen-*.png. Run it with the
 * README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    @Test
    public void play() throws Exception {
        ReactionLabActivity activity = Robolectric.buildActivity(ReactionLabActivity.class).setup().get();
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Sleeping, rather than stepping frames by hand, is what lets the running frame loop draw
        // before the snapshot is taken.
        Thread.sleep(1500);
        save(view, "target/screen-1-splash.png");
        // At xhdpi's 2x density, x=360 is the middle of the 720-pixel width. A down and an up 150
        // ms apart make the tap that leaves the splash.
        touch(view, MotionEvent.ACTION_DOWN, 360, 400);
        Thread.sleep(150);
        touch(view, MotionEvent.ACTION_UP, 360, 400);
        Thread.sleep(1500);
        save(view, "target/screen-2-board.png");
        touch(view, MotionEvent.ACTION_DOWN, 200, 300);
        // Moves from x=200 to x=500 in 20-pixel steps, which is 16 moves, then lifts at 520. The
        // 40 ms pauses let frames run between moves.
        for (int x = 200; x < 520; x += 20) {
            touch(view, MotionEvent.ACTION_MOVE, x, 300);
            Thread.sleep(40);
        }
        touch(view, MotionEvent.ACTION_UP, 520, 300);
        Thread.sleep(1500);
        save(view, "target/screen-3-painted.png");
        activity.finish();
    }

    private static void touch(View view, int action, int x, int y) {
        // The same uptime serves as both down time and event time. The final 0 is the meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it is dispatched and must not be touched after
        // this.
        event.recycle();
    }

    private static void save(View view, String file) throws Exception {
        // The bitmap is sized to the view's laid-out size, so saving only works after layout: a
        // zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored. The path is relative to the
            // working directory, and the target folder must already exist or FileOutputStream
            // throws.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
