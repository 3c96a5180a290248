/*
 * The sign-in API's descriptor.
 */
package unnamed;

public final class SignInApi {
    public static final Object API = new Object();
}
