package velrerix.reactionlab2;

import java.util.Random;

/**
 * The game's random source.
 */
public class Dice {
    private final Random random = new Random();

    /** 0 .. n-1. */
    int nextInt(int n) {
        return random.nextInt(n);
    }

    /** 1 .. n, like a die with n faces. */
    int roll(int n) {
        return random.nextInt(n) + 1;
    }
}
