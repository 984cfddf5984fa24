/*
 * Relays messages between the app's JavaScript and every connected wearable node through the
 * Google Play services Wearable Message API. JavaScript first calls "init" to build and connect a
 * client, and the plugin registers itself as a message listener once the connection is up. It then
 * calls "addListener" to store a callback. When a watch asks on the profile or settings path, a
 * flag is set and that callback fires. JavaScript answers with "sendProfileData", which sends the
 * requested JSON on background threads and clears the flags. A watch message on the connected path
 * gets a fixed acknowledgement right away.
 */
package com.open.cordova.android.wear;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges messages between the JavaScript side and a paired Wear device.
 */
public class CordovaWearPlugin extends CordovaPlugin
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener
{
    private static final String TAG = "CordovaWearPlugin";

    private static final String ACTION_INIT = "init";
    private static final String START_PATH ="/start";
    /**
     * Message paths compared with incoming events and used as outgoing send paths.
     */
    private static final String CONNECTED_PATH = "/start/connected_paired";
    private static final String WEAR_PROFILE_PATH = "/start/paired_profile";
    /**
     * Keys read from the first element of the sendProfileData arguments.
     */
    private static final String WEAR_PROFILE_NAME = "profile";
    private static final String ACTION_ADD_LISTENER = "addListener";
    private static final String ACTION_SEND_DATA = "sendProfileData";
    private static final String WEAR_SETTINGS_PATH = "/start/paired_settings";
    private static final String WEAR_SETTINGS_NAME = "setting";
    private Context context;
    private GoogleApiClient googleApiClient;
    /**
     * Static, so it is shared by every instance of this plugin; addListener sets it and
     * executeCallback reads it.
     */
    public static CallbackContext callbackContext;
    /**
     * Set by onMessageReceived when a watch requests data and cleared by sendProfileData after
     * sending; both methods are synchronized on this instance.
     */
    private boolean sendProfile = false, sendSettings = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // Any action other than the three names leaves this false, which Cordova reports as an
        // unrecognised action.
        boolean status = false;

        LOG.setLogLevel(LOG.INFO);
        LOG.i(TAG, "execute");
        if (action.equals(ACTION_INIT))
        {
            status = this.init();
        }
        else if (action.equals(ACTION_ADD_LISTENER))
        {
            status = this.addListener(callbackContext);
        }
        else if (action.equals(ACTION_SEND_DATA))
        {
            status = this.sendProfileData(args);
        }
        return status;
    }

    /**
     * Calling init again removes the listener from the old client and disconnects it first, so two
     * clients never deliver messages to this plugin at once. connect() is asynchronous; listening
     * starts in onConnected.
     */
    public boolean init() throws JSONException
    {
        LOG.i(TAG, "init()");
        this.context = cordova.getActivity().getApplicationContext();
        if (this.googleApiClient != null)
        {
            Wearable.MessageApi.removeListener(this.googleApiClient, this);
            this.googleApiClient.disconnect();
        }
        this.googleApiClient =
                new GoogleApiClient.Builder(context)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Wearable.API)
                        .build();
        this.googleApiClient.connect();
        return true;
    }

    /**
     * Each call replaces the previously stored callback; it returns false only when given null.
     */
    public boolean addListener(CallbackContext callbackContext) throws JSONException
    {
        LOG.i(TAG, "addListener(CallbackContext)");
        boolean status = false;

        this.callbackContext = callbackContext;
        if(this.callbackContext != null)
        {
            this.callbackContext = callbackContext;
            status = true;
        }
        return status;
    }

    /**
     * Expects args[0] to hold string values that are themselves JSON, e.g.
     * [{"profile":"{\"id\":1}"}] sends {"id":1} to the profile path. If neither flag is set it
     * sends nothing and still returns true. Any exception, such as a missing key or malformed
     * JSON, is logged and returns false. A flag whose send failed stays set.
     */
    public synchronized boolean sendProfileData(JSONArray resultProfile) throws JSONException
    {
        LOG.i(TAG, "sendProfileData Cordova-result : " + resultProfile.toString());
        boolean status = false;
        try
        {
            if(this.sendProfile)
            {
                JSONObject data_profile = new JSONObject(resultProfile.getJSONObject(0).getString(WEAR_PROFILE_NAME));
                SendToDataLayerThread profile_thread = new SendToDataLayerThread(WEAR_PROFILE_PATH, data_profile.toString(), this.googleApiClient);
                profile_thread.start();
                // Cleared so later calls send nothing more until the watch asks again.
                this.sendProfile = false;
            }
            if(this.sendSettings)
            {
                JSONObject data_settings = new JSONObject(resultProfile.getJSONObject(0).getString(WEAR_SETTINGS_NAME));
                SendToDataLayerThread settings_thread = new SendToDataLayerThread(WEAR_SETTINGS_PATH, data_settings.toString(), this.googleApiClient);
                settings_thread.start();
                this.sendSettings = false;
            }
            status = true;
        }
        catch(Exception ex)
        {
            LOG.e(TAG, ex.getMessage());
        }
        return status;
    }

    /**
     * Reconnects only a client that init already created; before init this does nothing.
     */
    @Override
    public void onResume(boolean multitasking)
    {
        super.onResume(multitasking);
        if(this.googleApiClient != null)
        {
            if( !this.googleApiClient.isConnected() )
            {
                this.googleApiClient.connect();
            }
        }
    }

    /**
     * The listener is removed before disconnecting so no events reach a destroyed plugin.
     */
    @Override
    public void onDestroy()
    {
        LOG.i(TAG, "OnDestroy");
        if (this.googleApiClient != null)
        {
            Wearable.MessageApi.removeListener(this.googleApiClient, this);
            if (this.googleApiClient.isConnected())
            {
                this.googleApiClient.disconnect();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        LOG.i(TAG, "OnConnect");
        // Registered here because the client must be connected; every reconnection adds it again.
        Wearable.MessageApi.addListener(this.googleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        LOG.i(TAG, "OnConnectionSuspended");
        // Removed while suspended; the next onConnected adds it back.
        Wearable.MessageApi.removeListener(this.googleApiClient, this);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        LOG.i(TAG, "OnConnectionFailed : " + connectionResult.toString() );
    }

    @Override
    public synchronized void onMessageReceived(MessageEvent messageEvent)
    {
        LOG.i(TAG, "Message Received");
        if( messageEvent.getPath().equals(CONNECTED_PATH) )
        {
            // Decoded with the platform default charset and used only for logging.
            final String message = new String(messageEvent.getData());
            Log.d(TAG, "Message path received on phone is: " + messageEvent.getPath());
            Log.d(TAG, "Message received on phone is: " + message);

            // The reply goes out on the same path to every connected node, not just the sender.
            SendToDataLayerThread thread = new SendToDataLayerThread(CONNECTED_PATH, "Phone receive connexion", this.googleApiClient);
            thread.start();
        }else if(messageEvent.getPath().equals(WEAR_PROFILE_PATH)){
            this.sendProfile = true;
            this.executeCallback();
        } else if(messageEvent.getPath().equals(WEAR_SETTINGS_PATH)){
            this.sendSettings = true;
            this.executeCallback();
        }
    }

    /**
     * The same fixed payload is sent for both requests, so sendProfileData relies on the flags to
     * know what to send. Keeping the callback lets one JavaScript callback receive repeated
     * notifications; nothing happens before addListener.
     */
    private void executeCallback(){
        if(this.callbackContext != null){
            PluginResult result = new PluginResult(PluginResult.Status.OK, "YOUR_MESSAGE");
            result.setKeepCallback(true);
            this.callbackContext.sendPluginResult(result);
        }
    }

    /**
     * await() blocks until the API answers, so each send runs on its own thread instead of the
     * calling thread.
     */
    class SendToDataLayerThread extends Thread
    {
        private final String TAG = SendToDataLayerThread.class.getSimpleName();
        String path;
        String message;
        GoogleApiClient googleClient;

        // Constructor to send a message to the data layer
        SendToDataLayerThread(String p, String msg, GoogleApiClient gclient)
        {
            path = p;
            message = msg;
            googleClient = gclient;
        }

        public void run()
        {
            // With no connected nodes the loop does nothing and the message is dropped.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();
            for (Node node : nodes.getNodes())
            {
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleClient, node.getId(), path, message.getBytes()).await();
                // A failed send is only logged and never retried.
                if (result.getStatus().isSuccess())
                {
                    Log.v(TAG, "Path : {" + path + "} | Message: {" + message + "} sent to: " + node.getDisplayName() );
                }
                else
                {
                    // Log an error
                    Log.v(TAG, "ERROR: failed to send Message");
                }
            }
        }
    }

}
