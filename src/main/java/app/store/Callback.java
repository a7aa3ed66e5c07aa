package app.store;

/**
 * What the home screen asks of a tab's page: scroll to its top, or apply the like changes made
 * elsewhere.
 */
public interface Callback {

    void scrollToTop();
    void applyLikeChanges();
}
