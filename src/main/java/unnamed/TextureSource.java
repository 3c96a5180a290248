/*
 * The engine's texture registry as a plug-in binding hands it on; plug-ins ask the registry's
 * own type for surface producers.
 */
package unnamed;

public interface TextureSource {
}
