/*
 * The random number source the app shares; asJavaRandom gives it as a java.util.Random.
 */
package unnamed;

import java.util.Random;

public final class RandomSources {
    public static final RandomSources shared = new RandomSources(new Random());

    private final Random random;

    public RandomSources(Random random) {
        this.random = random;
    }

    public Random asJavaRandom() {
        return random;
    }
}
