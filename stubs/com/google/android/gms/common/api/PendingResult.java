// Stand-in for Play services' Wearable API and a paired watch (README).
package com.google.android.gms.common.api;

/** A call's result; here every call completes before it returns. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Never blocks; the real await blocks and is not allowed on the main thread.
     */
    public R await() {
        return result;
    }
}
