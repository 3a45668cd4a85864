package unnamed;

/**
 * Image upload for the address form's ID photos.
 */
public class ZenmeTixApi {

    /**
     * Follows an upload: progress, then the code and the file URL ("" when it failed).
     */
    public interface UploadCallback {
        void onProgress(int progress);

        void onComplete(int code, String result);
    }

    public static void uploadImage(String path, final UploadCallback callback) {
        UserApi.uploadFile(path, new unnamed.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onUploaded(int code, String url) {
                callback.onComplete(code, url);
            }

            @Override
            public void onError(int code) {
                callback.onComplete(code, "");
            }
        });
    }
}
