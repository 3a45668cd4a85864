package unnamed;

/**
 * Receives an uploaded video cover: its id and URL, or the failure status.
 */
public interface CoverResultCallback {

    void onSuccess(int coverId, String photoPath);

    void onFailure(int errorCode);
}
