/*
 * RemoteCall under the name ParcelWriter implements.
 */
package unnamed;

public interface mn2 extends RemoteCall {
}
