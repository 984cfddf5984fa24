// Stand-in for Play services' Wearable API and a paired watch (README).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeApi {
    /** The watches paired now. */
    final List<Node> nodes = new CopyOnWriteArrayList<>();

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        // A disconnected client gets an empty list; the real result also offers getStatus.
        List<Node> connected = client.isConnected() ? new ArrayList<>(nodes) : new ArrayList<>();
        return new PendingResult<>(() -> connected);
    }
}
