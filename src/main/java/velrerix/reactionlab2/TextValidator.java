package velrerix.reactionlab2;

/**
 * Checks a board description before it is shared. A shared row is "title^^description|cell|..."
 * and the server's reply holds one row per line, so "|", "^" and control characters such as
 * line breaks are not allowed.
 */
final class TextValidator {

    private TextValidator() {
    }

    static boolean isValid(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < ' ' || c == '|' || c == '^') {
                return false;
            }
        }
        return true;
    }
}
