package velrerix.reactionlab2;

import velrerix.app.StateManager;
import velrerix.app.ui.BaseGameActivity;

/**
 * The launcher activity: the host whose one screen is the board.
 */
public final class ReactionLabActivity extends BaseGameActivity {

    @Override
    public StateManager createStateManager() {
        return new BoardView(this);
    }
}
