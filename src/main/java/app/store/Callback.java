package app.store;

/**
 * Result hook with no payload: one call on success, another on failure.
 */
public interface Callback {

    void onSuccess();
    void onFailure();
}
