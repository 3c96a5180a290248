/*
 * Makes fresh jobs for new scopes.
 */
package unnamed;

public abstract class JobFactory {
    public static b73 create() {
        return new b73();
    }
}
