package velrerix.reactionlab2;

/**
 * Board-level helpers for the screen: the per-frame step of the board, and comparing two boards.
 */
public class BoardUtil {
    /**
     * Whether the engine has started on the board on screen. False at start-up and when a shared
     * board replaces the cells; the next tick then starts the engine afresh (Simulation.reset(true))
     * before stepping.
     */
    private static boolean enabled;

    /**
     * Called once per frame (and by each rewind step): moves the board one step unless paused.
     * The reaction marks (148) that a rewind puts on the board pulse while it runs; once it has
     * ended (a tap rewind at 30, a held one let go), each mark becomes the cell that the history
     * holds at that place, so the board goes on from the rewound board.
     */
    static void tick() {
        if (!enabled) {
            Simulation.reset(true);
            enabled = true;
        }
        boolean rewinding = BoardView.rewindTimer > 0 && BoardView.rewindTimer < 30
                && (BoardView.touching || !BoardView.rewindHeld);
        if (BoardView.hasReactionMarks && !rewinding) {
            for (int x = 0; x < BoardView.gridSize; x++) {
                for (int y = 0; y < BoardView.gridSize; y++) {
                    if (BoardView.cells[x][y] == 148) {
                        BoardView.cells[x][y] = BoardView.historyCells[x][y][BoardView.historyIndex];
                    }
                }
            }
            BoardView.hasReactionMarks = false;
        }
        BoardView.pulsing = BoardView.hasReactionMarks;
        if (!BoardView.paused) {
            Simulation.step();
        }
    }

    static void setEnabled(boolean enabled) {
        BoardUtil.enabled = enabled;
    }

    /** Called with true just before a board from the share list is copied onto the screen. */
    static void setFromDownload(boolean fromDownload) {
        if (fromDownload) {
            enabled = false;
        }
    }

    /** Whether a and b hold the same cells over the gridSize x gridSize board (b may be larger). */
    static boolean sameBoard(int[][] a, int[][] b) {
        for (int x = 0; x < BoardView.gridSize; x++) {
            for (int y = 0; y < BoardView.gridSize; y++) {
                if (a[x][y] != b[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }
}
