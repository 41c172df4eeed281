package velrerix.reactionlab2;

/**
 * What the host's dialogs tell the game.
 */
public final class GameState {

    private GameState() {
    }

    /**
     * A dialog that ends the share panel's wait closed: the panel fades out.
     */
    public static void onDialogClosed() {
        BoardView.markFinished();
    }
}
