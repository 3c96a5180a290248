/*
 * One call to a Play services API: given the client and the completion of the call's task.
 */
package unnamed;

public interface RemoteCall {
    void accept(Object client, Object completion);
}
