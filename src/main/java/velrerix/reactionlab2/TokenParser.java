package velrerix.reactionlab2;

/**
 * Reads one cell token of a shared board row as a number.
 */
final class TokenParser {

    private TokenParser() {
    }

    /**
     * Throws NumberFormatException when the token is not a whole number.
     */
    static int parse(String token) {
        return Integer.parseInt(token.trim());
    }
}
