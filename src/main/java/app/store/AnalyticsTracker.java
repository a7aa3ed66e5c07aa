package app.store;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {

    public enum Target {
        APP
    }

    public final Context context;
    public final Map<Target, c.b.b.a.b.e_2> trackers = new HashMap<Target, c.b.b.a.b.e_2>();
    /**
     * Set once by initialize(); any later call to initialize() throws.
     */
    public static AnalyticsTracker instance;

    public AnalyticsTracker(Context context) {
        // Holds the application context so a passed Activity is not kept alive by the singleton.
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

    /**
     * Creates the tracker for a target on first request and caches it; later calls return the
     * cached one even if a different id is passed.
     */
    public synchronized c.b.b.a.b.e_2 get(Target target, String id) {
        if (!trackers.containsKey(target)) {
            c.b.b.a.b.e_2 tracker;
            switch (target) {

                case APP:
                    tracker = c.b.b.a.b.a_2.k(context).n(id);
                    tracker.o0(true);
                    tracker.t0(300L);
                    break;

                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }

}
