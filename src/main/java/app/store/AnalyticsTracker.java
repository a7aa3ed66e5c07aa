/*
 * Process-wide holder of Google Analytics trackers. initialize must run exactly once before
 * getInstance; a second initialize, or getInstance before initialize, throws
 * IllegalStateException. get builds at most one tracker per target from the given id and caches it
 * in the map, so later calls return the cached tracker and ignore the id they pass.
 */
package app.store;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {

    public enum Target {
        APP
    }

    public final Context context;
    public final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    public static AnalyticsTracker instance;

    public AnalyticsTracker(Context context) {
        // Keeping the application context means the singleton does not hold on to an Activity for
        // the life of the process.
        this.context = context.getApplicationContext();
    }

    public synchronized static void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        instance = new AnalyticsTracker(context);
    }

    public synchronized static AnalyticsTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public synchronized Tracker get(Target target, String id) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {

                case APP:
                    tracker = GoogleAnalytics.getInstance(context).newTracker(id);
                    tracker.enableExceptionReporting(true);
                    // The timeout is in seconds, so 300 starts a new session after five minutes of
                    // inactivity.
                    tracker.setSessionTimeout(300L);
                    break;

                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }

}
