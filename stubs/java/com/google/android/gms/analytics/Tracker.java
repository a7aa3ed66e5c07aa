/* Stand-in for Google Analytics (see README): hits are kept on the tracker, nothing is sent. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    public final Map<String, String> fields = new HashMap<>();
    /** The screen name of the last hit sent. */
    public String lastScreen;

    public void enableExceptionReporting(boolean enable) {
    }

    public void setSessionTimeout(long seconds) {
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        fields.putAll(hit);
        lastScreen = fields.get("&cd");
    }
}
