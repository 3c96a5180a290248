/*
 * Who looks after a surface producer's surface: manual producers keep their surface until the
 * plug-in releases them.
 */
package unnamed;

public enum ProducerLifecycle {
    manual
}
