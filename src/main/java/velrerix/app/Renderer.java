package velrerix.app;

/**
 * The touch input of the game's view, in screen bitmap pixels.
 */
public interface Renderer {

    boolean isDown();

    int getX();

    int getY();
}
