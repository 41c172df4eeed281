/*
 * Runs the game's cell engine directly on the static BoardView grid, with no screen. Most tests
 * write cell ids, call BoardUtil.tick a fixed number of times and count cells by id from a given
 * row down. Because the grid is static and shared, clearBoard zeroes cells, timers and states over
 * gridSize + 1 columns and rows, unpauses and resets Simulation before every test. Brush's
 * placement, enclosure, connection and highlight checks run on hand-built walls.
 */
package velrerix.reactionlab2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine on the catalogue's elements: movement per kind, reactions, and the Brush tests the
 * board drawing relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulationTest {
    private static final int N = BoardView.gridSize;
    private int[][] cells;

    @Before
    public void clearBoard() {
        cells = BoardView.cells;
        // Runs to N inclusive, so the extra column and row past the grid are cleared too.
        for (int x = 0; x <= N; x++) {
            for (int y = 0; y <= N; y++) {
                cells[x][y] = 0;
                BoardView.cellTimers[x][y] = 0;
                BoardView.cellStates[x][y] = 0;
            }
        }
        BoardView.paused = false;
        Simulation.reset(false);
    }

    private static int id(String name) {
        // An unknown name throws an AssertionError that carries the name.
        for (Cell type : BoardView.cellTypes) {
            if (type.name.equals(name)) {
                return type.id;
            }
        }
        throw new AssertionError(name);
    }

    private static void run(int steps) {
        for (int i = 0; i < steps; i++) {
            BoardUtil.tick();
        }
    }

    /**
     * Counts cells equal to value in rows fromRow through N-1 across all N columns. count(v, 0)
     * covers the whole grid.
     */
    private int count(int value, int fromRow) {
        int n = 0;
        for (int x = 0; x < N; x++) {
            for (int y = fromRow; y < N; y++) {
                if (cells[x][y] == value) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void sandFallsAndPilesOnAWallThatStays() {
        int sand = id("Sand");
        int wall = id("Wall");
        // A 20-cell shelf on row 40 from x=17 to x=36, with a column of 20 sand cells above it at
        // x=27 in rows 0 to 19.
        for (int x = 17; x < 37; x++) {
            cells[x][40] = wall;
        }
        for (int y = 0; y < 20; y++) {
            cells[27][y] = sand;
        }
        run(150);
        assertEquals(20, count(sand, 0));
        assertEquals(20, count(wall, 40));
        // Everything sits on the shelf, and it has slid off into a pile, not a column.
        assertEquals(20, count(sand, 30) - count(sand, 40));
        // Sand at 27,39 but not at 27,30, with 26,39 and 28,39 filled, shows the column has spread
        // into a lower, wider heap.
        assertTrue(cells[27][39] == sand && cells[27][30] != sand);
        assertTrue(cells[26][39] == sand && cells[28][39] == sand);
    }

    @Test
    public void waterSpreadsIntoALayer() {
        int water = id("Water");
        Brush.place(water, 27, 10, 4);
        run(400);
        // The bottom row alone (fromRow N-1) must hold 16 water cells after 400 ticks.
        assertEquals(16, count(water, N - 1));
    }

    @Test
    public void steamRises() {
        int steam = id("Steam");
        Brush.place(steam, 27, N - 2, 2);
        run(300);
        // All 4 steam cells remain, and none is at row 5 or below.
        assertEquals(4, count(steam, 0));
        assertEquals(0, count(steam, 5));
    }

    @Test
    public void fireBurnsOut() {
        // One fire cell on the bottom row, with nothing around it. After 300 ticks there is no
        // fire anywhere.
        cells[10][N - 1] = id("Fire");
        run(300);
        assertEquals(0, count(id("Fire"), 0));
    }

    @Test
    public void reactionTurnsBothCellsAndIsFoundOnce() {
        int water = id("Water");
        int fire = id("Fire");
        // find(fire, water) gives the reaction's achievement. From progress 0, a single tick with
        // the cells side by side raises it to 1.
        Achievement rule = Achievement.find(fire, water);
        assertNotNull(rule);
        rule.progress = 0;
        cells[20][N - 1] = water;
        cells[21][N - 1] = fire;
        BoardUtil.tick();
        assertEquals(1, rule.progress);
        // Both cells are flagged and neither element is left. A single Steam cell sits in the two
        // bottom rows.
        assertTrue(BoardView.cellFlags[20][N - 1] && BoardView.cellFlags[21][N - 1]);
        assertEquals(0, count(water, 0));
        assertEquals(0, count(fire, 0));
        assertEquals(1, count(id("Steam"), N - 2));

        // Vertical contact reacts too, and an achievement already at 160 stays at 160.
        rule.progress = 160;
        cells[30][N - 1] = fire;
        cells[30][N - 2] = water;
        BoardUtil.tick();
        assertEquals(160, rule.progress);
        assertEquals(0, count(fire, 0));
    }

    @Test
    public void pausedBoardStandsStill() {
        int sand = id("Sand");
        cells[5][5] = sand;
        // While paused, ten ticks leave the sand at 5,5. One tick after unpausing moves it down to
        // 5,6.
        BoardView.paused = true;
        run(10);
        assertEquals(sand, cells[5][5]);
        BoardView.paused = false;
        BoardUtil.tick();
        assertEquals(sand, cells[5][6]);
    }

    @Test
    public void switchedOnHeaterWarmsUpAndBoilsWater() {
        int wall = id("Wall");
        cells[10][N - 1] = 192;
        // The raw id 192 sits between walls with water above it. After 170 ticks the cell holds
        // 196 and no water is left anywhere.
        cells[9][N - 1] = cells[11][N - 1] = cells[9][N - 2] = cells[11][N - 2] = wall;
        cells[10][N - 2] = id("Water");
        run(170);
        assertEquals(196, cells[10][N - 1]);
        assertEquals(0, count(id("Water"), 0));
    }

    @Test
    public void wormholeIsEnclosedOnlyByAClosedWall() {
        int wall = id("Wall");
        for (int i = 10; i <= 20; i++) {
            // A closed square wall spanning 10 to 20 on both axes, with id 35 at its centre.
            cells[i][10] = cells[i][20] = cells[10][i] = cells[20][i] = wall;
        }
        cells[15][15] = 35;
        assertTrue(Brush.isEnclosed(35, wall, 15, 15));
        // A diagonal gap does not let the inside out; a gap in the wall does.
        cells[20][20] = 0;
        assertTrue(Brush.isEnclosed(35, wall, 15, 15));
        cells[20][15] = 0;
        assertFalse(Brush.isEnclosed(35, wall, 15, 15));
        assertFalse(Brush.isEnclosed(35, wall, 12, 12));
    }

    @Test
    public void wallIsConnectedOnlyWhereItTouchesEmptySpace() {
        // Id 15 is placed with size 3 at 10,10. Point 9,10 counts as connected and 10,10 does not,
        // and a block in the 0,0 corner is not connected at 0,0.
        Brush.place(15, 10, 10, 3);
        assertTrue(Brush.isConnected(15, 0, 9, 10));
        assertFalse(Brush.isConnected(15, 0, 10, 10));
        // The edge of the grid is not empty space.
        Brush.place(15, 0, 0, 3);
        assertFalse(Brush.isConnected(15, 0, 0, 0));
    }

    @Test
    public void placeClipsToTheGridAndErases() {
        int sand = id("Sand");
        // Size 5 at the last cell leaves 9 sand cells inside the grid and none in the extra column
        // or row at index N. Placing 0 with size 2 then erases exactly one.
        Brush.place(sand, N - 1, N - 1, 5);
        assertEquals(9, count(sand, 0));
        for (int i = 0; i <= N; i++) {
            assertEquals(0, cells[N][i]);
            assertEquals(0, cells[i][N]);
        }
        Brush.place(0, N - 1, N - 1, 2);
        assertEquals(8, count(sand, 0));
    }

    @Test
    public void overlayLevelsFallOffWithDistance() {
        // The level is 4 at distance 0 and at distance 1 (diagonally too), 3 at distance 2, 1 at
        // distance 4 and 0 at distance 5 along y.
        cells[20][20] = 43;
        Brush.updateYellowHighlights();
        int[] row = BoardView.yellowHighlights[20];
        assertEquals(4, row[20]);
        assertEquals(4, BoardView.yellowHighlights[21][21]);
        assertEquals(3, row[22]);
        assertEquals(1, row[24]);
        assertEquals(0, row[25]);
    }
}
