/*
 * Drives the Share panel end to end against ShareServer: uploading a board in one launch and
 * loading it in another, the dialogs that gate the list and an upload, and reporting and paging.
 * Each frame runs on the single gameThread while the test thread polls. On each poll, idle runs
 * posted main-thread work, fills in and accepts the description prompt, and accepts the
 * disclaimer, so a frame that is waiting on a dialog can finish. until repeats frames until a
 * condition holds or 300 tries pass, and expectDialog and expectGate build on it. serve sets the
 * share.server property to the running server, and calling it again swaps the server mid-test.
 */
package velrerix.reactionlab2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShareServer;

/**
 * The Share panel against the stand-in share server (stubs/ShareServer.java) on a free port,
 * driven by touches. Frames run on their own thread, as the view's loop runs them, because the
 * description prompt holds its frame until the dialog is answered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * A single thread, so frames never overlap. tearDown shuts it down.
     */
    private final ExecutorService gameThread = Executors.newSingleThreadExecutor();
    private GameHarness game;
    private ShareServer server;
    /** Typed into the description prompt whenever it shows. */
    private String description = "Volcano";

    @After
    public void tearDown() {
        // shutdownNow also interrupts any frame still running when the test ends.
        gameThread.shutdownNow();
        server.stop();
    }

    private void serve(String... args) throws Exception {
        // The previous server is stopped before another starts. With port 0 each new server gets a
        // fresh free port, and the property is rewritten to match it.
        if (server != null) {
            server.stop();
        }
        server = ShareServer.start(args);
        System.setProperty("share.server", "http://localhost:" + server.port() + "/");
    }

    private void launch() {
        game = new GameHarness().toBoard();
        BoardView.shareUnlocked = 1; // past the 75 % lock
        // The page is static too, so each launch opens the list at page 0.
        BoardView.sharePage = 0;
    }

    private void frame() throws Exception {
        // The frame runs on gameThread while this thread polls every 2 ms, running posted work and
        // answering dialogs. get then rethrows any exception the frame threw.
        Future<?> done = gameThread.submit(() -> game.frames(1));
        while (!done.isDone()) {
            idle();
            Thread.sleep(2);
        }
        done.get();
        idle();
    }

    /** Runs what the host posted; accepts the disclaimer and answers the description prompt. */
    private void idle() {
        GameHarness.idle();
        // The description prompt takes priority: when it shows, its text field gets description
        // and it is accepted. The disclaimer is then left for a later call.
        AlertDialog prompt = showing("Enter a short description.");
        if (prompt != null) {
            ((EditText) shadowOf(prompt).getView()).setText(description);
        }
        press(prompt != null ? prompt : showing("Disclaimer:"));
    }

    private static void press(AlertDialog dialog) {
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            GameHarness.idle();
        }
    }

    private static AlertDialog showing(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches the exact title among dialogs that are still showing. String.valueOf turns a
            // missing title into "null", which none of the titles passed here equal.
            if (d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only progress dialogs count, such as the "One moment..." shown while the list loads.
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void until(BooleanSupplier done) throws Exception {
        // Each try runs a frame and sleeps 5 ms, for at most 300 tries. The condition is checked
        // once more afterwards, so a timeout fails with "timed out".
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            frame();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the dialog, checks its message holds the text, and presses OK. */
    private void expectDialog(String title, String text) throws Exception {
        until(() -> showing(title) != null);
        // Passing an empty text checks only the title.
        String message = String.valueOf(shadowOf(showing(title)).getMessage());
        assertTrue(message, message.contains(text));
        press(showing(title));
    }

    /** Taps Share; the dialog shows instead of the list, and OK closes the panel. */
    private void expectGate(String title, String text) throws Exception {
        tapShare();
        expectDialog(title, text);
        // shareState 0 means the panel has closed.
        until(() -> BoardView.shareState == 0);
    }

    private void tap(int x, int y) throws Exception {
        // The down and the up each get a frame of their own, so the game sees the press and the
        // release in separate frames.
        game.touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        game.touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    private void tapShare() throws Exception {
        // The Share button's centre: three margins, two Clear widths and the Reactions width from
        // the row's left edge, plus half the Share width.
        tap(GameHarness.rowLeft() + BoardView.margin * 3 + BoardView.clearButtonWidth * 2
                + BoardView.reactionsButtonWidth + BoardView.shareButtonWidth / 2, GameHarness.menuRowMiddle());
    }

    /** Taps Share and waits for the list. */
    private void openShare() throws Exception {
        tapShare();
        // 8 is the state in which the list shows.
        until(() -> BoardView.shareState == 8);
        for (int i = 0; i < 3; i++) {
            frame();
        }
    }

    private void tapFooter(int x) throws Exception {
        tap(x, BoardView.screenHeight - (BoardView.prevButtonHeight + BoardView.doubleMargin) / 2);
    }

    private static int rowTop(int row) {
        // The same slot arithmetic as SaveDataTest.slotTop: a header block, then one preview plus
        // three margins for each row.
        return (BoardView.headerHeight - BoardView.margin) * 2 + BoardView.margin * 3 + BoardView.slotListOffset
                + (BoardView.margin * 3 + BoardView.previewCellSize * BoardView.gridSize) * row;
    }

    /** A board holding only a wall across row y; -1 empties it. */
    private static void wall(int y) {
        for (int[] column : BoardView.cells) {
            Arrays.fill(column, 0);
        }
        // Keeping y >= 0 in the loop condition is what lets -1 leave the board empty after the
        // clear.
        for (int x = 0; y >= 0 && x < BoardView.gridSize; x++) {
            // Cells are indexed [x][y], so this fills row y across every column.
            BoardView.cells[x][y] = GameHarness.cell("Wall").id;
        }
    }

    /** The board as a shared row, in the game's upload format. */
    private static String row(String title) {
        // Columns are the outer loop and rows the inner one, with '|' before every value, so a
        // grid of N gives N*N values after the title.
        StringBuilder row = new StringBuilder(title);
        for (int x = 0; x < BoardView.gridSize; x++) {
            for (int y = 0; y < BoardView.gridSize; y++) {
                row.append('|').append(BoardView.cells[x][y]);
            }
        }
        return row.toString();
    }

    @Test
    public void boardSharedInOneLaunchIsListedAndLoadedInAnother() throws Exception {
        // Port 0 asks the system for a free port.
        serve("0");
        launch();
        wall(5);
        // gridSize + 1 columns are copied, because the cells array has a column beyond the grid
        // (SimulationTest clears index gridSize too). The whole array is compared after loading.
        int[][] shared = new int[BoardView.gridSize + 1][];
        for (int x = 0; x < shared.length; x++) {
            shared[x] = BoardView.cells[x].clone();
        }
        openShare();
        tapFooter(BoardView.screenCenterX);
        until(() -> BoardView.saveMessageTimer == 30); // "Uploading..." then "Shared"
        assertEquals(1, server.boards.size());
        // Only the end is checked: the description after "^^" followed by the cells. Whatever
        // comes before that is not compared.
        assertTrue(server.boards.get(0).endsWith("^^Volcano" + row("")));

        // A second launch in the same test. The server, and the board it stored, stay up.
        launch();
        // The board is emptied so that the final comparison proves the load put the wall back.
        wall(-1);
        openShare();
        until(() -> !progressShowing()); // "One moment..." goes once the list is read
        assertEquals("Volcano", BoardView.boardDescriptions[0]);
        int y = rowTop(0) + BoardView.margin;
        // Pressed for ten frames, then released on the row. The release loads the board and closes
        // the panel, which until waits for.
        game.touch(MotionEvent.ACTION_DOWN, BoardView.screenCenterX, y);
        for (int i = 0; i < 10; i++) {
            frame();
        }
        game.touch(MotionEvent.ACTION_UP, BoardView.screenCenterX, y);
        until(() -> BoardView.shareState == 0);
        assertArrayEquals(shared, BoardView.cells);
    }

    @Test
    public void gatesBeforeTheListShowTheirDialogs() throws Exception {
        serve("0");
        launch();
        // Both are reset so the completion lock applies.
        BoardView.shareUnlocked = 0;
        BoardView.discoveredCount = 0;
        expectGate("Locked...", "Reach 75% completion");
        BoardView.shareUnlocked = 1;
        // With no server listening the connection fails. Each later gate gets a fresh server with
        // one option changed.
        server.stop();
        expectGate("There was a problem connecting.", "issue with your network");
        // --version=2.0 makes the /version answer differ from the server's default.
        serve("0", "--version=2.0");
        expectGate("Looks like a new version of ReactionLab 2 is available.", "update before going online");
        serve("0", "--blocked=" + BoardView.playerName);
        // The ban message shows the player's name without its ~/ and /~ marks, so they are
        // stripped before matching.
        expectGate("You've been banned.", BoardView.playerName.replace("~/", "").replace("/~", ""));
    }

    @Test
    public void gatesOnUploadShowTheirDialogs() throws Exception {
        // --limit=-1 makes /limit answer a negative number, and the upload then draws the
        // daily-limit dialog.
        serve("0", "--limit=-1");
        launch();
        wall(5);
        openShare();
        tapFooter(BoardView.screenCenterX);
        expectDialog("Woah there!", "wait until tomorrow");
        // stop runs on gameThread, where frames run, and get waits for it to finish.
        gameThread.submit(() -> game.activity.getStateManager().stop()).get(); // Back closes the panel
        until(() -> BoardView.shareState == 0);

        serve("0");
        // Row 9 is used only to build the other row. The board goes back to a wall at row 5 before
        // the list loads.
        wall(9);
        String other = row("USA - Mon, Jan 1, 2024^^other");
        wall(5);
        // Rows are served in list order, so the board with the wall at row 5 comes first, followed
        // by three copies of the row 9 board.
        server.boards.addAll(List.of(row("USA - Mon, Jan 1, 2024^^same"), other, other, other));
        openShare();
        wall(7);
        // The description contains '|', the upload format's separator, and draws the
        // forbidden-characters dialog.
        description = "a|b";
        tapFooter(BoardView.screenCenterX);
        expectDialog("Woah there!", "characters or phrases");
        // Back to the row 5 wall, matching the listed "same" board, which draws the
        // recently-shared dialog.
        wall(5);
        description = "Volcano";
        tapFooter(BoardView.screenCenterX);
        expectDialog("Woah there!", "recently been shared");
        // An empty board shows no dialog, only the countdown, and no upload reaches the server,
        // which still holds its four rows.
        wall(-1);
        tapFooter(BoardView.screenCenterX);
        frame();
        assertTrue(BoardView.shareAnimCount > 90); // the "Nothing to share" countdown
        assertEquals(4, server.boards.size());
    }

    @Test
    public void reportIsSentOnceFromTheNextPageAndPagingEndsAtAnEmptyPage() throws Exception {
        serve("0");
        launch();
        // slotsPerPage + 1 rows are appended in order, so board slotsPerPage is the last row the
        // server holds and the only one on page 1.
        for (int i = 0; i <= BoardView.slotsPerPage; i++) {
            wall(i);
            server.boards.add(row("UK - Mon, Jan 1, 2024^^board " + i));
        }
        openShare();
        tapFooter(BoardView.margin + BoardView.prevButtonWidth / 2); // the forward arrow
        until(() -> BoardView.sharePage == 1 && BoardView.prevPageAnim == 0);
        assertEquals("board " + BoardView.slotsPerPage, BoardView.boardDescriptions[0]);
        // The report icon sits half an icon in from the panel's right edge less one and a half
        // margins, and from the row's bottom less half a margin, the same spot as the save slot's
        // delete icon.
        int x = BoardView.screenCenterX + BoardView.panelWidth / 2 - BoardView.margin * 3 / 2
                - BoardView.nextButtonHeight / 2;
        int y = rowTop(0) + BoardView.margin * 2 + BoardView.previewCellSize * BoardView.gridSize - BoardView.margin / 2
                - BoardView.nextButtonHeight / 2;
        // The same row is reported twice. The first answer thanks the player, the second refuses,
        // and the server records only one report.
        for (String toast : new String[] {"Thanks, this has been reported.", "You've already reported this."}) {
            tap(x, y);
            expectDialog("Report this as offensive?", "");
            until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(1, server.reports.size());
        // The recorded report carries the data of the row shown on page 1.
        assertTrue(server.reports.get(0).contains("^^board " + BoardView.slotsPerPage + "|"));
        // Paging to older boards ends at the first empty page: its forward arrow is gone.
        tapFooter(BoardView.margin + BoardView.prevButtonWidth / 2);
        until(() -> BoardView.sharePage == 2 && BoardView.prevPageAnim == 0);
        // Page 2 is empty, so a further forward tap starts no page animation.
        tapFooter(BoardView.margin + BoardView.prevButtonWidth / 2);
        frame();
        assertEquals(0, BoardView.prevPageAnim);
        // Goes back from page 2 to 1, then to 0, waiting each time for both the page number and
        // its animation to settle.
        for (int page = 1; page >= 0; page--) {
            int back = page;
            tapFooter(BoardView.screenWidth - (BoardView.nextButtonWidth + BoardView.margin) / 2); // the back arrow
            until(() -> BoardView.sharePage == back && BoardView.nextPageAnim == 0);
        }
        assertEquals("board 0", BoardView.boardDescriptions[BoardView.slotsPerPage - 1]);
    }
}
