/*
 * Tells Firebase Analytics which screen is showing, under the name the calling activity passes.
 */
package com.privoto.artportfolio.app;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsManager {

    public static void logScreenView(Activity activity, String screenName) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
    }
}
