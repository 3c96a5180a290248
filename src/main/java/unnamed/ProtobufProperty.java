/*
 * Property type of a field encoded as a protocol buffer field: the key under which a field
 * descriptor keeps its EncodingConfig.
 */
package unnamed;

public interface ProtobufProperty {
}
