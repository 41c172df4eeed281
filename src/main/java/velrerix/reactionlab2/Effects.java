package velrerix.reactionlab2;

/**
 * The board's colour animation: fire (40) and embers (82) flicker and lava (53) glows, by changing
 * their entries in BoardView.cellColors just before the board is drawn. It stands still while the
 * board is paused.
 */
public class Effects {
    private static final int[] ANIMATED = {40, 82, 53};
    /** The catalogue colours of ANIMATED, read once. */
    private static int[] baseColors;
    private static int frame;
    private static double flicker = 1.0;

    /** Called every frame before input: advances the animation while the board runs. */
    static void update() {
        if (!BoardView.paused) {
            frame++;
            flicker = 0.8 + BoardView.dice.nextInt(5) * 0.1;
        }
    }

    /** Called before the board is drawn: sets the animated colours. */
    static void draw() {
        if (baseColors == null) {
            baseColors = new int[ANIMATED.length];
            for (Cell type : BoardView.cellTypes) {
                for (int i = 0; i < ANIMATED.length; i++) {
                    if (type.id == ANIMATED[i]) {
                        baseColors[i] = type.color;
                    }
                }
            }
        }
        BoardView.cellColors[40] = shade(baseColors[0], flicker);
        BoardView.cellColors[82] = shade(baseColors[1], 1.8 - flicker);
        BoardView.cellColors[53] = shade(baseColors[2], 1.0 + 0.12 * Math.sin(frame / 8.0));
    }

    /** color with each channel scaled by factor (capped at 255), opaque. */
    private static int shade(int color, double factor) {
        int r = Math.min(255, (int) (((color >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((color >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((color & 0xFF) * factor));
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
