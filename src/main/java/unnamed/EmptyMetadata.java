/*
 * Media metadata with no entries; INSTANCE is the shared instance.
 */
package unnamed;

public final class EmptyMetadata {
    public static final EmptyMetadata INSTANCE = new EmptyMetadata();
}
