/*
 * Builds MainActivity under Robolectric (create, start, resume and make visible) and runs the main
 * looper dry. It then checks two things on the WebView with id 100: it last loaded the bundled
 * www/index.html, and its Cordova plugin manager returns a CordovaWearPlugin for the name
 * CordovaWearPlugin.
 */
package com.brarivex.alcootel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.open.cordova.android.wear.CordovaWearPlugin;

import org.apache.cordova.CordovaWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsThePageAndRegistersTheWearPlugin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever the setup posted to the main looper, so nothing queued is missed when the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        CordovaWebViewEngine.EngineView engineView = (CordovaWebViewEngine.EngineView) webView;
        assertTrue(engineView.getCordovaWebView().getPluginManager().getPlugin("CordovaWearPlugin") instanceof CordovaWearPlugin);
    }
}
