/*
 * Builder of the configuration a ConfigHolder keeps.
 */
package unnamed;

public interface ConfigBuilder {
}
