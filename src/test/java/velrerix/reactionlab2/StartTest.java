/*
 * Launches the game with the view's own frame loop running and checks the screen by sampling
 * pixels: first the splash, then, after a tap, the board and the controls below it. Before each
 * check the test resumes the view, waits in real time for static flags, then pauses it, so the
 * pixels stay still while they are sampled.
 */
package velrerix.reactionlab2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launchShowsTheSplashThenTheBoardWithItsControls() throws Exception {
        GameHarness game = new GameHarness();
        game.view.resume();
        // layoutReady with fadeIn at 0 means the splash is laid out and fully faded in.
        waitFor(() -> BoardView.layoutReady && BoardView.fadeIn == 0);
        game.view.pause();
        // The splash: the logo over a dimmed screen.
        assertEquals(20, BoardView.splashTimer);
        int logoX = BoardView.screenCenterX;
        // Centred across the screen, 20 pixels below a point half a logo width above the board's
        // centre line.
        int logoY = BoardView.boardPixels / 2 - BoardView.logoWidth / 2 + 20;
        // Only the blue channel is checked, and it must be above 60.
        assertTrue(Color.blue(game.pixel(logoX, logoY)) > 60);
        game.view.resume();
        game.touch(android.view.MotionEvent.ACTION_DOWN, logoX, logoY);
        // Waits between the down and the up until the splash timer starts falling.
        waitFor(() -> BoardView.splashTimer < 20);
        game.touch(android.view.MotionEvent.ACTION_UP, logoX, logoY);
        waitFor(() -> BoardView.splashTimer == 0 && !BoardView.dirty);
        // Once the splash timer is 0 and nothing is dirty, a further 300 ms gives the loop time to
        // draw before pausing.
        Thread.sleep(300);
        game.view.pause();
        assertEquals(0, BoardView.splashTimer);
        // The board, and the controls below it: the element button in the element's colour,
        // Pause and the menu buttons raised in grey.
        assertTrue(GameHarness.near(Color.rgb(16, 16, 16), game.pixel(BoardView.screenCenterX, BoardView.boardPixels / 2)));
        int elementY = BoardView.elementRowY + BoardView.buttonHeight / 4;
        assertTrue(GameHarness.near(BoardView.selectedCell.color, game.pixel(BoardView.screenCenterX, elementY)));
        int grey = Color.rgb(112, 112, 112);
        // Sampled 4 pixels inside the row's left edge and 4 below the Pause button's bottom, where
        // the grey raised edge shows.
        assertTrue(GameHarness.near(grey, game.pixel(GameHarness.rowLeft() + 4, BoardView.pauseRowY + BoardView.buttonHeight + 4)));
        assertTrue(GameHarness.near(grey, game.pixel(GameHarness.rowLeft() + 4,
                BoardView.menuRowY + BoardView.buttonHeight + BoardView.controlRowHeight + 4)));
    }

    /** Waits, for at most a minute, while the view's own frame loop runs. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 600 tries of 100 ms make the minute. On a timeout, the final assertTrue fails.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
