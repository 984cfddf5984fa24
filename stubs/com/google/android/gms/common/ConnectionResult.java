// Stand-in for Play services' Wearable API and a paired watch (README).
package com.google.android.gms.common;

/** Why a connection to Play services failed. */
public class ConnectionResult {
}
