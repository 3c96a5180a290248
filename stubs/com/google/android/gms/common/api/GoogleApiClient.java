/*
 * Stand-in for Play services (not rebuilt): the API client a pending result is made through.
 * Connecting to Play services is not rebuilt.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
