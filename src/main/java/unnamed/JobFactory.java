/*
 * Makes fresh jobs for new scopes.
 */
package unnamed;

public abstract class JobFactory {
    public static JobImpl create() {
        return new JobImpl();
    }
}
