/*
 * Answers one method call: a value, an error with code, message and details, or "not
 * implemented". Each call is answered once.
 */
package unnamed;

public interface MethodReply extends MethodResultSink {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
