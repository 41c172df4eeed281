package velrerix.reactionlab2;

/**
 * Runs one rewind step off the UI thread (the screen uses it on devices with more than two cores).
 */
public class RewindThread extends Thread {
    /** view: the screen being rewound; the step itself works on BoardView's static board. */
    RewindThread(BoardView view) {
    }

    @Override
    public void run() {
        BoardView.rewindStep();
    }
}
