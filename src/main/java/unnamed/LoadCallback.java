package unnamed;

/**
 * Told when a list held by a repository has been (re)loaded.
 */
public interface LoadCallback {

    void onLoaded();
}
