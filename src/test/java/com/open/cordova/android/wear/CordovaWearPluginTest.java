/*
 * Drives CordovaWearPlugin through its execute method against the simulated Wearable API. Each
 * test builds MainActivity, takes the plugin from the WebView's plugin manager and pairs watch-1,
 * then passes JSON argument strings and drains the main looper. Outcomes are read from the watch's
 * queue or from the results the shared callback collected. Paired watches and listeners live in
 * static Wearable state, so each test unpairs its watches and calls the plugin's onDestroy at the
 * end.
 */
package com.open.cordova.android.wear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarivex.alcootel.MainActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CordovaWearPluginTest {
    /**
     * Lenient single-quoted JSON, which org.json accepts; profile and setting each hold a JSON
     * string that is sent to the watch as is: {"name":"Ann"} for a profile request and {"unit":2}
     * for a settings one.
     */
    private static final String DATA = "[{'profile': '{\"name\":\"Ann\"}', 'setting': '{\"unit\":2}'}]";
    private final List<PluginResult> results = new ArrayList<>();
    /**
     * Records every result instead of passing it to a web view, which is null here; all calls in a
     * test share this callback.
     */
    private final CallbackContext callback = new CallbackContext("1", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }
    };
    private ActivityController<MainActivity> controller;
    private CordovaWearPlugin plugin;
    private Node watch;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        CordovaWebViewEngine.EngineView view = (CordovaWebViewEngine.EngineView) controller.get().findViewById(100);
        plugin = (CordovaWearPlugin) view.getCordovaWebView().getPluginManager().getPlugin("CordovaWearPlugin");
        watch = Node.pair("watch-1", "Watch");
    }

    @After
    public void stop() {
        watch.unpair();
        plugin.onDestroy();
    }

    /** As Cordova's bridge calls the plugin. */
    private boolean execute(String action, String args) throws Exception {
        boolean status = plugin.execute(action, args, callback);
        // Runs what was posted to the main looper, such as the onConnected callback that
        // GoogleApiClient.connect posts, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return status;
    }

    private void assertReceived(Node node, String path, String text) throws InterruptedException {
        // Waits up to two seconds and gives null when nothing came, which then fails as a
        // NullPointerException.
        MessageEvent event = node.receive();
        assertEquals(path, event.getPath());
        assertEquals(text, new String(event.getData()));
    }

    @Test
    public void initListensAndAnswersTheHandshakeAtEveryWatch() throws Exception {
        Node second = Node.pair("watch-2", "Second");
        assertTrue(execute("init", "[]"));
        // One handshake from watch-1 is answered at both watches, so the reply goes to every
        // paired watch, not just the sender.
        watch.send("/start/connected_paired", "hello");
        assertReceived(watch, "/start/connected_paired", "Phone receive connexion");
        assertReceived(second, "/start/connected_paired", "Phone receive connexion");
        second.unpair();
    }

    @Test
    public void everyWatchRequestFiresTheKeptCallback() throws Exception {
        execute("init", "[]");
        assertTrue(execute("addListener", "[]"));
        watch.send("/start/paired_profile", "");
        watch.send("/start/paired_settings", "");
        assertEquals(2, results.size());
        for (PluginResult result : results) {
            // getStatus returns an int, so it is compared with the enum's ordinal.
            assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
            assertEquals("YOUR_MESSAGE", result.getStrMessage());
            assertTrue(result.getKeepCallback());
        }
    }

    @Test
    public void sendProfileDataSendsOncePerRequest() throws Exception {
        execute("init", "[]");
        watch.send("/start/paired_profile", "");
        assertTrue(execute("sendProfileData", DATA));
        assertReceived(watch, "/start/paired_profile", "{\"name\":\"Ann\"}");
        // No request is pending now, so the call returns true but sends nothing, as the final null
        // receive shows.
        assertTrue(execute("sendProfileData", DATA));
        watch.send("/start/paired_settings", "");
        assertTrue(execute("sendProfileData", DATA));
        assertReceived(watch, "/start/paired_settings", "{\"unit\":2}");
        assertNull(watch.receive());
    }

    @Test
    public void sendProfileDataAndUnknownActionsFail() throws Exception {
        execute("init", "[]");
        assertTrue(execute("sendProfileData", "[{}]"));
        watch.send("/start/paired_profile", "");
        // With a profile request pending, a missing profile and a profile that is not JSON both
        // fail and send nothing.
        assertFalse(execute("sendProfileData", "[{}]"));
        assertFalse(execute("sendProfileData", "[{profile: 'not json'}]"));
        assertNull(watch.receive());
        assertFalse(execute("unknown", "[]"));
    }

    @Test
    public void lifecycleDropsResumesAndDestroysTheListener() throws Exception {
        controller.pause().resume();
        execute("init", "[]");
        // Disconnects the client and calls onConnectionSuspended; while it is disconnected,
        // sendMessage fails and getConnectedNodes is empty, so the handshake goes unanswered.
        GoogleApiClient.dropConnections();
        watch.send("/start/connected_paired", "hello");
        assertNull(watch.receive());
        // The reply afterwards shows that resume reconnects; connect posts onConnected to the main
        // looper, so the looper is drained before the watch writes.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        watch.send("/start/connected_paired", "hello");
        assertReceived(watch, "/start/connected_paired", "Phone receive connexion");
        controller.pause().stop().destroy();
        watch.send("/start/connected_paired", "hello");
        assertNull(watch.receive());
    }
}
