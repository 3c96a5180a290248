/*
 * A deferred piece of work that produces a value when asked: a figure painted onto a canvas, a
 * camera bitmap built for the face tracker, or a value built on demand.
 */
package unnamed;

public interface Painter {
    Object draw();
}
