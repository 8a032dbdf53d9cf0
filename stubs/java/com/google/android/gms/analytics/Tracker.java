/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics, see GoogleAnalytics). Keeps
 * the screen name; send drops the hit, so nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
