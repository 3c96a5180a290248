/*
 * Stand-in for the flutter_webrtc plugin's local track: a media track captured on this device and
 * kept in the plugin's local track table under its id.
 */
package com.cloudwebrtc.webrtc;

public abstract class LocalTrack {
}
