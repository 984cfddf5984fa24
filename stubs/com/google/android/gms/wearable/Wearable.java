// Stand-in for Play services' Wearable API and a paired watch (README).
package com.google.android.gms.wearable;

public final class Wearable {
    /**
     * A plain Object, not a real Api instance.
     */
    public static final Object API = new Object();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }
}
