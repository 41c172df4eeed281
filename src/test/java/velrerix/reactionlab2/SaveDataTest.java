/*
 * Checks that a saved board and a reaction's progress are still there after a relaunch, and that
 * deleting a saved board asks first and only removes it on Yes. The tests tap a GameHarness at
 * pixel positions worked out from BoardView's layout statics, so each helper mirrors where the
 * panel draws a button or slot. launch resets two statics before it builds the harness. relaunch
 * tears the activity down through its controller before launching again, so the stored data has to
 * be read back in.
 */
package velrerix.reactionlab2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Saved boards and reaction progress kept in SaveData, driven through the game's Save panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
    private GameHarness game;

    /** Launches the game past the splash, its statics read as in a new process. */
    private void launch() {
        // These statics outlive the activity, so they are set back to their starting values before
        // each launch.
        BoardView.layoutReady = false;
        BoardView.savesState = 0;
        game = new GameHarness().toBoard();
    }

    /** Taps Save on the board screen and lets the panel open. */
    private void openSaves() {
        // The Save button's centre: after the row's left edge come two margins, the Clear button
        // and the Reactions button, then half the Save button's width.
        game.hold(GameHarness.rowLeft() + BoardView.margin * 2 + BoardView.clearButtonWidth + BoardView.reactionsButtonWidth
                + BoardView.saveButtonWidth / 2, GameHarness.menuRowMiddle(), 2);
        game.frames(15);
        // 8 is the state of the open panel. The test fails here if the tap missed or the panel was
        // not open after 15 frames.
        assertEquals(8, BoardView.savesState);
    }

    private void saveCurrent() {
        // The footer button is centred across the screen and sits halfway up a bottom strip one
        // button height plus a double margin tall.
        game.hold(BoardView.screenCenterX, BoardView.screenHeight - (BoardView.prevButtonHeight + BoardView.doubleMargin) / 2, 2);
        game.frames(35);
    }

    private int slotTop(int slot) {
        // Slot tops start below twice (header height less a margin), then three margins and the
        // list offset. Each slot adds one preview, previewCellSize × gridSize, plus three margins.
        // ShareTest.rowTop uses the same arithmetic.
        return (BoardView.headerHeight - BoardView.margin) * 2 + BoardView.margin * 3 + BoardView.slotListOffset
                + (BoardView.previewCellSize * BoardView.gridSize + BoardView.margin * 3) * slot;
    }

    private void relaunch() {
        // Pause, stop and destroy run in the order Android's lifecycle expects, so the activity
        // gets its teardown callbacks before the next launch.
        game.controller.pause().stop().destroy();
        launch();
    }

    @Test
    public void savedBoardAndFoundReactionsAreBackAfterRelaunch() {
        launch();
        game.hold(BoardView.screenCenterX, BoardView.boardPixels / 2, 3);
        // Sets progress directly to a known value that the relaunch can be checked against.
        game.board().achievements[0].progress = 160;
        openSaves();
        saveCurrent();
        assertEquals(1, BoardView.savedBoardCount);
        // Copies each column, because BoardView.cells is a static array that later play and
        // loading overwrite in place.
        int[][] saved = new int[BoardView.gridSize][];
        for (int x = 0; x < saved.length; x++) {
            saved[x] = BoardView.cells[x].clone();
        }
        String savedBoard = BoardView.savedBoards[0];

        relaunch();
        assertEquals(160, game.board().achievements[0].progress);
        assertEquals(savedBoard, BoardView.savedBoards[0]);
        openSaves();
        assertEquals(1, BoardView.savedBoardCount);
        // Hold the slot body (left of its delete icon), then release on it: the board loads.
        game.hold(BoardView.screenCenterX - BoardView.panelWidth / 2 + BoardView.margin * 2, slotTop(0) + BoardView.margin, 12);
        for (int x = 0; x < saved.length; x++) {
            assertArrayEquals(saved[x], BoardView.cells[x]);
        }
        // Guards against a vacuous pass: two empty boards would also compare equal.
        boolean painted = false;
        for (int[] column : saved) {
            for (int cell : column) {
                painted |= cell != 0;
            }
        }
        assertTrue("the stroke is on the saved board", painted);
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheBoard() throws InterruptedException {
        launch();
        openSaves();
        saveCurrent();
        // No is answered first, and the count must stay at 1.
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, BoardView.savedBoardCount);
        // Back closes the panel; reopened, it saves a second board.
        game.board().stop();
        game.frames(10);
        openSaves();
        saveCurrent();
        assertEquals(2, BoardView.savedBoardCount);

        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, BoardView.savedBoardCount);
        relaunch();
        assertEquals(1, BoardView.savedBoardCount);
        // Deleting slot 0 leaves one board. The freed second slot reads back as an empty string
        // after the relaunch, so the deletion was stored and not only applied in memory.
        assertEquals("", BoardView.savedBoards[1]);
    }

    /** Taps slot 0's delete icon, waits for the dialog the host shows from its thread, answers it. */
    private void answerDelete(int button) throws InterruptedException {
        // The delete icon's corner is the panel's right edge less one and a half margins, and the
        // slot's bottom less half a margin. The tap lands half an icon (nextButtonHeight) in from
        // that corner.
        int right = BoardView.screenCenterX + BoardView.panelWidth / 2 - BoardView.margin - BoardView.margin / 2;
        int bottom = slotTop(0) + BoardView.previewCellSize * BoardView.gridSize + BoardView.margin * 2 - BoardView.margin / 2;
        game.hold(right - BoardView.nextButtonHeight / 2, bottom - BoardView.nextButtonHeight / 2, 2);
        // The dialog comes from the game's thread, so this loop sleeps and runs posted main-looper
        // work up to 300 times, roughly three seconds, until the dialog shows. If it never
        // appears, the lines below fail.
        for (int i = 0; i < 300 && (ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
            Thread.sleep(10);
            GameHarness.idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        GameHarness.idle();
        // Frames let the panel act on the answer before the caller checks the count.
        game.frames(25);
    }
}
