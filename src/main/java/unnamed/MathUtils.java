package unnamed;

/**
 * Small integer helpers for layout sizes.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * value, but at most max.
     */
    public static int limit(int value, int max) {
        return Math.min(value, max);
    }

    public static int round(double value) {
        return (int) Math.round(value);
    }
}
