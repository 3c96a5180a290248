/*
 * Something that exposes an info object.
 */
package unnamed;

public interface InfoSource {
    SourceInfo info();
}
