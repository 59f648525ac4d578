/*
 * Returns 0 to n-1 from one shared Random; n must be positive or nextInt throws.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    public static int next(int n) {
        return random.nextInt(n);
    }
}
