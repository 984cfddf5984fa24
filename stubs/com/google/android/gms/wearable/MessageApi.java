// Stand-in for Play services' Wearable API and a paired watch (README).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
    /** The phone's listeners: each hears every message from a watch. */
    final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public interface SendMessageResult {
        Status getStatus();
    }

    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }

    /** Fails unless the client is connected and the watch nodeId is paired. */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        boolean delivered = false;
        for (Node node : Wearable.NodeApi.nodes) {
            if (client.isConnected() && node.getId().equals(nodeId)) {
                delivered = node.received.add(new MessageEvent(path, data));
            }
        }
        Status status = new Status(delivered);
        return new PendingResult<>(() -> status);
    }
}
