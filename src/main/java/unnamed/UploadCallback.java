package unnamed;

/**
 * Follows a file upload. On success onUploaded gets the code (the video id for videos, else 0)
 * and the file's URL; on failure onError gets the status. The methods lead to each other, so a
 * caller overrides the ones it handles: an unhandled failure ends as onResult(0, "").
 */
public interface UploadCallback {

    default void onProgress(int progress) {
    }

    default void onUploaded(int code, String url) {
        onResult(code, url);
    }

    default void onResult(int code, String url) {
    }

    default void onError(int code) {
        onResult(0, "");
    }
}
