/*
 * The result that releasing a media source hands back.
 */
package unnamed;

public class ReleaseResult {
}
