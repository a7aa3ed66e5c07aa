/* Stand-in for the OneSignal SDK (see README): no push server; a payload handed to the extender service in its start intent is processed and shown locally. */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static class Builder {
        public void init() {
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }
}
