package velrerix.reactionlab2;

import velrerix.app.GameActivityHost;

/**
 * The share client (SKELETON: to be written by the share work; signatures are fixed).
 */
public final class GameSession {

    public GameSession(GameActivityHost host) {
    }

    public static boolean isBusy() {
        return false;
    }

    static void setCancelled(boolean cancelled) {
    }

    static void setActive(boolean active) {
    }

    boolean isOnline() {
        return false;
    }

    String fetchVersion() {
        return "";
    }

    int fetchUploadLimit() {
        return 0;
    }

    boolean isBlocked(String id) {
        return false;
    }

    void upload(String data, String id) {
    }

    String readLevels(int count, int first) {
        return "";
    }

    void download(int index) {
    }
}
