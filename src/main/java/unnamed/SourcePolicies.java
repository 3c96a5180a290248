/*
 * Holds the default policy of a media source.
 */
package unnamed;

public class SourcePolicies {
    public static final SourcePolicy DEFAULT = new SourcePolicy() {
    };
}
