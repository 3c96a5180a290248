/*
 * Creates a Flow of the class a KClassRef names.
 */
package unnamed;

public interface FlowCreator {
    Flow createFlowFromKClass(KClassRef type, CreationExtras extras);
}
