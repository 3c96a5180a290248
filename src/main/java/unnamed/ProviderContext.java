/*
 * The context under which a ProviderHolder is asked for its provider.
 */
package unnamed;

public class ProviderContext {
}
