/*
 * Something that exposes a control object.
 */
package unnamed;

public interface ControlSource {
    SourceControl control();
}
