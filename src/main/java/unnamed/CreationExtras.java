/*
 * Extra values handed to a factory along with the class of the Flow it is asked to create.
 */
package unnamed;

public class CreationExtras {
}
