package app.store;

public class DebugLog {

    /**
     * Off by default; even when set, log() writes nothing.
     */
    public static boolean enabled;

    // logging is disabled; this call has no effect
    public static void log(String tag, String data){
        if(!enabled) return;
    }
}
