/*
 * Describes the playback state under which a loader is asked to continue loading.
 */
package unnamed;

public class LoadInfo {
}
