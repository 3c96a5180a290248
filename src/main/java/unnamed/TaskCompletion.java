/*
 * The completion of a call's task, handed to the call's callback binder; the Play services side
 * that completes it is not rebuilt.
 */
package unnamed;

public class TaskCompletion {
}
