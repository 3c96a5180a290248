/*
 * Media metadata with no entries; p is the shared instance.
 */
package unnamed;

public final class EmptyMetadata {
    public static final EmptyMetadata p = new EmptyMetadata();
}
