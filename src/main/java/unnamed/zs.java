/*
 * Info about a media source; E() gives the number of items it holds.
 */
package unnamed;

public interface zs {
    int E();
}
