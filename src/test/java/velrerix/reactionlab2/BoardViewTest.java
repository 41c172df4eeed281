/*
 * Plays the board screen through GameHarness. Each test taps or holds at points computed from
 * BoardView's public layout statics, runs a counted number of frames so that animations finish,
 * and then reads BoardView's static state, the cell grid or a drawn pixel. Board state lives in
 * statics shared by every test in the run, so launch resets the search and clears the board first.
 * Button positions are rebuilt from the same widths and row offsets the view exposes, starting at
 * GameHarness.rowLeft.
 */
package velrerix.reactionlab2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The board screen's jobs, through the launched activity: painting, the board running and
 * reacting, Pause, Rewind, Clear, Zoom, the switch, the element picker with its search, and the
 * Reactions panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardViewTest {
    private GameHarness game;
    /**
     * The left edge of the control rows, read once after launch, because every button position
     * below starts from it.
     */
    private int left;

    @Before
    public void launch() {
        // Statics outlive an activity: each test starts with no search kept from another.
        BoardView.searching = false;
        // The search text starts as this prompt. Typing later gives "Wat", not the prompt with
        // "Wat" added, so the first key replaces the prompt.
        BoardView.searchText = "Search for an element...";
        game = new GameHarness().toBoard();
        left = GameHarness.rowLeft();
        // The middle of the Clear button, the point clearEmptiesTheBoard shows emptying the board,
        // so a test starts without cells from earlier ones. The ten frames let the tap's effects
        // run.
        game.tap(left + BoardView.clearButtonWidth / 2, GameHarness.menuRowMiddle());
        game.frames(10);
    }

    @Test
    public void minusAndPlusSetTheSquareThatATouchPaints() {
        BoardView.selectedCell = GameHarness.cell("Wall");
        // Minus is the first button of the element row. Plus sits just right of the centred
        // element button, half its own width past the element button's right edge.
        int minusX = left + BoardView.minusButtonWidth / 2;
        int plusX = BoardView.screenCenterX + BoardView.elementButtonWidth / 2 + BoardView.plusButtonWidth / 2;
        int rowY = BoardView.elementRowY + BoardView.buttonHeight / 2;
        // Two presses reach size 1, which the tooltip shows as 20%: the size times 20.
        game.tap(minusX, rowY);
        game.tap(minusX, rowY);
        assertEquals(1, BoardView.drawSize);
        assertEquals("Draw size: 20%", game.board().sizeTooltip.text);
        game.paint(10, 10);
        // At size 1 a paint fills exactly one cell.
        assertEquals(1, GameHarness.count(15));
        // Five presses from 1 end at 5, which shows as 100%.
        for (int i = 0; i < 5; i++) {
            game.tap(plusX, rowY);
        }
        assertEquals(5, BoardView.drawSize);
        assertEquals("Draw size: 100%", game.board().sizeTooltip.text);
        game.paint(30, 30);
        // 26 is the earlier single cell at (10, 10) plus a 5 by 5 square around (30, 30), which
        // lies too far away to overlap it.
        assertEquals(26, GameHarness.count(15));
    }

    @Test
    public void elementsThatMeetReactAndTheReactionIsFoundOnce() {
        // The reaction starts with no progress, so any progress seen later comes from the paints
        // below.
        Achievement tree = BoardView.treeReaction;
        assertEquals(0, tree.progress);
        BoardView.selectedCell = GameHarness.cell("Wood");
        game.paint(20, 20);
        BoardView.selectedCell = GameHarness.cell("Plant");
        // The Plant square starts one draw size to the right of the Wood square, so the two lie
        // side by side.
        game.paint(20 + BoardView.drawSize, 20);
        // A product cell already exists after the one frame that each paint runs.
        assertTrue(GameHarness.count(tree.product1) > 0);
        game.frames(3);
        // Three more frames bring up this reaction's banner.
        assertSame(tree, BoardView.activeBanner);
        assertTrue(tree.progress > 1);
        // discoveredCount must equal the number of the board's reactions with any progress,
        // counted here.
        int found = 0;
        for (Achievement reaction : game.board().reactions) {
            found += reaction.progress > 0 ? 1 : 0;
        }
        assertEquals(found, BoardView.discoveredCount);
    }

    @Test
    public void pauseFreezesTheBoardAndASecondPressRunsIt() {
        BoardView.selectedCell = GameHarness.cell("Sand");
        game.paint(20, 3);
        // Pause is the first button of the control row.
        int pauseX = left + BoardView.pauseButtonWidth / 2;
        game.tap(pauseX, GameHarness.controlRowMiddle());
        game.frames(6);
        assertTrue(BoardView.paused);
        // The snapshot goes through copy, because later frames change cells in place.
        int[][] frozen = copy(BoardView.cells);
        game.frames(10);
        // Ten paused frames leave every cell as it was.
        assertTrue(java.util.Arrays.deepEquals(frozen, BoardView.cells));
        game.tap(pauseX, GameHarness.controlRowMiddle());
        game.frames(10);
        assertFalse(BoardView.paused);
        // After the second press, ten running frames leave the board different from the snapshot.
        assertFalse(java.util.Arrays.deepEquals(frozen, BoardView.cells));
    }

    @Test
    public void rewindBringsBackAnEarlierBoardAndLeavesNoReactionMarks() {
        // The hundred frames before painting give the rewind a board from before the paint to go
        // back to.
        game.frames(100);
        BoardView.selectedCell = GameHarness.cell("Sand");
        game.paint(20, 3);
        game.frames(30);
        assertTrue(GameHarness.count(1) > 0);
        // Rewind follows Pause after one margin.
        int rewindX = left + BoardView.margin + BoardView.pauseButtonWidth + BoardView.rewindButtonWidth / 2;
        game.tap(rewindX, GameHarness.controlRowMiddle());
        // 32 frames are enough for a tap's rewind to end, which rewindTimer returning to 0
        // confirms.
        game.frames(32);
        assertEquals(0, BoardView.rewindTimer);
        // The painted element is gone, so the rewind reached a board from before the paint.
        assertEquals(0, GameHarness.count(1));
        // A tap (29 steps back) and a hold of 15 frames let go both end while a wood block burns,
        // so the rewound board is full of reaction marks (148).
        assertTrue(burnAndRewind(rewindX, 97, 1));
        // A tap's rewind ends with no step after it: each mark holds the rewound board's element.
        for (int x = 0; x < BoardView.gridSize; x++) {
            for (int y = 0; y < BoardView.gridSize; y++) {
                // Each cell must match its history slot at historyIndex, the board the rewind
                // ended on.
                assertEquals(BoardView.historyCells[x][y][BoardView.historyIndex], BoardView.cells[x][y]);
            }
        }
        assertNoMarksLeft();
        // The second case burns for 55 frames and holds rewind for 15.
        assertTrue(burnAndRewind(rewindX, 55, 15));
        assertNoMarksLeft();
    }

    /** Burns a wood block from its middle, rewinds after some frames, and tells whether marks pulsed. */
    private boolean burnAndRewind(int rewindX, int frames, int held) {
        // Builds a 20 by 20 Wood block over columns 17 to 36 and rows 20 to 39, written straight
        // into cells rather than painted.
        for (int x = 17; x < 37; x++) {
            for (int y = 20; y < 40; y++) {
                BoardView.cells[x][y] = GameHarness.cell("Wood").id;
            }
        }
        // The fire starts at (26, 30), near the block's middle, so the burn is still under way
        // when the rewind comes.
        BoardView.cells[26][30] = GameHarness.cell("Fire").id;
        game.frames(frames);
        // Down and up are sent separately rather than through tap, so frames run while the button
        // is held.
        game.touch(android.view.MotionEvent.ACTION_DOWN, rewindX, GameHarness.controlRowMiddle());
        boolean pulsed = false;
        for (int i = 0; i < held; i++) {
            game.frames(1);
            // pulsing is read on every frame, because marks may show on only some frames.
            pulsed |= BoardView.pulsing;
        }
        game.touch(android.view.MotionEvent.ACTION_UP, rewindX, GameHarness.controlRowMiddle());
        // After release the rewind keeps going until rewindTimer reaches 0, and this loop follows
        // it to the end.
        while (BoardView.rewindTimer != 0) {
            game.frames(1);
            pulsed |= BoardView.pulsing;
        }
        return pulsed;
    }

    /** No mark is on the board once the rewind has ended, nor in the history six frames on. */
    private void assertNoMarksLeft() {
        assertEquals(0, GameHarness.count(148));
        // Six frames on, every slot of every cell's history is checked as well.
        game.frames(6);
        for (int[][] column : BoardView.historyCells) {
            for (int[] history : column) {
                assertFalse(java.util.Arrays.stream(history).anyMatch(cell -> cell == 148));
            }
        }
    }

    @Test
    public void clearEmptiesTheBoard() {
        BoardView.selectedCell = GameHarness.cell("Wall");
        game.paint(5, 5);
        assertNotEquals(0, GameHarness.count(15));
        // Below the button, down to the screen's foot, is no longer the button.
        game.tap(left + BoardView.clearButtonWidth / 2, BoardView.menuRowY + BoardView.buttonHeight
                + BoardView.controlRowHeight + BoardView.clearButtonHeight + BoardView.margin);
        assertNotEquals(0, GameHarness.count(15));
        game.tap(left + BoardView.clearButtonWidth / 2, GameHarness.menuRowMiddle());
        assertEquals(0, GameHarness.count(15));
        // A Tooltip is idle at state 0, so any positive state means the message is running.
        assertEquals(1, game.board().clearedTooltip.state > 0 ? 1 : 0);
        assertEquals("Cleared", game.board().clearedTooltip.text);
    }

    @Test
    public void zoomCyclesAndTheMinimapShowsTheBoardAndATouchOnItMovesTheView() {
        // Places a single cell at column 50, row 40, whose colour the minimap must show.
        BoardView.cells[50][40] = 15;
        // Zoom is the third button of the control row, after Pause, Rewind and two margins.
        int zoomX = left + BoardView.margin * 2 + BoardView.pauseButtonWidth + BoardView.rewindButtonWidth
                + BoardView.zoomButtonWidth / 2;
        game.tap(zoomX, GameHarness.controlRowMiddle());
        assertEquals(2, BoardView.zoomLevel);
        assertEquals("Zoom: 2x", game.board().zoomTooltip.text);
        assertEquals(7, BoardView.viewX);
        int cell = BoardView.minimapCellSize;
        // The minimap sits at the top right, one minimapCellSize per grid column plus one pixel
        // wide, half a margin in from the right and top edges.
        int mapLeft = BoardView.screenWidth - (cell * BoardView.gridSize + 1) - BoardView.margin / 2;
        // near allows up to 7 per channel, because the screen bitmap keeps colours as RGB_565.
        assertTrue(GameHarness.near(BoardView.cellColors[15],
                game.pixel(mapLeft + cell * 50 + cell / 2, BoardView.margin / 2 + cell * 40 + cell / 2)));
        game.tap(mapLeft + cell * 50 + cell / 2, BoardView.margin / 2 + cell / 2); // the top row paints nothing
        // The tap at column 50 leaves viewX at gridSize minus visibleCells, its largest value, and
        // the top-row tap leaves viewY at 0.
        assertEquals(BoardView.gridSize - BoardView.visibleCells, BoardView.viewX);
        assertEquals(0, BoardView.viewY);
        assertEquals(0, GameHarness.count(BoardView.selectedCell.id));
        game.tap(mapLeft + cell * 10, BoardView.margin / 2 + cell * BoardView.gridSize + 1); // just below it paints
        assertTrue(GameHarness.count(BoardView.selectedCell.id) > 0);
        // The taps for 3, 4 and 5 reach those zooms, and the last one wraps back to 1, as the
        // asserts after the loop show.
        for (int level = 3; level <= 6; level++) {
            game.tap(zoomX, GameHarness.controlRowMiddle());
            if (level == 5) { // 720 / 14 leaves a side margin; the bottom row still fills its cells
                int wood = GameHarness.cell("Wood").id;
                for (int y = 0; y < BoardView.gridSize; y++) {
                    // Fills the leftmost visible column, at viewX, with Wood from top to bottom.
                    BoardView.cells[BoardView.viewX][y] = wood;
                }
                game.frames(1);
                // x is the middle of the first visible column, past boardOffsetX. The pixel half a
                // cell above the board's foot must match the board's last pixel row, so the bottom
                // cells reach full height.
                int x = BoardView.boardOffsetX + BoardView.cellPixels / 2;
                assertEquals(game.pixel(x, BoardView.boardPixels - BoardView.cellPixels / 2),
                        game.pixel(x, BoardView.boardPixels - 1));
            }
        }
        assertEquals(1, BoardView.zoomLevel);
        assertEquals(0, BoardView.viewX);
    }

    @Test
    public void theSwitchTurnsSwitchCellsOnAndOff() {
        BoardView.selectedCell = BoardView.toggleOffCell;
        game.frames(1);
        game.paint(10, 10);
        // The switch sits at the right end of the element row: rowLeft plus the element button and
        // two minus widths, less half its own width.
        int toggleX = left + BoardView.elementButtonWidth + BoardView.minusButtonWidth * 2
                - BoardView.toggleButtonWidth / 2;
        int rowY = BoardView.elementRowY + BoardView.buttonHeight / 2;
        game.tap(toggleX, rowY);
        game.frames(10);
        assertTrue(BoardView.toggleOn);
        // After switching on, no cell holds 191 and some hold 192; switching off reverses both
        // counts, and the selected element follows the switch each time.
        assertEquals(0, GameHarness.count(191));
        assertTrue(GameHarness.count(192) > 0);
        assertSame(BoardView.toggleOnCell, BoardView.selectedCell);
        game.tap(toggleX, rowY);
        game.frames(10);
        assertFalse(BoardView.toggleOn);
        assertEquals(0, GameHarness.count(192));
        assertTrue(GameHarness.count(191) > 0);
        // Using the switch adds progress to its achievement.
        assertTrue(BoardView.toggleAchievement.progress > 0);
    }

    @Test
    public void thePickerPicksOnTapShowsInfoOnHoldAndBackKeepsTheElementBefore() {
        openPicker();
        Cell water = GameHarness.cell("Water");
        int[] tile = tile(indexOf(water));
        // A tap on the Water tile picks it, and 8 frames close the picker.
        game.tap(tile[0], tile[1]);
        game.frames(8);
        assertEquals(0, BoardView.pickerState);
        assertSame(water, BoardView.selectedCell);
        openPicker();
        tile = tile(indexOf(GameHarness.cell("Fire")));
        // This time the touch stays down for 25 frames before release.
        game.touch(android.view.MotionEvent.ACTION_DOWN, tile[0], tile[1]);
        game.frames(25);
        // The hold runs infoHold past 20, and Fire is already selected while the touch is still
        // down.
        assertTrue(BoardView.infoHold > 20);
        assertEquals("Fire", BoardView.selectedCell.name);
        game.touch(android.view.MotionEvent.ACTION_UP, tile[0], tile[1]);
        game.frames(3);
        // After release the picker is still open.
        assertEquals(6, BoardView.pickerState);
        game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.frames(8);
        assertEquals(0, BoardView.pickerState);
        // Back closes the picker and restores Water, the element selected before it opened,
        // dropping the Fire held during it.
        assertSame(water, BoardView.selectedCell);
    }

    @Test
    public void typingInTheSearchNarrowsThePickerAndAResultPaints() {
        openPicker();
        // The tap lands half a bar height in from the left column and half a bar height down from
        // the top, inside the search bar.
        game.tap(BoardView.columnLeft + BoardView.searchBarHeight / 2, BoardView.searchBarHeight / 2);
        game.frames(10);
        assertTrue(BoardView.searching);
        for (int key : new int[] {KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_T}) {
            // Each key goes through dispatchKeyEvent followed by one frame, so the letters reach
            // searchText in order.
            game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            game.frames(1);
        }
        // The first letter comes out in upper case although the keys carry no shift.
        assertEquals("Wat", BoardView.searchText);
        assertEquals("Water", BoardView.searchResults[0].name);
        assertTrue(BoardView.searchResultCount < BoardView.allCells.length);
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        game.frames(1);
        assertEquals("Wa", BoardView.searchText);
        // The top-left tile is the first result for "Wa", which must be Water.
        game.tap(BoardView.columnLeft + BoardView.tileWidth / 2, BoardView.pickerScroll + BoardView.tileHeight / 2);
        game.frames(8);
        assertEquals("Water", BoardView.selectedCell.name);
        game.paint(40, 10);
        assertTrue(GameHarness.count(BoardView.selectedCell.id) > 0);
    }

    @Test
    public void theReactionsPanelPagesAndShowsTheShareFound() {
        // Reactions is the second button of the menu row, after Clear and one margin.
        game.tap(left + BoardView.margin + BoardView.clearButtonWidth + BoardView.reactionsButtonWidth / 2,
                GameHarness.menuRowMiddle());
        game.frames(9);
        assertEquals(8, BoardView.reactionsState);
        // Next sits at the bottom right and Previous at the bottom left, both a double margin
        // above the screen's foot.
        int nextX = BoardView.screenWidth - BoardView.margin - BoardView.nextButtonWidth / 2;
        int buttonY = BoardView.screenHeight - BoardView.doubleMargin - BoardView.nextButtonHeight / 2;
        game.tap(nextX, buttonY);
        // 14 frames let a page turn finish.
        game.frames(14);
        assertEquals(1, BoardView.reactionsPage);
        game.tap(BoardView.margin + BoardView.prevButtonWidth / 2, buttonY);
        game.frames(14);
        assertEquals(0, BoardView.reactionsPage);
        game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.frames(9);
        // Back closes the panel within 9 frames.
        assertEquals(0, BoardView.reactionsState);
    }

    private void openPicker() {
        // The element button is centred in its row, so its middle lies at screenCenterX.
        game.tap(BoardView.screenCenterX, BoardView.elementRowY + BoardView.buttonHeight / 2);
        game.frames(8);
        assertEquals(6, BoardView.pickerState);
    }

    private static int indexOf(Cell cell) {
        return java.util.Arrays.asList(BoardView.allCells).indexOf(cell);
    }

    /** The middle of the picker tile at an index of the full list, while it shows from the top. */
    private static int[] tile(int index) {
        // Tiles run three to a row: index % 3 picks the column's left edge, and index / 3 rows
        // step down by a tile height plus half a margin. For example, index 4 is the middle column
        // of the second row.
        int[] columns = {BoardView.columnLeft, BoardView.columnMiddle, BoardView.columnRight};
        return new int[] {columns[index % 3] + BoardView.tileWidth / 2,
                BoardView.pickerScroll + index / 3 * (BoardView.tileHeight + BoardView.margin / 2) + BoardView.tileHeight / 2};
    }

    private static int[][] copy(int[][] cells) {
        int[][] copy = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            // clone copies each column's ints, so the snapshot keeps its values while the board
            // changes.
            copy[i] = cells[i].clone();
        }
        return copy;
    }
}
