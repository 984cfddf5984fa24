// Stand-in for Play services' Wearable API and a paired watch (README).
package com.google.android.gms.wearable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A paired watch, with the watch's side for tests and runs by hand. */
public class Node {
    /**
     * Offers no isNearby, which the real Node has.
     */
    private final String id;
    private final String displayName;
    final BlockingQueue<MessageEvent> received = new LinkedBlockingQueue<>();

    private Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public static Node pair(String id, String displayName) {
        Node node = new Node(id, displayName);
        Wearable.NodeApi.nodes.add(node);
        return node;
    }

    public void unpair() {
        Wearable.NodeApi.nodes.remove(this);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The oldest message from the phone not yet read, or null when none comes within two seconds. */
    public MessageEvent receive() throws InterruptedException {
        return received.poll(2, TimeUnit.SECONDS);
    }

    /** Messages every listener that the phone registered. */
    public void send(String path, String data) {
        for (MessageApi.MessageListener listener : Wearable.MessageApi.listeners) {
            listener.onMessageReceived(new MessageEvent(path, data.getBytes()));
        }
    }
}
