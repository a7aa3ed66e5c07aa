/* Stand-in for Google Mobile Ads (see README): there is no ad server here, so no ad ever loads. */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every load ends with: nothing to fill it with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Tells the listener, on the main thread, that the request was not filled. The listener is
     * read when the failure is delivered, so callers may set it after loading.
     */
    static void fail(final java.util.function.Supplier<AdListener> listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener.get() != null) listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
