/*
 * Starts the Cordova web container and loads its configured launch page when the activity is
 * created.
 */
package com.brarivex.alcootel;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadUrl(launchUrl);
    }
}
