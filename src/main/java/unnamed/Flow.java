/*
 * Base of the objects a FlowFactory creates by class.
 */
package unnamed;

public class Flow {
}
