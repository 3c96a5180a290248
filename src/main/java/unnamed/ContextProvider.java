/*
 * Provides the Context a ConfigHolder is bound to; the provider is that Context.
 */
package unnamed;

public interface ContextProvider {
}
