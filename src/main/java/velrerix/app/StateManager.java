package velrerix.app;

/**
 * One screen of the game. The host's view calls update once per frame; the host's lifecycle
 * reaches pause, resume and init, and the Back key reaches stop.
 */
public abstract class StateManager {
    /**
     * The host; set before any field initialiser of a subclass runs, so those may use it.
     */
    protected final GameActivityHost game;

    public StateManager(GameActivityHost game) {
        this.game = game;
    }

    public void update() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void init() {
    }

    public void scheduleRestart() {
    }

    public void stop() {
    }
}
