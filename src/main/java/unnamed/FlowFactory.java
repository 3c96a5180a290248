/*
 * Creates a Flow of a given class, with or without creation extras.
 */
package unnamed;

public interface FlowFactory {
    Flow createFlow(Class type);

    Flow createFlowWithExtras(Class type, CreationExtras extras);
}
