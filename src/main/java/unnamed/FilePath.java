/*
 * A resolved file system path.
 */
package unnamed;

public final class FilePath {
    public final String path;

    public FilePath(String path) {
        this.path = path;
    }
}
