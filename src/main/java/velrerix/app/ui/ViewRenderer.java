/*
 * Each getter reads the view's volatile touch field at call time, so three calls in a row may see
 * parts of different touches.
 */
package velrerix.app.ui;

import velrerix.app.Renderer;

/**
 * Touch input read from the game's view.
 */
final class ViewRenderer implements Renderer {
    private final GameView view;

    ViewRenderer(GameView view) {
        this.view = view;
    }

    @Override
    public boolean isDown() {
        return view.touchDown;
    }

    @Override
    public int getX() {
        return view.touchX;
    }

    @Override
    public int getY() {
        return view.touchY;
    }
}
