package velrerix.reactionlab2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import velrerix.app.ui.GameView;

/**
 * Saved boards and reaction progress kept in SaveData, driven through the game's Save panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
    private ActivityController<ReactionLabActivity> controller;
    private GameView view;
    private BoardView board;

    /** Launches the game with its frame loop stopped, past the splash; statics read as in a new process. */
    private void launch() {
        BoardView.layoutReady = false;
        BoardView.savesState = 0;
        controller = Robolectric.buildActivity(ReactionLabActivity.class).setup();
        view = (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        view.pause();
        board = (BoardView) controller.get().getStateManager();
        frames(25);
        if (BoardView.splashTimer == 20) {
            tap(BoardView.screenCenterX, BoardView.boardPixels / 2, 2);
            frames(25);
        }
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            board.update();
        }
    }

    private void touch(int action, int x, int y) {
        // Game coordinates are screen bitmap pixels; the view may be laid out at another size.
        float sx = view.getWidth() > 0 ? (float) view.getWidth() / BoardView.screenWidth : 1f;
        float sy = view.getHeight() > 0 ? (float) view.getHeight() / BoardView.screenHeight : 1f;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * sx, y * sy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(int x, int y, int held) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(held);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** Taps Save on the board screen and lets the panel open. */
    private void openSaves() {
        tap(BoardView.screenCenterX - BoardView.elementButtonWidth / 2 - BoardView.minusButtonWidth + BoardView.margin
                + BoardView.clearButtonWidth + BoardView.margin + BoardView.reactionsButtonWidth
                + BoardView.saveButtonWidth / 2, BoardView.menuRowY + BoardView.buttonHeight + BoardView.controlRowHeight
                + BoardView.menuButtonHeight / 2, 2);
        frames(15);
        assertEquals(8, BoardView.savesState);
    }

    private void saveCurrent() {
        tap(BoardView.screenCenterX, BoardView.screenHeight - (BoardView.prevButtonHeight + BoardView.doubleMargin) / 2, 2);
        frames(35);
    }

    private int slotTop(int slot) {
        return (BoardView.headerHeight - BoardView.margin) * 2 + BoardView.margin * 3 + BoardView.slotListOffset
                + (BoardView.previewCellSize * BoardView.gridSize + BoardView.margin * 3) * slot;
    }

    private void relaunch() {
        controller.pause().stop().destroy();
        launch();
    }

    @Test
    public void savedBoardAndFoundReactionsAreBackAfterRelaunch() {
        launch();
        tap(BoardView.screenCenterX, BoardView.boardPixels / 2, 3);
        board.achievements[0].progress = 160;
        openSaves();
        saveCurrent();
        assertEquals(1, BoardView.savedBoardCount);
        int[][] saved = new int[BoardView.gridSize][];
        for (int x = 0; x < saved.length; x++) {
            saved[x] = BoardView.cells[x].clone();
        }
        String savedBoard = BoardView.savedBoards[0];

        relaunch();
        assertEquals(160, board.achievements[0].progress);
        assertEquals(savedBoard, BoardView.savedBoards[0]);
        openSaves();
        assertEquals(1, BoardView.savedBoardCount);
        // Hold the slot body (left of its delete icon), then release on it: the board loads.
        tap(BoardView.screenCenterX - BoardView.panelWidth / 2 + BoardView.margin * 2, slotTop(0) + BoardView.margin, 12);
        for (int x = 0; x < saved.length; x++) {
            assertArrayEquals(saved[x], BoardView.cells[x]);
        }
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
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, BoardView.savedBoardCount);
        // Back closes the panel; reopened, it saves a second board.
        board.stop();
        frames(10);
        openSaves();
        saveCurrent();
        assertEquals(2, BoardView.savedBoardCount);

        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, BoardView.savedBoardCount);
        relaunch();
        assertEquals(1, BoardView.savedBoardCount);
        assertEquals("", BoardView.savedBoards[1]);
    }

    /** Taps slot 0's delete icon, waits for the dialog the host shows from its thread, answers it. */
    private void answerDelete(int button) throws InterruptedException {
        int right = BoardView.screenCenterX + BoardView.panelWidth / 2 - BoardView.margin - BoardView.margin / 2;
        int bottom = slotTop(0) + BoardView.previewCellSize * BoardView.gridSize + BoardView.margin * 2 - BoardView.margin / 2;
        tap(right - BoardView.nextButtonHeight / 2, bottom - BoardView.nextButtonHeight / 2, 2);
        for (int i = 0; i < 300 && (ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frames(25);
    }
}
