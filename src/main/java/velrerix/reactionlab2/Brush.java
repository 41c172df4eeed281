package velrerix.reactionlab2;

/**
 * Painting on the board, and the neighbourhood tests and overlays the board drawing asks for.
 */
public class Brush {
    /** Flood-fill scratch: the stamp of the fill that last reached each cell, and the fill's stack. */
    private static int[][] seen;
    private static int[] stack;
    private static int stamp;

    /**
     * Paints value over a size x size square at (col, row), clipped to the grid; value 0 erases.
     * A cell that changes starts with a fresh timer and state.
     */
    static void place(int value, int col, int row, int size) {
        int start = -(size - 1) / 2;
        for (int x = col + start; x < col + start + size; x++) {
            for (int y = row + start; y < row + start + size; y++) {
                if (x >= 0 && y >= 0 && x < BoardView.gridSize && y < BoardView.gridSize
                        && BoardView.cells[x][y] != value) {
                    BoardView.cells[x][y] = value;
                    BoardView.cellTimers[x][y] = 0;
                    BoardView.cellStates[x][y] = 0;
                }
            }
        }
    }

    /** Whether (col, row) holds value and one of its four neighbours in the grid holds other. */
    static boolean isConnected(int value, int other, int col, int row) {
        int[][] cells = BoardView.cells;
        int n = BoardView.gridSize;
        return cells[col][row] == value
                && (col > 0 && cells[col - 1][row] == other || col < n - 1 && cells[col + 1][row] == other
                || row > 0 && cells[col][row - 1] == other || row < n - 1 && cells[col][row + 1] == other);
    }

    /**
     * Whether (col, row) holds value and the region around it is shut in by wall cells: a fill
     * through every cell that is not a wall (sideways and up and down) never reaches the grid edge.
     */
    static boolean isEnclosed(int value, int wall, int col, int row) {
        int[][] cells = BoardView.cells;
        int n = BoardView.gridSize;
        if (cells[col][row] != value) {
            return false;
        }
        if (seen == null || seen.length != n) {
            seen = new int[n][n];
            stack = new int[n * n];
        }
        stamp++;
        int top = 0;
        seen[col][row] = stamp;
        stack[top++] = col * n + row;
        while (top > 0) {
            int x = stack[--top] / n;
            int y = stack[top] % n;
            if (x == 0 || y == 0 || x == n - 1 || y == n - 1) {
                return false;
            }
            top = visit(x - 1, y, wall, top);
            top = visit(x + 1, y, wall, top);
            top = visit(x, y - 1, wall, top);
            top = visit(x, y + 1, wall, top);
        }
        return true;
    }

    private static int visit(int x, int y, int wall, int top) {
        if (BoardView.cells[x][y] != wall && seen[x][y] != stamp) {
            seen[x][y] = stamp;
            stack[top++] = x * BoardView.gridSize + y;
        }
        return top;
    }

    /** Yellow overlay levels around id 43. */
    static void updateYellowHighlights() {
        spread(BoardView.yellowHighlights, 43);
    }

    /** Red overlay levels around id 94. */
    static void updateRedHighlights() {
        spread(BoardView.redHighlights, 94);
    }

    /** Pink overlay levels around id 44. */
    static void updatePinkHighlights() {
        spread(BoardView.pinkHighlights, 44);
    }

    /**
     * Fills grid with levels by distance (the larger of the column and row distances) to the
     * nearest cell holding id: 4 on it and next to it, then 3, 2 and 1 out to four cells, 0 beyond.
     */
    private static void spread(int[][] grid, int id) {
        int[][] cells = BoardView.cells;
        int n = BoardView.gridSize;
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                grid[x][y] = 0;
            }
        }
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                if (cells[x][y] != id) {
                    continue;
                }
                for (int dx = -4; dx <= 4; dx++) {
                    for (int dy = -4; dy <= 4; dy++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        int level = 5 - Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)));
                        if (nx >= 0 && ny >= 0 && nx < n && ny < n && grid[nx][ny] < level) {
                            grid[nx][ny] = level;
                        }
                    }
                }
            }
        }
    }
}
