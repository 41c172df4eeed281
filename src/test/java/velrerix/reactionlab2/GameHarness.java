package velrerix.reactionlab2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import velrerix.app.ui.GameView;

/**
 * Runs the game for a test: the launcher activity with its own frame loop stopped, so that the
 * test runs frames one at a time and sends touches to the game's view between them.
 */
final class GameHarness {
    final ActivityController<ReactionLabActivity> controller;
    final ReactionLabActivity activity;
    final GameView view;

    GameHarness() {
        controller = Robolectric.buildActivity(ReactionLabActivity.class).setup();
        activity = controller.get();
        view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.pause();
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            activity.getStateManager().update();
        }
    }

    /**
     * Lets the fade-in end, taps the splash away if it shows, and waits for the controls.
     */
    GameHarness toBoard() {
        frames(22);
        if (BoardView.splashTimer == 20) {
            tap(BoardView.screenCenterX, BoardView.screenHeight / 2);
        }
        frames(25);
        return this;
    }

    void tap(int x, int y) {
        hold(x, y, 1);
        frames(1);
    }

    /** Touches for a number of frames, then lets go and runs one more. */
    void hold(int x, int y, int held) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(held);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the UI work that the host's threads posted, such as showing a dialog. */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    BoardView board() {
        return (BoardView) activity.getStateManager();
    }

    /** Taps the middle of a board cell at zoom 1. */
    void paint(int col, int row) {
        tap(BoardView.boardOffsetX + col * BoardView.cellPixels + BoardView.cellPixels / 2,
                row * BoardView.cellPixels + BoardView.cellPixels / 2);
    }

    static Cell cell(String name) {
        for (Cell cell : BoardView.allCells) {
            if (cell.name.equals(name)) {
                return cell;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** How many board cells hold the id. */
    static int count(int id) {
        int found = 0;
        for (int x = 0; x < BoardView.gridSize; x++) {
            for (int y = 0; y < BoardView.gridSize; y++) {
                if (BoardView.cells[x][y] == id) {
                    found++;
                }
            }
        }
        return found;
    }

    /** The left edge of the control rows. */
    static int rowLeft() {
        return BoardView.screenCenterX - BoardView.elementButtonWidth / 2 - BoardView.minusButtonWidth;
    }

    /** The middle of the pause, rewind and zoom row. */
    static int controlRowMiddle() {
        return BoardView.pauseRowY + BoardView.buttonHeight + BoardView.controlRowHeight / 2;
    }

    /** The middle of the clear, reactions, save and share row. */
    static int menuRowMiddle() {
        return BoardView.menuRowY + BoardView.buttonHeight + BoardView.controlRowHeight + BoardView.menuButtonHeight / 2;
    }

    /** Whether two colours match as closely as the RGB_565 screen bitmap keeps them. */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    int pixel(int x, int y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }
}
