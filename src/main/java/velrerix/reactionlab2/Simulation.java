package velrerix.reactionlab2;

/**
 * The engine that moves the board one step at a time. Each step first lets every pair of
 * neighbouring elements (side by side or one above the other) react by its rule, then moves each
 * element as its kind does (Cell.kind). Ids above 500 are drawn-only cells and neither move nor react.
 */
public class Simulation {
    /** The movement kind of each id, read from BoardView.cellTypes. */
    private static int[] kinds;
    /** Cells already moved into (or out of) this step, so nothing moves twice. */
    private static boolean[][] moved;
    /** The sideways sweep direction alternates each step so nothing drifts one way. */
    private static boolean leftToRight;

    /**
     * Starts the engine afresh: clears the reaction marks; loading (a stored board is about to
     * replace the cells) also drops the per-cell timers and states of the old board. After Clear
     * (loading false) the caller has already emptied cells, timers and states.
     */
    static void reset(boolean loading) {
        for (int x = 0; x < BoardView.gridSize; x++) {
            for (int y = 0; y < BoardView.gridSize; y++) {
                BoardView.cellFlags[x][y] = false;
                if (loading) {
                    BoardView.cellTimers[x][y] = 0;
                    BoardView.cellStates[x][y] = 0;
                }
            }
        }
    }

    /** One step of the board: reactions, then movement. */
    static void step() {
        int n = BoardView.gridSize;
        int[][] cells = BoardView.cells;
        boolean[][] flags = BoardView.cellFlags;
        if (kinds == null) {
            kinds = new int[501];
            for (Cell type : BoardView.cellTypes) {
                kinds[type.id] = type.kind;
            }
        }
        if (moved == null || moved.length != n) {
            moved = new boolean[n][n];
        }
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                flags[x][y] = false;
                moved[x][y] = false;
            }
        }
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                if (x + 1 < n) {
                    react(x, y, x + 1, y);
                }
                if (y + 1 < n) {
                    react(x, y, x, y + 1);
                }
            }
        }
        leftToRight = !leftToRight;
        for (int y = n - 1; y >= 0; y--) {
            for (int i = 0; i < n; i++) {
                int x = leftToRight ? i : n - 1 - i;
                int v = cells[x][y];
                if (v > 0 && v <= 500 && !moved[x][y]) {
                    move(x, y, v);
                }
            }
        }
    }

    /**
     * Applies the rule for the elements at two neighbouring cells, if there is one and neither has
     * reacted this step: both become the rule's products, are marked in cellFlags, and the rule's
     * achievement is found the first time.
     */
    private static void react(int x1, int y1, int x2, int y2) {
        int[][] cells = BoardView.cells;
        int a = cells[x1][y1];
        int b = cells[x2][y2];
        if (a <= 0 || b <= 0 || a > 500 || b > 500 || BoardView.cellFlags[x1][y1] || BoardView.cellFlags[x2][y2]) {
            return;
        }
        Achievement rule = Achievement.find(a, b);
        if (rule == null) {
            return;
        }
        boolean inOrder = a == rule.first;
        become(x1, y1, inOrder ? rule.product1 : rule.product2);
        become(x2, y2, inOrder ? rule.product2 : rule.product1);
        if (rule.progress == 0) {
            rule.progress = 1;
        }
    }

    private static void become(int x, int y, int value) {
        if (BoardView.cells[x][y] != value) {
            BoardView.cells[x][y] = value;
            BoardView.cellTimers[x][y] = 0;
            BoardView.cellStates[x][y] = 0;
        }
        BoardView.cellFlags[x][y] = true;
    }

    private static void move(int x, int y, int v) {
        Dice dice = BoardView.dice;
        int side = dice.nextInt(2) == 0 ? -1 : 1;
        switch (kinds[v]) {
            case Cell.POWDER:
                if (!moveTo(x, y, x, y + 1, Cell.POWDER) && !moveTo(x, y, x + side, y + 1, Cell.POWDER)) {
                    moveTo(x, y, x - side, y + 1, Cell.POWDER);
                }
                break;
            case Cell.LIQUID:
                if (!moveTo(x, y, x, y + 1, Cell.LIQUID) && !moveTo(x, y, x + side, y + 1, Cell.LIQUID)
                        && !moveTo(x, y, x - side, y + 1, Cell.LIQUID)) {
                    // Flow sideways, keeping the last direction (cellStates) until blocked.
                    int dir = BoardView.cellStates[x][y] != 0 ? BoardView.cellStates[x][y] : side;
                    if (moveTo(x, y, x + dir, y, Cell.LIQUID)) {
                        BoardView.cellStates[x + dir][y] = dir;
                    } else if (moveTo(x, y, x - dir, y, Cell.LIQUID)) {
                        BoardView.cellStates[x - dir][y] = -dir;
                    }
                }
                break;
            case Cell.GAS:
                if (dice.nextInt(2) == 0) {
                    if (!moveTo(x, y, x, y - 1, Cell.GAS)) {
                        moveTo(x, y, x + side, y - 1, Cell.GAS);
                    }
                } else {
                    moveTo(x, y, x + side, y, Cell.GAS);
                }
                break;
            case Cell.FIRE:
                // Burns out after at least 10 steps, on average about 20.
                if (++BoardView.cellTimers[x][y] > 10 && dice.nextInt(10) == 0) {
                    BoardView.cells[x][y] = 0;
                    BoardView.cellTimers[x][y] = 0;
                } else if (dice.nextInt(3) == 0) {
                    moveTo(x, y, x + dice.nextInt(3) - 1, y - 1, Cell.FIRE);
                }
                break;
            default:
                // A switched-on heater (192) warms up a stage every 40 steps, up to 196.
                if (v >= 192 && v < 196 && ++BoardView.cellTimers[x][y] >= 40) {
                    BoardView.cells[x][y] = v + 1;
                    BoardView.cellTimers[x][y] = 0;
                }
                break;
        }
    }

    /**
     * Moves the cell at (x, y) of the given kind to (tx, ty) if that is in the grid and free for
     * it: empty, or (for a powder) a liquid or gas, or (for a liquid) a gas, which then swaps places.
     */
    private static boolean moveTo(int x, int y, int tx, int ty, int kind) {
        int n = BoardView.gridSize;
        if (tx < 0 || ty < 0 || tx >= n || ty >= n) {
            return false;
        }
        int[][] cells = BoardView.cells;
        int target = cells[tx][ty];
        if (target != 0) {
            if (target > 500 || moved[tx][ty]) {
                return false;
            }
            int targetKind = kinds[target];
            if (!(kind == Cell.POWDER && (targetKind == Cell.LIQUID || targetKind == Cell.GAS)
                    || kind == Cell.LIQUID && targetKind == Cell.GAS)) {
                return false;
            }
        }
        swap(cells, x, y, tx, ty);
        swap(BoardView.cellTimers, x, y, tx, ty);
        swap(BoardView.cellStates, x, y, tx, ty);
        moved[tx][ty] = true;
        moved[x][y] = target != 0;
        return true;
    }

    private static void swap(int[][] grid, int x, int y, int tx, int ty) {
        int t = grid[x][y];
        grid[x][y] = grid[tx][ty];
        grid[tx][ty] = t;
    }
}
