/*
 * Receives Dart's answer to each map entry a MessageChannel sends, with the entry's key.
 */
package unnamed;

public interface MessageTarget {
    void onReply(Object key, Object reply);
}
