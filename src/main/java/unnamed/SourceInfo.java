/*
 * Info about a media source; itemCount() gives the number of items it holds.
 */
package unnamed;

public interface SourceInfo {
    int itemCount();
}
