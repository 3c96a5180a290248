/*
 * Encoder of one message type; the same contract as ObjectEncoder2.
 */
package unnamed;

public interface u72 extends ObjectEncoder2 {
}
