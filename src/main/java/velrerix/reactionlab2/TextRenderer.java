package velrerix.reactionlab2;

/**
 * Prepares the title of a shared board row for the list.
 */
final class TextRenderer {

    private TextRenderer() {
    }

    /**
     * The title without surrounding spaces.
     */
    static String format(String title) {
        return title.trim();
    }
}
