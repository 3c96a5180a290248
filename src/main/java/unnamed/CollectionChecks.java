/*
 * Checks for collection sizes.
 */
package unnamed;

/**
 * Validates sizes: a negative value throws IllegalArgumentException naming the value and its
 * label.
 */
public abstract class CollectionChecks {
    public static int checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        // Zero is accepted and returned unchanged.
        return value;
    }
}
