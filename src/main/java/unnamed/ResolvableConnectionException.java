/*
 * Checked exception carrying a ConnectionResult; construction is allowed only for a result with a
 * nonzero status code and a non-null resolution.
 */
package unnamed;

public final class ResolvableConnectionException extends Exception {
    public final ConnectionResult connectionResult;

    public ResolvableConnectionException(ConnectionResult connectionResult) {
        // The check runs before the field is assigned.
        Checks.checkArgument(connectionResult.statusCode != 0 && connectionResult.resolution != null, "ResolvableConnectionException can only be created with a connection result containing a resolution.");
        this.connectionResult = connectionResult;
    }
}
