/*
 * Starts MainActivity and prints the URL its WebView with id 100 last loaded; it asserts nothing,
 * so it passes whenever nothing it calls throws.
 */
package com.brarivex.alcootel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Set before the activity is built, so log lines written during startup reach the console.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(100);
        System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
    }
}
