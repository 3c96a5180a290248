/*
 * A codec that CodecFactoryApi.configure has created, configured and started.
 */
package unnamed;

public interface CodecResult {
}
