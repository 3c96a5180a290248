/*
 * The reply side of a method call as handlers receive it; handlers cast it to the reply type
 * they answer through (MethodReply).
 */
package unnamed;

public interface MethodResultSink {
}
