package velrerix.reactionlab2;

/**
 * A short message shown over the bottom of the board. Setting state to 1 starts it; drawTooltips
 * runs it to 65 and back to 0, on every other frame when slow.
 */
final class Tooltip {
    int state;
    String text;
    final boolean slow;

    Tooltip(BoardView owner, String text, boolean slow) {
        this.text = text;
        this.slow = slow;
    }
}
