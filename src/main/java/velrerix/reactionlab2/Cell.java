package velrerix.reactionlab2;

/**
 * An element of the catalogue: the id its cells hold on the board, the colour they are drawn in,
 * the texts the picker and the search show, and the way the engine moves it (see Simulation).
 */
public class Cell {
    /** Movement kinds. A static cell stays where it is. */
    static final int STATIC = 0;
    /** Falls, slides off piles and sinks through liquids and gases. */
    static final int POWDER = 1;
    /** Falls, then flows sideways; sinks through gases. */
    static final int LIQUID = 2;
    /** Drifts upwards and sideways into empty space. */
    static final int GAS = 3;
    /** Flickers upwards and burns out after a while. */
    static final int FIRE = 4;

    final int id;
    final String name;
    final int color;
    final int kind;
    final String description;
    final String details;

    Cell(int id, String name, int color, int kind, String description, String details) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.kind = kind;
        this.description = description;
        this.details = details;
    }
}
